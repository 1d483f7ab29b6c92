/*
 * Holds a section header row: the title text and the container view the swipe library slides,
 * faded in step with how far it has moved.
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;

public class PlayerListHeaderVH  extends AbstractSwipeableItemViewHolder {

    public FrameLayout container;
    public TextView title;

    public PlayerListHeaderVH(View itemView) {
        super(itemView);
        container =(FrameLayout)itemView.findViewById(R.id.container);
        title=(TextView)itemView.findViewById(R.id.title);
    }


    @Override
    public View getSwipeableContainerView() {
        return container;
    }

    @Override
    public void onSlideAmountUpdated(float horizontalAmount, float verticalAmount, boolean isSwiping) {
        // The absolute slide amount is clamped to 0..1 and alpha is one minus that: an amount of
        // -0.3 gives alpha 0.7, and 1.5 gives 0.
        float fractionX = Math.min(Math.max(Math.abs(horizontalAmount), 0.0f), 1.0f);
        float alpha = 1.0f - fractionX;
        ViewCompat.setAlpha(container, alpha);
    }
}
