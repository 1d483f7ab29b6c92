/*
 * Binds invitation items to rows inflated from invite_list_item. Each row is a InviteListItemVH
 * that shares one click listener. The list is kept by reference, so the owning fragment refills it
 * in place and calls notifyDataSetChanged.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.InviteListItem;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class InviteListAdapter extends RecyclerView.Adapter<InviteListItemVH> {


    private List<InviteListItem> items;

    private Context c;
    private OnRowItemClickListener listener;

    public InviteListAdapter(List<InviteListItem> items , OnRowItemClickListener listener)
    {
        this.items=items;
        this.listener = listener;
    }

    @Override
    public InviteListItemVH onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        c = parent.getContext();

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.invite_list_item,parent,false);

        return new InviteListItemVH(view,listener);
    }

    @Override
    public void onBindViewHolder(InviteListItemVH holder, int position) {
        final InviteListItem item =items.get(position);

        holder.name.setText(item.getLeague_name());
        // The type is compared without regard to case. "classic" or "Classic" gives "Classic
        // League", and every other value, such as "h2h", gives "H2H League".
        if (item.getType().equalsIgnoreCase("classic")) {
            holder.leagueType.setText("Classic League");
        }else {
            holder.leagueType.setText("H2H League");

        }
        // The fee is compared as a string. "0" hides the fee line, while "25" shows "Entry Fee
        // 25c".
        if (item.getEntry_fee().equalsIgnoreCase("0")) {
            holder.entryFee.setVisibility(View.GONE);
        }else {
            // Setting VISIBLE again is needed because a recycled holder may have been hidden for a
            // free league.
            holder.entryFee.setVisibility(View.VISIBLE);
            holder.entryFee.setText("Entry Fee "+item.getEntry_fee()+"c");

        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
