/*
 * Holds the views of one message row and sends clicks on the header area and on the reply, delete
 * and block buttons to a single row-click listener. The listener receives the clicked view, whose
 * id says which action was chosen, together with the row's position.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PrivateMessages;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class MessageVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout fields;
    public TextView from, subject, date;
    public LinearLayout messageLayout;
    public TextView message;
    public Button reply, delete, block;
    private OnRowItemClickListener listener;

    public MessageVH(View view, OnRowItemClickListener listener) {
        super(view);

        fields = view.findViewById(R.id.fields);
        from = view.findViewById(R.id.from);
        subject = view.findViewById(R.id.subject);
        date = view.findViewById(R.id.date);
        messageLayout = view.findViewById(R.id.message_layout);
        message = view.findViewById(R.id.message);
        reply = view.findViewById(R.id.reply);
        delete = view.findViewById(R.id.delete);
        block = view.findViewById(R.id.block);

        this.listener = listener;
        // The holder itself handles clicks for all four views, so the listener is set before any
        // of them can fire.
        fields.setOnClickListener(this);
        reply.setOnClickListener(this);
        delete.setOnClickListener(this);
        block.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the row's place as currently laid out, which the listener uses
        // as an index into the list behind the adapter.
        listener.onItemClick(v, getLayoutPosition());
    }

}
