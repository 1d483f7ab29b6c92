/*
 * Handles the default result of a swipe for either of the two player list adapters: it records the
 * swiped position as selected and redraws that row, and it drops its adapter reference once the
 * swipe library cleans up.
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionDefault;

public class DefaultResultAction extends SwipeResultActionDefault {

    private RecyclerView.Adapter mAdapter;
    private final int mPosition;

    DefaultResultAction(RecyclerView.Adapter adapter, int position) {
        mAdapter = adapter;
        mPosition = position;
    }

    @Override
    protected void onPerformAction() {
        super.onPerformAction();

        // Any adapter that is not a MyPlayersAdapter is cast to TransferListAdapter, so only these
        // two adapter types may be passed in.
        if (mAdapter instanceof MyPlayersAdapter)
            ((MyPlayersAdapter) mAdapter).selectedPlayerPosition = mPosition;
        else
            ((TransferListAdapter) mAdapter).selectedPlayerPosition = mPosition;
        mAdapter.notifyItemChanged(mPosition);

    }

    @Override
    protected void onCleanUp() {
        super.onCleanUp();
        // clear the references
        mAdapter = null;
    }
}
