/*
 * Finishes a right swipe on a row of either player list adapter, working through the
 * TeamTransfersActivity that must be passed as context. onPerformAction marks the row as selected
 * only while the matching fragment has no selected player. When the slide animation ends the same
 * check picks the next step: with no selection, the swiped player opens the transfers page or the
 * transfer list tries an insert; with a selection, the fragment's swipeToInsert runs for that
 * position. Any adapter that is not a MyPlayersAdapter is treated as a TransferListAdapter.
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;

public class MySwipeResultAction extends SwipeResultActionMoveToSwipedDirection {

    private RecyclerView.Adapter mAdapter;
    private final int mPosition;
    private Context context;

    public MySwipeResultAction(RecyclerView.Adapter adapter, int position, Context mContext) {
        mAdapter = adapter;
        mPosition = position;
        context = mContext;
    }

    @Override
    protected void onPerformAction() {
        super.onPerformAction();
        if (mAdapter instanceof MyPlayersAdapter) {
            if (((TeamTransfersActivity) context).myTeamFragment.selectedPlayer == null) {
                ((MyPlayersAdapter) mAdapter).selectedPlayerPosition = mPosition;
                mAdapter.notifyItemChanged(mPosition);
            }
        } else {
            if (((TeamTransfersActivity) context).transferListFragment.selectedPlayer == null) {
                ((TransferListAdapter) mAdapter).selectedPlayerPosition = mPosition;
                mAdapter.notifyItemChanged(mPosition);
            }
        }

    }

    @Override
    protected void onSlideAnimationEnd() {
        super.onSlideAnimationEnd();

        // The fragment's selectedPlayer is read again here, separate from the adapter's
        // selectedPlayerPosition set above, so what the fragment did in between decides the
        // branch.
        if (mAdapter instanceof MyPlayersAdapter) {
            if (((TeamTransfersActivity) context).myTeamFragment.selectedPlayer == null) {
                ((TeamTransfersActivity) context).switchToTransfersPage(((MyPlayersAdapter) mAdapter).items.get(mPosition));
            } else {
                ((TeamTransfersActivity) context).myTeamFragment.swipeToInsert(mPosition);
            }
        } else {
            if (((TeamTransfersActivity) context).transferListFragment.selectedPlayer == null) {
                ((TeamTransfersActivity) context).transferListFragment.tryInsert(mPosition);
            } else {
                ((TeamTransfersActivity) context).transferListFragment.swipeToInsert(mPosition);
            }
        }

    }

    @Override
    protected void onCleanUp() {
        super.onCleanUp();
        // clear the references
        mAdapter = null;
    }
}
