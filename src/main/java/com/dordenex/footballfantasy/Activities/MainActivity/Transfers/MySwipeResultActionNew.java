/*
 * Carries out a finished swipe for either transfer adapter. onPerformAction records the swiped row
 * as that adapter's selection and rebinds it, but only when the matching fragment has no selected
 * player. When the slide ends, it opens the transfers page with the swiped player, inserts, or
 * tries an insert, depending on the adapter and that fragment's selection.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Transfers;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;

public class MySwipeResultActionNew extends SwipeResultActionMoveToSwipedDirection {
    private RecyclerView.Adapter mAdapter;
    private final int mPosition;
    private TransfersFragment transfersFragment;

    public MySwipeResultActionNew(RecyclerView.Adapter adapter, int position, TransfersFragment transfersFragment) {
        mAdapter = adapter;
        mPosition = position;
        this.transfersFragment = transfersFragment;
    }

    @Override
    protected void onPerformAction() {
        super.onPerformAction();

        // Any adapter that is not MyPlayersAdapterNew is cast to TransferListAdapterNew, so only
        // these two may be passed in.
        if (mAdapter instanceof MyPlayersAdapterNew) {
            if (transfersFragment.myTeamFragment.selectedPlayer == null) {
                ((MyPlayersAdapterNew) mAdapter).selectedPlayerPosition = mPosition;
                // The rebind lets onBindViewHolder apply the off-screen slide for the new
                // selection.
                mAdapter.notifyItemChanged(mPosition);
            }
        } else if (transfersFragment.transferListFragment.selectedPlayer == null) {
            ((TransferListAdapterNew) mAdapter).selectedPlayerPosition = mPosition;
            mAdapter.notifyItemChanged(mPosition);

        }
    }

    @Override
    protected void onSlideAnimationEnd() {
        super.onSlideAnimationEnd();
        if (mAdapter instanceof MyPlayersAdapterNew) {
            if (transfersFragment.myTeamFragment.selectedPlayer == null) {
                // The player is read at the saved position, so the list must not have shifted
                // since the swipe.
                transfersFragment.switchToTransfersPage(((MyPlayersAdapterNew) mAdapter).items.get(mPosition));
            } else {
                transfersFragment.myTeamFragment.swipeToInsert(mPosition);
            }
        } else if (transfersFragment.transferListFragment.selectedPlayer == null) {
            transfersFragment.transferListFragment.tryInsert(mPosition);
        } else {
            transfersFragment.transferListFragment.swipeToInsert(mPosition);
        }

    }

    @Override
    protected void onCleanUp() {
        super.onCleanUp();
        // clear the references
        mAdapter = null;
    }
}
