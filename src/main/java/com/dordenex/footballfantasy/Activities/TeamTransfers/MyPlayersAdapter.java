/*
 * Feeds a swipeable RecyclerView from a list of Player objects that mixes section headers, empty
 * slots and filled player rows, and decides for each row whether and how it may be swiped. The
 * public field selectedPlayerPosition links binding and swiping: the row at that index is drawn
 * slid out to the right, and while it is set only that row reacts to swipes. A right swipe hands
 * control to MySwipeResultAction. Cancelling a swipe on the selected row clears the selection and
 * clicks the transfer list fragment's close control. The context comes from the first created
 * holder and must be a TeamTransfersActivity.
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

import java.util.List;

public class MyPlayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the header layout
     * for SECTION_HEADER and the player row layout for anything else.
     */
    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;
    public boolean isSwipingEnabled = true;
    /**
     * -1 means no row is selected; the swipe result actions set it, and onSwipeItem resets it when
     * the selected row's swipe is cancelled.
     */
    public int selectedPlayerPosition = -1;
    /**
     * When true, the slot view is shown on the last row of the list and hidden on every other row.
     */
    public boolean isSlotVisible = false;
    public List<Player> items;
    OnRowItemClickListener listener;
    /**
     * Captured in onCreateViewHolder, so binding and onSwipeItem depend on at least one holder
     * having been created first.
     */
    private Context context;

    public MyPlayersAdapter(List<Player> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        // Ids are the positions themselves (see getItemId), so an id stays with an index, not with
        // a player.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View v;
        RecyclerView.ViewHolder vh;
        if (viewType == SECTION_HEADER) {
            v = inflater.inflate(R.layout.player_list_header, parent, false);
            vh = new PlayerListHeaderVH(v);
        } else {
            v = inflater.inflate(R.layout.player_list_item, parent, false);
            PlayerListItemVH playerListItemVH = new PlayerListItemVH(v);
            // Only item rows get the click listener; header holders take no clicks.
            playerListItemVH.setmListener(listener);
            vh = playerListItemVH;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for the type getItemViewType read from this same list, so the
        // casts below match as long as the list has not changed since.
        Player player = items.get(position);

        if (player.isSectionHeader()) {
            PlayerListHeaderVH playerListHeaderVH = (PlayerListHeaderVH) holder;
            playerListHeaderVH.title.setText(player.getName());
        } else {
            // An empty player row shows only its name; the values, info, position, team and points
            // views are hidden.
            if (player.isEmpty()) {
                final PlayerListItemVH playerListItemVH = (PlayerListItemVH) holder;
                playerListItemVH.valuesLayout.setVisibility(View.GONE);
                playerListItemVH.name.setText(player.getName());
                playerListItemVH.info.setVisibility(View.GONE);

                // The cover view lies over rows whose player is disabled.
                if (player.isEnabled()) {
                    playerListItemVH.cover.setVisibility(View.GONE);
                } else {
                    playerListItemVH.cover.setVisibility(View.VISIBLE);
                }

                // The background is only replaced when the library flags the swipe state as
                // updated: a row that is swiping but not active gets the inactive drawable, every
                // other state the active one.
                final int swipeState = playerListItemVH.getSwipeStateFlags();
                if ((swipeState & Swipeable.STATE_FLAG_IS_UPDATED) != 0) {
                    int bgRes;

                    if ((swipeState & Swipeable.STATE_FLAG_IS_ACTIVE) == 0 && (swipeState & Swipeable.STATE_FLAG_SWIPING) != 0) {
                        bgRes = R.drawable.bg_swipe_item_inactive;
                    } else {
                        bgRes = R.drawable.bg_swipe_item_active;
                    }
                    playerListItemVH.container.setBackgroundResource(bgRes);
                }
                // the selected row stays slid out to the right
                final float offset = position == selectedPlayerPosition ? Swipeable.OUTSIDE_OF_THE_WINDOW_RIGHT : 0;

                playerListItemVH.setSwipeItemHorizontalSlideAmount(offset);

                // For example, with 12 items and isSlotVisible true, only position 11 shows its
                // slot.
                if (isSlotVisible && position == items.size() - 1)
                    playerListItemVH.slot.setVisibility(View.VISIBLE);
                else
                    playerListItemVH.slot.setVisibility(View.GONE);

                // INVISIBLE keeps the position column's width so empty names line up, while team
                // and points are removed entirely with GONE.
                playerListItemVH.position.setVisibility(View.INVISIBLE);
                playerListItemVH.team.setVisibility(View.GONE);
                playerListItemVH.points.setVisibility(View.GONE);

            } else {
                final PlayerListItemVH playerListItemVH = (PlayerListItemVH) holder;

                // Holders are reused, so a filled row must turn back on every view that an earlier
                // empty row may have hidden.
                playerListItemVH.position.setVisibility(View.VISIBLE);
                playerListItemVH.team.setVisibility(View.VISIBLE);
                playerListItemVH.points.setVisibility(View.VISIBLE);
                playerListItemVH.name.setText(player.getName());
                // A total of 45 points is shown as "45pts", and a value that prints as 7.5 is
                // shown as "7.5M".
                playerListItemVH.points.setText(String.format("%spts", String.valueOf(player.getPts_total())));
                playerListItemVH.team.setText(player.getTeam());
                playerListItemVH.position.setText(player.getPositionShort(context));
                playerListItemVH.value.setText(String.format("%sM", String.valueOf(player.getCurrent_value())));

                playerListItemVH.form.setText(String.valueOf(player.getForm()));
                playerListItemVH.formIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                playerListItemVH.info.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
                playerListItemVH.info.setVisibility(View.VISIBLE);
                playerListItemVH.valuesLayout.setVisibility(View.VISIBLE);

                if (player.isEnabled()) {
                    playerListItemVH.cover.setVisibility(View.GONE);
                } else {
                    playerListItemVH.cover.setVisibility(View.VISIBLE);
                }

                final int swipeState = playerListItemVH.getSwipeStateFlags();
                if ((swipeState & Swipeable.STATE_FLAG_IS_UPDATED) != 0) {
                    int bgRes;

                    if ((swipeState & Swipeable.STATE_FLAG_IS_ACTIVE) == 0 && (swipeState & Swipeable.STATE_FLAG_SWIPING) != 0) {
                        bgRes = R.drawable.bg_swipe_item_inactive;
                    } else {
                        bgRes = R.drawable.bg_swipe_item_active;
                    }
                    playerListItemVH.container.setBackgroundResource(bgRes);
                }
                // the selected row stays slid out to the right
                final float offset = position == selectedPlayerPosition ? Swipeable.OUTSIDE_OF_THE_WINDOW_RIGHT : 0;

                playerListItemVH.setSwipeItemHorizontalSlideAmount(offset);

                if (isSlotVisible && position == items.size() - 1)
                    playerListItemVH.slot.setVisibility(View.VISIBLE);
                else
                    playerListItemVH.slot.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are told apart by the Player flag, not by their position in the list.
        return items.get(position).isSectionHeader() ? SECTION_HEADER : ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        // NO_POSITION means the holder is no longer bound to any item, so there is nothing to act
        // on.
        if (position == RecyclerView.NO_POSITION)
            return null;

        // Cancelling the swipe on the selected row deselects it and closes the transfer list panel
        // on the host activity.
        if (result == Swipeable.RESULT_CANCELED && position == selectedPlayerPosition) {
            selectedPlayerPosition = -1;
            ((TeamTransfersActivity) context).transferListFragment.close.performClick();
            return null;
        } else if (result == Swipeable.RESULT_CANCELED) {
            return null;
        } else if (result == Swipeable.RESULT_SWIPED_RIGHT) {
            return new MySwipeResultAction(this, position,context);
        } else {
            return null;
        }
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // Headers get the same reaction as every row while swiping is disabled.
        if (items.get(position).isSectionHeader())
            return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;

        if (isSwipingEnabled) {
            // while a row is selected only that row may be swiped back
            if (selectedPlayerPosition != -1) {
                if (position == selectedPlayerPosition)
                    return Swipeable.REACTION_CAN_NOT_SWIPE_LEFT_WITH_RUBBER_BAND_EFFECT | Swipeable.REACTION_CAN_SWIPE_RIGHT;
                else
                    return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
            }
            // With nothing selected, every player row can be swiped right, while a left drag only
            // springs back with a rubber band effect.
            return Swipeable.REACTION_CAN_NOT_SWIPE_LEFT_WITH_RUBBER_BAND_EFFECT | Swipeable.REACTION_MASK_START_SWIPE_LEFT | Swipeable.REACTION_CAN_SWIPE_RIGHT;
        } else
            return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;

    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {

        // All three background types map to the same neutral drawable; any other type leaves 0,
        // which clears the background.
        int bgRes = 0;
        switch (type) {
            case Swipeable.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
                bgRes = R.drawable.bg_swipe_item_neutral;
                break;
            case Swipeable.DRAWABLE_SWIPE_LEFT_BACKGROUND:
                bgRes = R.drawable.bg_swipe_item_neutral;
                break;
            case Swipeable.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                bgRes = R.drawable.bg_swipe_item_neutral;
                break;
        }

        holder.itemView.setBackgroundResource(bgRes);
    }

    /**
     * Local alias so the swipe constants can be written as Swipeable.X throughout the adapter.
     */
    private interface Swipeable extends SwipeableItemConstants {
    }


}
