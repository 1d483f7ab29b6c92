/*
 * Binds LeagueInfoShort items to ManageLeagueRowHolder rows, showing each league's name, type
 * label and rank. The icon on each row depends on whether the user is the league's admin. The list
 * is held by reference, so the owner can change it and then call notifyDataSetChanged.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.LeagueInfoShort;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class ManageLeaguesAdapter extends RecyclerView.Adapter<ManageLeagueRowHolder> {

    /**
     * The same list object that ManageLeaguesFragment clears and refills, so this adapter always
     * reads its current contents.
     */
    private List<LeagueInfoShort> items;
    private OnRowItemClickListener listener;
    private Context context;

    public ManageLeaguesAdapter(List<LeagueInfoShort> items, OnRowItemClickListener onRowItemClickListener) {
        this.items = items;
        this.listener = onRowItemClickListener;
    }

    @Override
    public ManageLeagueRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.manage_league_item,
                parent,
                false
        );
        // The context is captured here because onBindViewHolder needs it for the tint colour, and
        // a holder is always created before it is bound.
        context = parent.getContext();
        return new ManageLeagueRowHolder(
                view,
                listener
        );
    }

    @Override
    public void onBindViewHolder(ManageLeagueRowHolder holder, int position) {
        LeagueInfoShort item = items.get(position);

        // Rows without a league name are not filled in; ManageLeaguesFragment already filters such
        // items out before adding them.
        if (item.getLeague_name() == null) {
            return;
        }

        holder.leagueName.setText(item.getLeague_name());

        // Only the exact lowercase values "classic" and "h2h" set a label; any other value leaves
        // the text the row already had.
        switch (item.getType()) {
            case "classic":
                holder.leagueType.setText("Classic League");
                break;
            case "h2h":
                holder.leagueType.setText("Head-to-Head League");
                break;
        }

        // The rank shows standing over member count, so a standing of 3 in a 12-member league
        // reads "3/12".
        holder.rank.setText(String.format("%s/%s", item.getStanding(), item.getMembers()));

        // Admins get a settings icon and other members a close icon, both tinted with the accent
        // colour; ManageLeaguesFragment decides what each tap does.
        if (item.isLeagueAdmin()) {
            holder.button.setImageResource(R.drawable.ic_settings);
            holder.button.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
        else {
            holder.button.setImageResource(R.drawable.ic_close);
            holder.button.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
