/*
 * Binds one fixture or result row. The constructor looks up six views by id and registers itself
 * on only the home team, away team and score views, so taps elsewhere on the row report nothing.
 * Every tap goes through onClick to the listener given at construction.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

/**
 * Holds one result row: an optional date header with its divider, the two team names, the kick-off
 * time and the score. Taps on the home team, the away team and the score are reported with the
 * tapped view, so the listener can tell them apart by id. Also used by H2HMatchesAdapter, whose
 * row layout has the same ids.
 */
public class ResultsVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView date;
    public View divider;
    public TextView homeTeam;
    public TextView awayTeam;
    public TextView time;
    public TextView result;

    private OnRowItemClickListener listener;

    public ResultsVH(View itemView, OnRowItemClickListener listener) {
        super(itemView);

        // Date and divider are held per row so the adapter can show the date header on some rows
        // and hide it on others.
        date = (TextView) itemView.findViewById(R.id.date);
        divider = itemView.findViewById(R.id.divider);
        homeTeam = (TextView) itemView.findViewById(R.id.home_team);
        awayTeam = (TextView) itemView.findViewById(R.id.away_team);
        time = (TextView) itemView.findViewById(R.id.time);
        result = (TextView) itemView.findViewById(R.id.result);

        // Never null-checked, so the listener must not be null once any of the three views can be
        // tapped.
        this.listener = listener;

        homeTeam.setOnClickListener(this);
        awayTeam.setOnClickListener(this);
        result.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // v is the home team, away team or score view; getLayoutPosition is the row's current
        // position in the adapter's list.
        listener.onItemClick(v, getLayoutPosition());
    }
}
