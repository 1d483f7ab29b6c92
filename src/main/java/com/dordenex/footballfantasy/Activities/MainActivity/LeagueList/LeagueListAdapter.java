/*
 * Binds League rows for the league list screen and hands the shared click listener to each view
 * holder. The list comes in by reference from the owning fragment, so changes made there, such as
 * reloading or sorting, appear only after that fragment calls notifyDataSetChanged. The isClassic
 * flag decides whether the rating column is shown.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.LeagueList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.League;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class LeagueListAdapter extends RecyclerView.Adapter<LeagueListVH> {
    private Context context;
    private List<League> items;
    private OnRowItemClickListener listener;
    private boolean isClassic;

    /**
     * items is stored as given, not copied, so the caller's later changes to the list are what
     * gets bound.
     */
    public LeagueListAdapter(List<League> items, OnRowItemClickListener listener, boolean isClassic) {
        this.items = items;
        this.listener = listener;
        this.isClassic = isClassic;
    }

    @Override
    public LeagueListVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View view = inflater.inflate(R.layout.league_list_item, parent, false);
        return new LeagueListVH(view, listener);
    }

    @Override
    public void onBindViewHolder(LeagueListVH holder, int position) {
        // getLeague_rating, getMembers and getEntry_fee are compared directly, so these values
        // must not be null.
        League league = items.get(position);

        holder.leagueName.setText(league.getLeague_name());
        holder.adminName.setText(league.getAdmin_name());
        if (isClassic) {
            holder.rating.setVisibility(View.VISIBLE);
            // A rating of "0" appears as "---"; any other value gets a hash sign, for example "12"
            // becomes "#12".
            if (!league.getLeague_rating().equalsIgnoreCase("0")) {
                holder.rating.setText("#" + league.getLeague_rating());
            } else {
                holder.rating.setText("---");
            }
        } else {
            holder.rating.setVisibility(View.GONE);
        }
        // Singular only for exactly "1": "1 Member", while "5" gives "5 Members".
        if (!league.getMembers().equalsIgnoreCase("1"))
            holder.members.setText(league.getMembers() + " Members");
        else
            holder.members.setText(league.getMembers() + " Member");
        // A fee of "0" hides the label; "50" shows "Entry Fee 50c". Visibility is set on both
        // branches because holders are reused across rows.
        if (league.getEntry_fee().equalsIgnoreCase("0")) {
            holder.entryFee.setVisibility(View.GONE);
        } else {
            holder.entryFee.setVisibility(View.VISIBLE);
            holder.entryFee.setText("Entry Fee " + league.getEntry_fee() + "c");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
