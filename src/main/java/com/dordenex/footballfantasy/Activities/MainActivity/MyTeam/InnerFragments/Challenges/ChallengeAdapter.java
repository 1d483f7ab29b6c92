/*
 * Turns a flat list of VS_Match records into RecyclerView rows. Records flagged as section headers
 * become title rows, and all others become match rows. getItemViewType reads each record's
 * isSectionHeader flag and onCreateViewHolder inflates the layout for that type. onBindViewHolder
 * then casts the holder by the same flag, so the flag must not change for a position between those
 * calls.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.Activities.TeamTransfers.PlayerListHeaderVH;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.VS_Match;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class ChallengeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's own list, with positions in it serving as the adapter positions used by
     * every method below.
     */
    List<VS_Match> items;
    OnRowItemClickListener listener;
    Context context;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;


    public ChallengeAdapter(List<VS_Match> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener=listener;;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context=parent.getContext();
        if (viewType == SECTION_HEADER) {
            View playerList_HeaderRow = inflater.inflate(R.layout.player_list_header, parent, false);
            return new PlayerListHeaderVH(playerList_HeaderRow);
        }
        else {
            View challengeRow = inflater.inflate(R.layout.onevsone_item, parent, false);
            ChallengeVH challengeVH=new ChallengeVH(challengeRow);
            // Each match row reports its clicks with its layout position, which indexes items.
            challengeVH.setmListener(listener);
            return challengeVH;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isSectionHeader) return SECTION_HEADER;
        else return ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VS_Match data = items.get(position);
        if (data.isSectionHeader) {
            PlayerListHeaderVH superHeaderVH = (PlayerListHeaderVH) holder;
            // Header rows show team1 as their title, and no other VS_Match field is read for them.
            superHeaderVH.title.setText(data.team1);
        }
        else {
            ChallengeVH challengeVH=(ChallengeVH) holder;
            challengeVH.homeTeam_TextView.setText(data.name1);
            challengeVH.awayTeam_TextView.setText(data.name2);
            // The score is joined from both point values, so pts1 3 and pts2 1 give "3 : 1".
            challengeVH.result_TextView.setText(data.pts1+" : "+data.pts2);
            challengeVH.betAmount_TextView.setText("Bet Amount "+data.bet_amount+"c");
            // Matches whose played value is "0" in any letter case are drawn at 70 percent
            // opacity. Any other value resets full opacity, because a recycled holder may still
            // carry 0.7 from an earlier row.
            if (data.played.equalsIgnoreCase("0")){
                holder.itemView.setAlpha((float)0.7);
            }
            else{
                holder.itemView.setAlpha((float)1);
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
