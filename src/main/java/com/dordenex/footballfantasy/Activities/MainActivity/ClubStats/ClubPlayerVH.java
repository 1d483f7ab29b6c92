/*
 * Binds one row of a club's player list. The constructor looks up the five text views by id in
 * club_player_item and makes the whole row clickable. onClick passes the tapped view and the row
 * position to the OnRowItemClickListener given at construction.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.ClubStats;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

/**
 * Holds the views of one club_player_item row and forwards a tap anywhere on the row to the
 * listener with the row's position. OneVSOneActivity builds it with a null listener and sets its
 * own click listener on the row afterwards.
 */
public class ClubPlayerVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView playerName;
    public TextView points;
    public TextView playerInfo;
    public TextView position;
    public TextView teamName;

    /**
     * Set once in the constructor and never null-checked. A caller that passes null must replace
     * the row's click listener before the row can be tapped, or onClick throws.
     */
    private OnRowItemClickListener listener;

    public ClubPlayerVH(View itemView, OnRowItemClickListener listener) {
        super(itemView);

        playerName = (TextView) itemView.findViewById(R.id.player_name);
        points = (TextView) itemView.findViewById(R.id.points);
        playerInfo = (TextView) itemView.findViewById(R.id.player_info);
        position = (TextView) itemView.findViewById(R.id.position);
        teamName = (TextView) itemView.findViewById(R.id.team_name);

        this.listener = listener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition is the row's current position, which the fragment uses as an index
        // into its players list.
        listener.onItemClick(v, getLayoutPosition());
    }
}
