/*
 * Holds the views of one team stats row: the constructor looks them up once so the adapter can
 * fill them on every bind. It also registers itself as the row's click handler and forwards taps
 * to the given listener.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.TeamStats;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class TeamStatVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public LinearLayout titlesLayout;
    public TextView teamName;
    public TextView realName;
    public LinearLayout valuesLayout;
    public TextView totalPoints;
    public TextView roundPoints;


    private OnRowItemClickListener listener;

    public TeamStatVH(View itemView, OnRowItemClickListener listener) {
        super(itemView);

        titlesLayout = (LinearLayout) itemView.findViewById(R.id.titles_layout);
        teamName = (TextView) itemView.findViewById(R.id.team_name);
        realName = (TextView) itemView.findViewById(R.id.real_name);

        valuesLayout = (LinearLayout) itemView.findViewById(R.id.values_layout);
        totalPoints = (TextView) itemView.findViewById(R.id.total_points);
        roundPoints = (TextView) itemView.findViewById(R.id.round_points);

        itemView.setOnClickListener(this);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The layout position is the row's index in the adapter's list at the moment of the tap,
        // so the listener can index its own list with it.
        listener.onItemClick(v, getLayoutPosition());
    }
}
