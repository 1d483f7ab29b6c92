/*
 * Holds direct references to the title, subject, message, info text, send button and close icon
 * found by id in the given view, so the caller can read and update them without repeating the
 * lookups.
 */
package com.dordenex.footballfantasy.Activities.SingleTeam;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class SendMessageVH {

    /**
     * Each lookup searches the passed view's hierarchy; an id missing from that layout leaves the
     * field null, and a view of another type makes the cast throw.
     */
    public SendMessageVH(View v) {
        this.title = (TextView) v.findViewById(R.id.title);
        this.subject = (EditText) v.findViewById(R.id.subject);
        this.message = (EditText) v.findViewById(R.id.message);
        this.infoMessage = (TextView) v.findViewById(R.id.info_message);
        this.send = (Button) v.findViewById(R.id.send);
        this.close = (AppCompatImageView) v.findViewById(R.id.close);
    }

    public TextView title, infoMessage;
    public EditText subject, message;
    public Button send;
    public AppCompatImageView close;
}
