/*
 * Binds a list of challenge items to rows inflated from challenge_list_item, making a
 * ChallengeItemVH for each row and giving each the same click listener. The list is kept by
 * reference, so the owner must refill that same list in place and then call notifyDataSetChanged.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.ChallengeListItem;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class ChallengeListAdapter extends RecyclerView.Adapter<ChallengeItemVH> {

    private List<ChallengeListItem> items;

    private Context c;
    private OnRowItemClickListener listener;

    public ChallengeListAdapter(List<ChallengeListItem> items , OnRowItemClickListener listener)
    {
        this.items=items;
        this.listener = listener;
    }

    @Override
    public ChallengeItemVH onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        c = parent.getContext();

        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // the row's layout params are applied.
        View view = layoutInflater.inflate(R.layout.challenge_list_item,parent,false);

        return new ChallengeItemVH(view,listener);
    }

    @Override
    public void onBindViewHolder(ChallengeItemVH holder, int position) {
        final ChallengeListItem item =items.get(position);

        holder.name.setText(item.getTeam_name());
        holder.cost.setText("Cost: "+item.getBet_amount()+"c");
        // A prize of 0 shows "Prize: -" instead of an amount. For example, prize 120 shows "Prize:
        // 120c", and bet 50 shows "Cost: 50c".
        if(item.getPrize()==0)
            holder.prize.setText("Prize: -");
        else
            holder.prize.setText("Prize: "+item.getPrize()+"c");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
