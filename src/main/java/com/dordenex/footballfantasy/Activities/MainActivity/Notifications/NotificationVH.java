/*
 * Holds the two text views of one notification row. They are looked up once by id, so the adapter
 * can bind each Notification without searching again.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Notifications;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

/**
 * Holds one notification row: the text and the date it was sent. Rows have no click action.
 */
public class NotificationVH extends RecyclerView.ViewHolder {

    public TextView title, date;

    public NotificationVH(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.title);
        date = (TextView) itemView.findViewById(R.id.date);
    }
}
