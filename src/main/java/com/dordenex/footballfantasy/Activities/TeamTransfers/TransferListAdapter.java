/*
 * Feeds a RecyclerView from one flat list of Player entries in which section headers and player
 * rows are mixed, and lets player rows be swiped left through the advanced recyclerview library.
 * Each entry's isSectionHeader flag decides its view type, its layout, its stable id and whether
 * it may be swiped. Callers write the public fields selectedPlayerPosition, isSwipingEnabled and
 * isSlotVisible, and every bind and every swipe query reads them, so a change shows only on rows
 * that are bound again. A left swipe hands the row to MySwipeResultAction, and a cancelled swipe
 * on the selected row clears the selection.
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

/**
 * The holder type is the base ViewHolder because two concrete holders share this list; binding
 * casts to the one that the entry's header flag chose in onCreateViewHolder.
 */
public class TransferListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeableItemAdapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and not copied, so changes callers make to this list are what the adapter
     * shows; every position lookup indexes straight into it.
     */
    public List<Player> items;
    /**
     * Index of the selected row in items, or -1 for none; binding slides that row out, swiping is
     * limited to it, and a cancelled swipe on it resets it to -1.
     */
    public int selectedPlayerPosition = -1;
    /**
     * When false, onGetSwipeReactionType forbids swiping on every row, whatever the selection.
     */
    public boolean isSwipingEnabled = true;
    /**
     * When true, the slot view is shown on the last row only.
     */
    public boolean isSlotVisible = false;
    public boolean isSorting = false;
    /**
     * Handed to every player-row holder when it is created; header holders get none.
     */
    OnRowItemClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder exists;
     * binding and onSwipeItem need it, and onSwipeItem casts it to TeamTransfersActivity.
     */
    private Context context;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;

    public TransferListAdapter(List<Player> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;

        // Stable ids come from getItemId: a player's id, or a negative one for a header.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();

        RecyclerView.ViewHolder vh;

        if (viewType == SECTION_HEADER) {
            View v = inflater.inflate(R.layout.player_list_header, parent, false);
            vh = new PlayerListHeaderVH(v);
        } else {
            View v = inflater.inflate(R.layout.player_list_item, parent, false);
            vh = new PlayerListItemVH(v);
            ((PlayerListItemVH) vh).setmListener(listener);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers and players share one list, so the entry's own flag picks the binding branch,
        // matching the type that getItemViewType chose for this position.
        final Player player = items.get(position);

        //Data Binding
        if (player.isSectionHeader()) {
            ((PlayerListHeaderVH) holder).title.setText(player.getName());
        } else {
            final PlayerListItemVH viewHolder = (PlayerListItemVH) holder;

            viewHolder.name.setText(player.getName());
            // A points total of 42 shows as "42pts" and a value of 7.5 as "7.5M"; String.valueOf
            // renders whatever the getters return.
            viewHolder.points.setText(String.format("%spts", String.valueOf(player.getPts_total())));
            viewHolder.team.setText(player.getTeam());
            viewHolder.position.setText(player.getPositionShort(context));
            viewHolder.value.setText(String.format("%sM", String.valueOf(player.getCurrent_value())));
            viewHolder.form.setText(String.valueOf(player.getForm()));
            viewHolder.formIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            viewHolder.info.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
            viewHolder.swipe.setImageResource(R.drawable.fastbackward);

            //Viewholder customisation
            final int swipeState = viewHolder.getSwipeStateFlags();
            // The background changes only when the library marks the swipe state as updated, so
            // rebinding an unchanged row keeps its current background.
            if ((swipeState & Swipeable.STATE_FLAG_IS_UPDATED) != 0) {
                int bgResId;

                if ((swipeState & Swipeable.STATE_FLAG_IS_ACTIVE) != 0) {
                    bgResId = R.drawable.bg_swipe_item_active;
                } else if ((swipeState & Swipeable.STATE_FLAG_SWIPING) != 0) {
                    bgResId = R.drawable.bg_swipe_item_inactive;
                } else {
                    bgResId = R.drawable.bg_swipe_item_active;
                }

                viewHolder.container.setBackgroundResource(bgResId);
            }

            // The selected player's row stays slid fully out to the left
            viewHolder.setSwipeItemHorizontalSlideAmount(
                    position == selectedPlayerPosition ? Swipeable.OUTSIDE_OF_THE_WINDOW_LEFT : 0.0F);

            // Setting GONE in the else branch matters because holders are recycled: a holder that
            // once showed the slot would otherwise keep it after moving away from the end.
            if (isSlotVisible && position == items.size() - 1) {
                viewHolder.slot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.slot.setVisibility(View.GONE);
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

    @Override
    public int getItemViewType(int position) {
        // A header entry anywhere in the list gets the header layout; every other entry is a
        // player row.
        if (items.get(position).isSectionHeader()) {
            return SECTION_HEADER;
        }
        return ITEM;
    }

    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        // The holder has no adapter position, so there is nothing to act on.
        if (position == RecyclerView.NO_POSITION) return null;

        // A cancelled swipe on the selected row clears the selection and closes it through the
        // fragment's close button. A left swipe returns an action for that row. Every other result
        // returns null.
        if (result == Swipeable.RESULT_CANCELED && position == selectedPlayerPosition) {
            selectedPlayerPosition = -1;
            ((TeamTransfersActivity) context).myTeamFragment.close.performClick();
        } else if (result == Swipeable.RESULT_SWIPED_LEFT) {
            // The action gets this adapter, the swiped position and the context so that it can act
            // on the swiped row.
            return new MySwipeResultAction(this, position, context);
        }

        return null;
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        // Headers never swipe. With a selection, only the selected row may swipe. With no
        // selection, every player row may swipe left.
        if (items.get(position).isSectionHeader()) {
            return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
        } else if (isSwipingEnabled) {
            if (selectedPlayerPosition != -1) {
                if(position == selectedPlayerPosition) {
                    return Swipeable.REACTION_CAN_SWIPE_LEFT | Swipeable.REACTION_CAN_NOT_SWIPE_RIGHT_WITH_RUBBER_BAND_EFFECT;
                } else {
                    return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
                }
            } else {
                return Swipeable.REACTION_CAN_SWIPE_LEFT | Swipeable.REACTION_CAN_NOT_SWIPE_RIGHT_WITH_RUBBER_BAND_EFFECT | Swipeable.REACTION_MASK_START_SWIPE_RIGHT;
            }
        } else {
            return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {
        int bgRes = R.drawable.bg_swipe_item_neutral;

        // The neutral, left and right types get the neutral background. Any other type clears it
        // with resource 0.
        switch (type) {
            case Swipeable.DRAWABLE_SWIPE_NEUTRAL_BACKGROUND:
            case Swipeable.DRAWABLE_SWIPE_LEFT_BACKGROUND:
            case Swipeable.DRAWABLE_SWIPE_RIGHT_BACKGROUND:
                bgRes = R.drawable.bg_swipe_item_neutral;
                break;
            default:
                bgRes = 0;
                break;
        }

        // The background goes on the whole itemView here, while onBindViewHolder puts its
        // swipe-state background on the inner container.
        holder.itemView.setBackgroundResource(bgRes);
    }

    /**
     * Example: a header at position 3 gets id -4 and one at position 0 gets -1, so two headers
     * never share an id. Because a header's id comes from its position, the id changes when the
     * header moves.
     */
    @Override
    public long getItemId(int position) {
        // A player's row keeps his id when the list is reordered or rows are inserted or removed.
        return items.get(position).isSectionHeader() ? -position - 1 : items.get(position).getId();
    }

    /**
     * Private alias that inherits every constant of SwipeableItemConstants, so the code above can
     * write them as Swipeable.NAME.
     */
    private interface Swipeable extends SwipeableItemConstants {
    }
}
