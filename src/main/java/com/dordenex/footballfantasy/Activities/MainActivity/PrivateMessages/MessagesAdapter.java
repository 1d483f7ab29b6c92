/*
 * Binds private messages to rows for either the inbox or the sent box, with at most one row
 * expanded to show its body. The owner changes selectedItemPosition and then notifies the affected
 * rows; binding reads it to show or hide the body. The inbox flag, fixed at construction, picks
 * the "From"/"To" label and which buttons remain.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PrivateMessages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.PrivateMessage;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessageVH> {

    /**
     * Kept by reference, so the owner's clearing and refilling of the same list, followed by a
     * notify call, is what updates the rows.
     */
    private List<PrivateMessage> items;
    private Context context;
    private OnRowItemClickListener listener;
    /**
     * -1 means no row is expanded; any other value is the position whose body is shown.
     */
    public int selectedItemPosition = -1;
    private boolean isInbox = true;

    public MessagesAdapter(List<PrivateMessage> items, OnRowItemClickListener listener, boolean isInbox) {
        this.items = items;
        this.listener = listener;
        this.isInbox = isInbox;
    }

    @Override
    public MessageVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View view = inflater.inflate(R.layout.single_message_item, parent, false);
        return new MessageVH(view, listener);
    }

    @Override
    public void onBindViewHolder(MessageVH holder, int position) {
        PrivateMessage item = items.get(position);
        holder.subject.setText(item.getSubject());
        holder.date.setText(item.getDate_time());

        // Show message
        if (selectedItemPosition == position) {
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.message.setText(item.getMessage());
        } else {
            // A recycled holder may come from an expanded row, so non-selected rows are set to
            // GONE explicitly, keeping one body visible at most.
            holder.messageLayout.setVisibility(View.GONE);
        }

        if (isInbox) {
            holder.from.setText("From: " + item.getSender_name());
            // Always show buttons in inbox
        } else {
            holder.from.setText("To: " + item.getRecipient_name());
            // Sent messages keep only delete; every holder of this adapter takes the same branch,
            // so the buttons are never set back to visible here.
            holder.reply.setVisibility(View.GONE);
            holder.block.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
