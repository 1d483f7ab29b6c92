/*
 * Shows each coin pack as a row with its title and price, and colours the row at selectedPosition
 * differently from the others. It reads the activity's list by reference and gives the activity's
 * listener to every CoinsVH, so row clicks reach onItemClick, which updates selectedPosition and
 * repaints.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.GetCoins;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.CoinPack;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class GetCoinsAdapter extends RecyclerView.Adapter<CoinsVH> {

    private OnRowItemClickListener listener;
    /**
     * -1 means no pack is selected. The field is public because the activity writes it directly.
     */
    public int selectedPosition = -1;
    private List<CoinPack> items;
    private Context context;

    public GetCoinsAdapter(List<CoinPack> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public CoinsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Saved here because onBindViewHolder needs it for colours, and a holder is always created
        // before it is bound.
        context = parent.getContext();
        View view = inflater.inflate(R.layout.coins_item, parent, false);

        return new CoinsVH(view, listener);
    }

    @Override
    public void onBindViewHolder(CoinsVH holder, int position) {
        CoinPack coinPack = items.get(position);

        holder.title.setText(coinPack.getTitle());
        // For example, "2.99" is shown as "2.99$".
        holder.price.setText(coinPack.getPrice()+"$");

        // Both branches set a colour, so a recycled row never keeps an old highlight. The selected
        // row uses colorPrimary and all others use colorAccent.
        if (position != selectedPosition) {
            holder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        else {
            holder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
