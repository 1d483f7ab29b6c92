/*
 * Renders each H2HMatch in a list, held by reference and not copied, as a ResultsVH row, and gives
 * every holder the row click listener. A row with both team names shows both teams and a score. A
 * row missing one name becomes a single "is free this round" line under whichever name is present.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter.ResultsVH;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.H2HMatch;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class H2HMatchesAdapter extends RecyclerView.Adapter<ResultsVH> {
    /**
     * Shared with the caller, which must call notifyDataSetChanged after changing it.
     */
    private List<H2HMatch> items;
    private OnRowItemClickListener listener;
    private Context context;

    public H2HMatchesAdapter(List<H2HMatch> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ResultsVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        context = viewGroup.getContext();
        View v = inflater.inflate(R.layout.h2h_results_item, viewGroup, false);
        return new ResultsVH(v, listener);
    }

    @Override
    public void onBindViewHolder(ResultsVH holder, int position) {
        H2HMatch match = items.get(position);
        // Holders are recycled, so every visibility is set on each bind. Free rows hide result and
        // awayTeam, and the full-match branch must make them visible again or a reused row would
        // stay half empty.
        holder.date.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);
        if (match.getTeam1name() != null && match.getTeam2name() != null) {
            holder.result.setVisibility(View.VISIBLE);
            holder.awayTeam.setVisibility(View.VISIBLE);
            holder.homeTeam.setText(match.getTeam1name());
            holder.awayTeam.setText(match.getTeam2name());
            // Points of 42 and 37 show as "42 : 37".
            holder.result.setText(match.getTeam1pts() + " : " + match.getTeam2pts());
        } else {
            holder.result.setVisibility(View.GONE);
            holder.awayTeam.setVisibility(View.GONE);
            String title = match.getTeam1name() == null ? match.getTeam2name() : match.getTeam1name();
            holder.homeTeam.setText(title + " is free this round");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
