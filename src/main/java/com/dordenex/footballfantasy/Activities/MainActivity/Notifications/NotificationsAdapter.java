/*
 * Binds notifications to rows, each showing the notification text converted from HTML and its date
 * string. The adapter keeps the list it is given, not a copy of it, so changes the caller makes to
 * that list show after a notifyDataSetChanged call.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Notifications;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.POJOs.Notification;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationVH> {

    private List<Notification> items;

    private Context context;

    public NotificationsAdapter(List<Notification> items) {
        this.items = items;
    }

    @Override
    public NotificationVH onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item, parent, false);

        context  = parent.getContext();

        return new NotificationVH(view);
    }

    @Override
    public void onBindViewHolder(NotificationVH holder, int position) {

        Notification current = items.get(position);
        Spanned description = null;

        // The flag overload of Html.fromHtml exists from Android N; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            description = Html.fromHtml(current.getNotification(), Html.FROM_HTML_MODE_LEGACY);
        }
        else
        {
            description = Html.fromHtml(current.getNotification());
        }

        // toString drops the formatting, and the phrase View medals here is cut out wherever it
        // appears.
        holder.title.setText(description.toString().replace("View medals here",""));

        holder.date.setText(current.getDate_time());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
