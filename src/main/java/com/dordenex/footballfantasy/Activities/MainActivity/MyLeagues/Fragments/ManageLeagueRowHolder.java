/*
 * Holds the views of one row in the managed leagues list and passes clicks on the row or its icon
 * button to a shared OnRowItemClickListener. Each view is tagged so the listener can tell which
 * was tapped, and the current list position is sent with it.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class ManageLeagueRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public LinearLayout titles;
    public TextView leagueName, leagueType, rank;
    public AppCompatImageView button;
    private OnRowItemClickListener mListener;

    public ManageLeagueRowHolder(View itemView, OnRowItemClickListener onRowItemClickListener) {
        super(itemView);
        titles = itemView.findViewById(R.id.titles);
        leagueName = itemView.findViewById(R.id.league_name);
        leagueType = itemView.findViewById(R.id.league_type);
        rank = itemView.findViewById(R.id.rank);
        button = itemView.findViewById(R.id.button);

        itemView.setOnClickListener(this);
        // The "root" and "button" tags are the only way the listener tells a row tap from an icon
        // tap; ManageLeaguesFragment compares against these exact strings.
        itemView.setTag("root");
        button.setOnClickListener(this);
        button.setTag("button");

        mListener = onRowItemClickListener;
    }


    @Override
    public void onClick(View view) {
        // getLayoutPosition is read at click time rather than stored at bind time, so the index
        // matches the current layout even after rows move.
        mListener.onItemClick(view, getLayoutPosition());
    }
}
