/*
 * Holds the views of one challenge row and routes taps on its title area, accept icon and reject
 * icon to one shared OnRowItemClickListener, along with the row's position. The listener tells the
 * three taps apart by the tapped view's id.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class ChallengeItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView name ,cost,prize;
    public LinearLayout titlesLayout;
    public AppCompatImageView reject,accept;

    private OnRowItemClickListener listener;

    public ChallengeItemVH(View itemView , OnRowItemClickListener listener) {
        super(itemView);

        titlesLayout = itemView.findViewById(R.id.titles_layout);
        name = itemView.findViewById(R.id.name);
        cost = itemView.findViewById(R.id.cost);
        prize = itemView.findViewById(R.id.prize);
        reject = itemView.findViewById(R.id.reject);
        accept = itemView.findViewById(R.id.accept);


        this.listener = listener;

        // All three views share this single handler, so onClick passes on the View that was tapped
        // and the listener separates the cases.
        titlesLayout.setOnClickListener(this);
        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition is the row's index in the last laid-out list, and the fragment uses it
        // directly as an index into its items list.
        listener.onItemClick(v, getLayoutPosition());
    }
}
