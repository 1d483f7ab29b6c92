/*
 * Holds the views of one invitation row and forwards taps on its title area, accept icon and
 * reject icon, with the row's position, to one shared OnRowItemClickListener.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class InviteListItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView name,entryFee,leagueType ;
    public LinearLayout titlesLayout;
    public AppCompatImageView reject,accept;

    private OnRowItemClickListener listener;

    public InviteListItemVH(View itemView , OnRowItemClickListener listener) {
        super(itemView);

        titlesLayout = itemView.findViewById(R.id.titles_layout);
        name = itemView.findViewById(R.id.name);
        leagueType = itemView.findViewById(R.id.league_type);
        entryFee = itemView.findViewById(R.id.entry_fee);
        reject = itemView.findViewById(R.id.reject);
        accept = itemView.findViewById(R.id.accept);


        this.listener = listener;

        // The three views share one handler, and the listener tells them apart by the view id
        // passed through onClick.
        titlesLayout.setOnClickListener(this);
        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the row's index in the current layout, which the fragment uses
        // to look up the invitation in its items list.
        listener.onItemClick(v, getLayoutPosition());
    }
}
