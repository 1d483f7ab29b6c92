/*
 * Binds one coin pack row. The constructor finds the title, price and root views and registers
 * itself as the row's click listener. onClick forwards the tapped view and the row position to the
 * listener given at construction.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.GetCoins;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

/**
 * Holds one coins_item row: the pack title, its price, and the root view whose background the
 * adapter colours to mark the selected pack. A tap on the row reports its position.
 */
public class CoinsVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView title;
    public TextView price;
    public View root;

    private OnRowItemClickListener listener;

    public CoinsVH(View itemView, OnRowItemClickListener listener) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.title);
        price = (TextView) itemView.findViewById(R.id.price);
        // Looked up inside the row, so the row layout must hold a view with id root for the
        // adapter's colouring to work.
        root = itemView.findViewById(R.id.root);

        this.listener = listener;

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The position indexes the activity's coin pack list.
        listener.onItemClick(view, getLayoutPosition());
    }
}
