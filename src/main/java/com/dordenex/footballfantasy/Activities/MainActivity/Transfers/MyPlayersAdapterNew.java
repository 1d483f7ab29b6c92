/*
 * Shows the user's players as a swipeable RecyclerView list of section headers, empty slots and
 * full player rows, using the advrecyclerview swipe API. A right swipe on a player row returns a
 * MySwipeResultActionNew, which can record that row in selectedPlayerPosition. Each later bind
 * keeps that row slid off to the right, and onGetSwipeReactionType lets only that row swipe until
 * the selection clears. Cancelling a swipe on the selected row clears it and clicks the transfer
 * list's close button. The owning TransfersFragment can turn swiping off with isSwipingEnabled and
 * show the slot view under the last row with isSlotVisible.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.Transfers;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.Activities.TeamTransfers.PlayerListHeaderVH;
import com.dordenex.footballfantasy.Activities.TeamTransfers.PlayerListItemVH;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

import java.util.List;

public class MyPlayersAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;
    /**
     * Every lookup reads this list by adapter position: view type, binding, swipe reaction and the
     * swipe action. Any change to it needs a matching RecyclerView notify call.
     */
    public List<Player> items;
    OnRowItemClickListener listener;
    public boolean isSwipingEnabled = true;
    /**
     * Adapter position of the row held swiped out, or -1 when none is selected.
     * MySwipeResultActionNew sets it, and a cancelled swipe on that row resets it.
     */
    public int selectedPlayerPosition = -1;
    public boolean isSlotVisible = false;
    /**
     * Taken from the parent in onCreateViewHolder and read in onBindViewHolder for colours and the
     * short position label, so binding relies on a holder having been created first.
     */
    private Context c;
    private TransfersFragment transfersFragment;

    public MyPlayersAdapterNew(List<Player> items, OnRowItemClickListener listener, TransfersFragment transfersFragment) {
        this.items = items;
        this.listener = listener;
        this.transfersFragment = transfersFragment;
        // Stable ids are on, but getItemId returns the position, so a row's id follows its place
        // in the list rather than the player in it.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        c = parent.getContext();
        switch (viewType) {
            case SECTION_HEADER:
                View v = inflater.inflate(R.layout.player_list_header, parent, false);
                return new PlayerListHeaderVH(v);
            case ITEM:
            default:
                View v2 = inflater.inflate(R.layout.player_list_item, parent, false);
                PlayerListItemVH vh = new PlayerListItemVH(v2);
                vh.setmListener(listener);
                return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Player player = items.get(position);
        // A header row carries its title in the player's name, so that is the only field bound.
        if (player.isSectionHeader()) {
            final PlayerListHeaderVH vh = (PlayerListHeaderVH) holder;
            vh.title.setText(player.getName());

        } else {
            // Check for empty row
            if (player.isEmpty()) {
                // Empty rows share the item layout and view type with full rows, so a recycled
                // holder may still show a player's stats. Hiding the values block and info icon
                // here removes them.
                final PlayerListItemVH vh = (PlayerListItemVH) holder;

                // Set visibilities
                vh.valuesLayout.setVisibility(View.GONE);
                vh.name.setText(player.getName());
                vh.info.setVisibility(View.GONE);
                // The cover goes over a disabled row, and it is set both ways because the holder
                // may come from a row with the other state.
                if ((player.isEnabled())) {
                    vh.cover.setVisibility(View.GONE);
                } else
                    vh.cover.setVisibility(View.VISIBLE);

                // The background changes only when the swipe state is updated; otherwise the
                // previous one stays. Swiping while not active gives the inactive drawable, and
                // every other case gives the active one.
                final int swipeState = vh.getSwipeStateFlags();
                if ((swipeState & Swipeable.STATE_FLAG_IS_UPDATED) != 0) {
                    int bgResId;

                    if ((swipeState & Swipeable.STATE_FLAG_IS_ACTIVE) != 0) {
                        bgResId = R.drawable.bg_swipe_item_active;
                    } else if ((swipeState & Swipeable.STATE_FLAG_SWIPING) != 0) {
                        bgResId = R.drawable.bg_swipe_item_inactive;
                    } else {
                        bgResId = R.drawable.bg_swipe_item_active;
                    }

                    vh.container.setBackgroundResource(bgResId);
                }
                // Keep the selected row slid away
                vh.setSwipeItemHorizontalSlideAmount(position == selectedPlayerPosition ? Swipeable.OUTSIDE_OF_THE_WINDOW_RIGHT : 0);
                // Only the last row can show the slot. With 16 items that is position 15, and
                // every other row hides it.
                if (isSlotVisible && position == items.size() - 1) {
                    vh.slot.setVisibility(View.VISIBLE);
                } else vh.slot.setVisibility(View.GONE);
            } else {
                // A full row fills every text field. For example, 42 total points shows as "42pts"
                // and a current value of 5.5 shows as "5.5M".
                final PlayerListItemVH vh = (PlayerListItemVH) holder;

                //Set views
                vh.points.setText(String.format("%spts", String.valueOf(player.getPts_total())));
                vh.name.setText(player.getName());
                vh.team.setText(player.getTeam());
                vh.position.setText(player.getPositionShort(c));
                vh.value.setText(String.format("%sM", String.valueOf(player.getCurrent_value())));
                vh.form.setText(String.valueOf(player.getForm()));

                //Set icon colours
                vh.formIcon.setColorFilter(ContextCompat.getColor(c, R.color.colorPrimaryDark));
                vh.info.setColorFilter(ContextCompat.getColor(c, R.color.colorAccent));
                // The info icon and values block are shown again because an empty row bound
                // earlier to this holder may have hidden them.
                vh.info.setVisibility(View.VISIBLE);
                vh.valuesLayout.setVisibility(View.VISIBLE);

                // Check if player is disabled
                if ((player.isEnabled())) {
                    vh.cover.setVisibility(View.GONE);
                } else
                    vh.cover.setVisibility(View.VISIBLE);

                final int swipeState = vh.getSwipeStateFlags();
                if ((swipeState & Swipeable.STATE_FLAG_IS_UPDATED) != 0) {
                    int bgResId;

                    if ((swipeState & Swipeable.STATE_FLAG_IS_ACTIVE) != 0) {
                        bgResId = R.drawable.bg_swipe_item_active;
                    } else if ((swipeState & Swipeable.STATE_FLAG_SWIPING) != 0) {
                        bgResId = R.drawable.bg_swipe_item_inactive;
                    } else {
                        bgResId = R.drawable.bg_swipe_item_active;
                    }

                    vh.container.setBackgroundResource(bgResId);
                }

                // Keep the selected row slid away
                vh.setSwipeItemHorizontalSlideAmount(position == selectedPlayerPosition ? Swipeable.OUTSIDE_OF_THE_WINDOW_RIGHT : 0);
                if (isSlotVisible && position == items.size() - 1) {
                    vh.slot.setVisibility(View.VISIBLE);
                } else vh.slot.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Choose correct layout via viewType
    @Override
    public int getItemViewType(int position) {
        // Headers and players need different holders, and the casts in onBindViewHolder depend on
        // this type matching the row.
        return items.get(position).isSectionHeader() ? SECTION_HEADER : ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Two rows that swap places also swap ids, because the id is only the position.
        return position;
    }

    /**
     * For example, a right swipe on row 5 with no selection returns an action that, once
     * performed, may set selectedPlayerPosition to 5.
     */
    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {

        // The holder has no adapter position, so no action is returned.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }

        // A cancelled swipe on the selected row clears the selection and clicks the transfer
        // list's close button instead of starting a new action.
        if (result == Swipeable.RESULT_CANCELED && position == selectedPlayerPosition) {
            selectedPlayerPosition = -1;
            transfersFragment.transferListFragment.close.performClick();
            return null;
        }
        // Only a right swipe produces an action. Every other result leaves the row as it is.
        if (result == Swipeable.RESULT_CANCELED) {
            return null;
        } else if (result == Swipeable.RESULT_SWIPED_RIGHT) {
            return new MySwipeResultActionNew(this, position, transfersFragment);
        } else {
            return null;
        }
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // Headers and a list with swiping turned off never swipe. With a row selected, only that
        // row may move, and only to the right. With none selected, every player row can swipe
        // right, while a left drag is stopped with the rubber-band effect.
        if (items.get(position).isSectionHeader() || !isSwipingEnabled) {
            return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
        } else if (selectedPlayerPosition != -1) {
            if (position == selectedPlayerPosition) {
                return Swipeable.REACTION_CAN_NOT_SWIPE_LEFT_WITH_RUBBER_BAND_EFFECT | Swipeable.REACTION_CAN_SWIPE_RIGHT;
            } else {
                return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
            }

        } else {
            return Swipeable.REACTION_CAN_NOT_SWIPE_LEFT_WITH_RUBBER_BAND_EFFECT | Swipeable.REACTION_MASK_START_SWIPE_LEFT | Swipeable.REACTION_CAN_SWIPE_RIGHT;
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {

        // The neutral, left and right types get the neutral drawable. Any other type passes 0,
        // which removes the background.
        int bgRes = 0;
        switch (type) {
            case Swipeable.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
            case Swipeable.DRAWABLE_SWIPE_LEFT_BACKGROUND:
            case Swipeable.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                bgRes = R.drawable.bg_swipe_item_neutral;
                break;
        }

        holder.itemView.setBackgroundResource(bgRes);
    }

    /**
     * Lets the code name the library's swipe constants with the short Swipeable prefix. It adds no
     * members of its own.
     */
    private interface Swipeable extends SwipeableItemConstants {
    }

}
