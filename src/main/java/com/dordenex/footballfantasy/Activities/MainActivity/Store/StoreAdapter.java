/*
 * Binds the store list for RecyclerView: each StoreItem becomes a row showing name, price, owned
 * count and an icon, with a plus/minus panel shown only on the row whose position equals
 * mExpandedPosition. The item with id "0" is drawn as a coloured buy-coins row with its counters
 * hidden. The adapter only reads the list it is given; the fragment that owns the list changes
 * counts and expansion state, then calls notifyItemChanged so onBindViewHolder reads them again.
 * Click handling is passed into each StoreItemVH through the row listener.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Store;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.StoreItem;
import com.dordenex.footballfantasy.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreItemVH> {
    private List<StoreItem> items;
    private Context context;
    private OnRowItemClickListener listener;
    private OnThumbChange thumbValueChangeListener;
    /**
     * Position of the single expanded row, or -1 when none is expanded; the fragment writes this
     * field directly and then rebinds the affected rows.
     */
    public int mExpandedPosition = -1;

    public StoreAdapter(List<StoreItem> items, OnRowItemClickListener listener,
                        OnThumbChange thumbValueChangeListener) {
        this.items = items;
        this.listener = listener;
        this.thumbValueChangeListener = thumbValueChangeListener;
    }

    @Override
    public StoreItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item, parent, false);
        // The context is captured here and used later by onBindViewHolder for colours and Picasso,
        // which works because a holder is always created before it is bound.
        this.context = parent.getContext();
        return new StoreItemVH(view, listener);
    }

    @Override
    public void onBindViewHolder(final StoreItemVH holder, final int position) {
        // Expansion is decided on every bind, so changing mExpandedPosition has no visible effect
        // until that row is rebound.
        final boolean isExpanded = position == mExpandedPosition;
        final StoreItem item = items.get(position);
        if (isExpanded) holder.setters_RelativeLayout.setVisibility(View.VISIBLE);
        else holder.setters_RelativeLayout.setVisibility(View.GONE);

        // The item with id "0" is the "buy coins" row
        if (item.getId().equalsIgnoreCase("0")) {
            holder.itemIcon.setImageResource(R.drawable.coins_store);
            holder.infoIcon.setVisibility(View.GONE);
            holder.itemsCount.setVisibility(View.GONE);
            // Every row sets all of its views in both branches because a holder keeps whatever
            // visibility and background its previous bind gave it.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.leaveLeague));
            holder.subtitle.setVisibility(View.GONE);
            holder.buyCoins.setVisibility(View.VISIBLE);
        } else {
            holder.buyCoins.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.itemsCount.setVisibility(View.VISIBLE);
            holder.title.setText(item.getItem());
            holder.subtitle.setText(item.getPrice() + " coins");
            holder.itemsCount.setText(String.valueOf(item.getItemCount()));
            // Picasso first tries the medals image with NetworkPolicy.OFFLINE, so this attempt can
            // only succeed from its cache and never downloads.
            Picasso.with(context).load("http://www.game-host.example/images/medals/" + item.getImage())
                    .networkPolicy(NetworkPolicy.OFFLINE).into(holder.itemIcon, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // If the cached medal image is missing, the second request loads the image
                    // from the general images path over the network; if that also fails, the icon
                    // keeps its current drawable.
                    Picasso.with(context).load("http://www.game-host.example/images/" + item.getImage()).into(holder.itemIcon, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Using the position as the view type makes every row its own type, so RecyclerView only
     * reuses a holder for the same position; for example, row 3's holder is never rebound to row
     * 5.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
