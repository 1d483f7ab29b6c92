/*
 * Shows players under section headers as a swipeable RecyclerView list that mirrors
 * MyPlayersAdapterNew, but swipes to the left. A left swipe returns a MySwipeResultActionNew,
 * which can record the row in selectedPlayerPosition. Each later bind keeps that row slid out to
 * the left, and onGetSwipeReactionType blocks every other row until the selection clears.
 * Cancelling a swipe on the selected row clears it and clicks the team fragment's close button.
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
import com.dordenex.footballfantasy.Activities.TeamTransfers.TeamTransfersActivity;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;

import java.util.List;

public class TransferListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;
    /**
     * Every lookup reads this list by position: view type, binding, ids and swipe checks. Any
     * change to it needs a matching notify call.
     */
    public List<Player> items;
    OnRowItemClickListener listener;
    /**
     * Position of the row held slid out to the left, or -1 for none. MySwipeResultActionNew sets
     * it, and a cancelled swipe on that row clears it.
     */
    public int selectedPlayerPosition = -1;
    public boolean isSwipingEnabled = true;
    /**
     * When true, the slot view appears under the last row only.
     */
    public boolean isSlotVisible = false;
    public boolean isSorting = false;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder for colours and the position label.
     */
    private Context c;
    private TransfersFragment transfersFragment;

    public TransferListAdapterNew(List<Player> items, OnRowItemClickListener listener, TransfersFragment transfersFragment) {
        this.items = items;
        this.listener = listener;
        this.transfersFragment = transfersFragment;
        // A player's row keeps his id wherever it moves; headers take negative ids.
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
        if (player.isSectionHeader()) {
            final PlayerListHeaderVH vh = (PlayerListHeaderVH) holder;
            // A header's title comes from the player's name field.
            vh.title.setText(player.getName());

        } else {
            // There are no empty rows in this list, so every non-header row is bound as a full
            // player. For example, 42 total points shows as "42pts".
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
            // The swipe hint icon is set on every bind, so a reused holder always shows it.
            vh.swipe.setImageResource(R.drawable.fastbackward);
            // The background is replaced only when the swipe state is updated. Swiping while not
            // active gives the inactive drawable, and every other case gives the active one.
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
            vh.setSwipeItemHorizontalSlideAmount(position == selectedPlayerPosition ? Swipeable.OUTSIDE_OF_THE_WINDOW_LEFT : 0);
            // With isSlotVisible set and 20 items, only position 19 shows the slot.
            if (isSlotVisible && position == items.size() - 1) {
                vh.slot.setVisibility(View.VISIBLE);
            } else vh.slot.setVisibility(View.GONE);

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
        // The type follows isSectionHeader, and the casts in onBindViewHolder depend on it.
        return items.get(position).isSectionHeader() ? SECTION_HEADER : ITEM;
    }

    /**
     * For example, a left swipe on row 7 with no selection returns an action. When
     * transferListFragment has no selected player, that action sets selectedPlayerPosition to 7
     * and later calls tryInsert(7).
     */
    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        // A holder with no adapter position means no row. A cancelled swipe on the selected row
        // clears the selection and clicks the team's close button instead.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        } else if (result == Swipeable.RESULT_CANCELED && position == selectedPlayerPosition) {
            selectedPlayerPosition = -1;
            transfersFragment.myTeamFragment.close.performClick();
            return null;
        }
        // Only a left swipe produces an action, and any other result does nothing.
        if (result == Swipeable.RESULT_CANCELED) {
            return null;
        } else if (result == Swipeable.RESULT_SWIPED_LEFT) {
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
        // Headers and a list with swiping turned off never swipe. With a selection, only the
        // selected row moves, and only to the left. With none, every player row can go left, while
        // a right drag stops with the rubber-band effect.
        if (items.get(position).isSectionHeader() || !isSwipingEnabled) {
            return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
        } else if (selectedPlayerPosition != -1) {
            if (position == selectedPlayerPosition) {
                return Swipeable.REACTION_CAN_SWIPE_LEFT | Swipeable.REACTION_CAN_NOT_SWIPE_RIGHT_WITH_RUBBER_BAND_EFFECT;
            } else {
                return Swipeable.REACTION_CAN_NOT_SWIPE_ANY;
            }

        } else {
            return Swipeable.REACTION_CAN_SWIPE_LEFT | Swipeable.REACTION_CAN_NOT_SWIPE_RIGHT_WITH_RUBBER_BAND_EFFECT | Swipeable.REACTION_MASK_START_SWIPE_RIGHT;
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {

        // The neutral, left and right types get the neutral drawable. Other types pass 0, which
        // removes the background.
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

    @Override
    public long getItemId(int position) {
        // A header at position 0 gets -1 and one at position 4 gets -5, so no two headers share an
        // id.
        return items.get(position).isSectionHeader() ? -position - 1 : items.get(position).getId();
    }

    /**
     * Lets the code name the library's swipe constants with the short Swipeable prefix. It
     * declares nothing itself.
     */
    private interface Swipeable extends SwipeableItemConstants {
    }

}
