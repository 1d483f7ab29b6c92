/*
 * Holds the views of one player stats row and forwards taps on the whole row to the listener given
 * at construction, along with the row's layout position. The fragment uses that position to index
 * its filtered list, so the position must match the adapter's current data.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PlayerStats;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class PlayerStatsVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout container;
    public ImageView swipe;
    public LinearLayout titlesLayout;
    public TextView teamName;
    public LinearLayout teamAndPosition;
    public TextView position;
    public TextView realName;
    public LinearLayout valuesLayout;
    public TextView value;
    public TextView goals;
    public TextView assists;
    public ImageView info;
    public LinearLayout cover;
    public LinearLayout slot;

    public OnRowItemClickListener listener;

    /**
     * Looks up every child view once per holder, so binding only has to set text on stored
     * references.
     */
    public PlayerStatsVH(View itemView, OnRowItemClickListener listener) {
        super(itemView);

        container = itemView.findViewById(R.id.container);
        swipe = itemView.findViewById(R.id.swipe);
        titlesLayout = itemView.findViewById(R.id.titles_layout);
        teamName = itemView.findViewById(R.id.real_name);
        teamAndPosition = itemView.findViewById(R.id.team_and_position);
        position = itemView.findViewById(R.id.position);
        realName = itemView.findViewById(R.id.team_name);
        valuesLayout = itemView.findViewById(R.id.values_layout);
        value = itemView.findViewById(R.id.points);
        goals = itemView.findViewById(R.id.goals);
        assists = itemView.findViewById(R.id.assists);
        info = itemView.findViewById(R.id.info);
        cover = itemView.findViewById(R.id.cover);
        slot = itemView.findViewById(R.id.slot);

        this.listener = listener;

        // The whole row is the click target, so a tap on any child without its own listener lands
        // here.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the position as currently laid out, which the listener turns into an index into
        // the shown list.
        listener.onItemClick(v, getLayoutPosition());
    }
}
