/*
 * Holds the views of one store row and sends clicks on the top area, info icon, minus and plus
 * buttons to a shared OnRowItemClickListener, passing the clicked view and the row's layout
 * position. The listener tells these apart by view id. StoreAdapter sets visibility and content on
 * the public fields when binding, and StoreFragment handles the clicks.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Store;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class StoreItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Public fields are read and set directly by StoreAdapter when binding.
     */
    public RelativeLayout topItems;
    public ImageView itemIcon;
    public TextView title;
    public TextView subtitle;
    public TextView itemsCount;
    public TextView buyCoins;
    public AppCompatImageView infoIcon;

    public RelativeLayout setters_RelativeLayout;
    public ImageButton minus_Button;
    public ImageButton plus_Button;
    private OnRowItemClickListener mListener;

    public StoreItemVH(View itemView, OnRowItemClickListener listener) {
        super(itemView);

        topItems = (RelativeLayout) itemView.findViewById(R.id.top_items);
        itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
        title = (TextView) itemView.findViewById(R.id.title);
        subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        itemsCount = (TextView) itemView.findViewById(R.id.items_count);
        infoIcon = (AppCompatImageView) itemView.findViewById(R.id.info_icon);
        setters_RelativeLayout = (RelativeLayout) itemView.findViewById(R.id.setters_layout);
        minus_Button = (ImageButton) itemView.findViewById(R.id.minus);
        plus_Button = (ImageButton) itemView.findViewById(R.id.plus);
        buyCoins = (TextView) itemView.findViewById(R.id.buy_coins);

        // Only these four views get click listeners; the row root and the buy-coins text do not,
        // so taps on the top area are reported with the top_items id.
        topItems.setOnClickListener(this);
        itemView.setTag("root");
        infoIcon.setOnClickListener(this);
        infoIcon.setTag("info");

        mListener = listener;

        minus_Button.setOnClickListener(this);
        plus_Button.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The layout position is read at click time, so it matches the row's current place even
        // after the list changes.
        mListener.onItemClick(view, getLayoutPosition());
    }
}
