/*
 * Binds PlayerStat rows into player_stats_item views for a fast-scroll RecyclerView and gives the
 * scroller its section label. The list is held by reference, so the owner edits it in place and
 * then notifies. The context captured when a holder is created is used later to format each row's
 * position.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.PlayerStats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.PlayerStat;
import com.dordenex.footballfantasy.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class PlayerStatsAdapter extends RecyclerView.Adapter<PlayerStatsVH> implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * This is the same list object the fragment filters and sorts, and it is never copied here.
     */
    private List<PlayerStat> items;
    private OnRowItemClickListener listener;

    private Context context;
    /**
     * Set by the fragment while a sort is active and read only by getSectionName.
     */
    public boolean isSorting = false;

    public PlayerStatsAdapter(List<PlayerStat> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PlayerStatsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Kept for onBindViewHolder, where getPositionShort needs a context, so binding relies on
        // a holder having been created first.
        context = parent.getContext();
        View view = inflater.inflate(R.layout.player_stats_item, parent, false);
        return new PlayerStatsVH(view, listener);
    }

    @Override
    public void onBindViewHolder(PlayerStatsVH holder, int position) {

        PlayerStat item = items.get(position);

        // Shows the name with total points in brackets, e.g. a player with 42 points reads "Name
        // (42)".
        holder.realName.setText(item.getName() + " (" + item.getPts_total() + ")");
        holder.teamName.setText(item.getTeam());
        holder.position.setText(item.getPositionShort(context));
        holder.value.setText(item.getCurrent_value() + "M");
        holder.goals.setText("Goals: " + item.getGoals());
        holder.assists.setText("Assists: " + item.getAssists());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {

        // While sorted, the fast-scroll bubble gets an empty label instead of the row's team.
        if(isSorting)
            return "";
        else
            return items.get(position).getTeam();
    }
}
