/*
 * Holds the views of one league row and forwards a tap anywhere on the row to the listener along
 * with the row's position. The owning fragment uses that position to pick an entry from its
 * leagues list.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.LeagueList;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class LeagueListVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnRowItemClickListener listener;

    public LinearLayout titlesLayout;
    public TextView leagueName, adminName, members, rating, entryFee;

    public LeagueListVH(View itemView, OnRowItemClickListener listener) {
        super(itemView);

        titlesLayout = (LinearLayout) itemView.findViewById(R.id.titles_layout);
        leagueName = (TextView) itemView.findViewById(R.id.league_name);
        adminName = (TextView) itemView.findViewById(R.id.admin_name);
        members = (TextView) itemView.findViewById(R.id.members);
        rating = (TextView) itemView.findViewById(R.id.rating);
        entryFee = (TextView) itemView.findViewById(R.id.entry_fee);
        this.listener = listener;
        // The whole row is made clickable, not only single fields.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getLayoutPosition is the row's position in the current layout; the fragment uses it as
        // an index into its leagues list, so the list and the layout must agree, as they do after
        // each notifyDataSetChanged.
        listener.onItemClick(view, getLayoutPosition());
    }
}
