/*
 * Shows a list of team stats in a RecyclerView: each row is inflated from the team stat item
 * layout into a TeamStatVH, then filled from the item at its position. The list is held by
 * reference, so its owner adds or clears entries itself and then calls notifyDataSetChanged for
 * the rows to follow.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.TeamStats;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.TeamStat;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class TeamStatsAdapter extends RecyclerView.Adapter<TeamStatVH> {

    private List<TeamStat> items;
    private Context context;
    private OnRowItemClickListener listener;

    public TeamStatsAdapter(List<TeamStat> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TeamStatVH onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View view = inflater.inflate(R.layout.team_stat_item, parent, false);

        return new TeamStatVH(view, listener);
    }

    @Override
    public void onBindViewHolder(TeamStatVH holder, int position) {
        final TeamStat item = items.get(position);

        holder.teamName.setText(item.getTeam_name());
        holder.realName.setText(item.getReal_name());
        // Points get fixed labels: a total of 120 reads "Total 120pts", and a weekly score of 8
        // reads "Last R. 8pts".
        holder.totalPoints.setText("Total " + item.getPts_total() + "pts");
        holder.roundPoints.setText("Last R. " + item.getPts_week() + "pts");
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
