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

/**
 * Adapter for the transfer list, with the same header and player rows as MyPlayersAdapterNew. It
 * has no empty rows, and its selected row slides the opposite way.
 */
public class TransferListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeableItemAdapter<RecyclerView.ViewHolder> {

    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;
    public List<Player> items;
    OnRowItemClickListener listener;
    public int selectedPlayerPosition = -1;
    public boolean isSwipingEnabled = true;
    public boolean isSlotVisible = false;
    public boolean isSorting = false;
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
        // c keeps the context of the last parent inflated into. Both binding and onSwipeItem rely
        // on it.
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
        // Header rows must get PlayerListHeaderVH. getItemViewType uses the same test, so the
        // casts match.
        if (player.isSectionHeader()) {
            final PlayerListHeaderVH vh = (PlayerListHeaderVH) holder;
            vh.title.setText(player.getName());

        } else {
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
            vh.swipe.setImageResource(R.drawable.fastbackward);
            // The background is replaced only when the top bit of the swipe flags is set. Flag 1
            // without flag 2 gives the inactive drawable, and every other case gives the active
            // one.
            final int swipeState = vh.getSwipeStateFlags();
            if ((swipeState & 0x80000000) != 0) {
                int bgResId;

                if ((swipeState & 2) != 0) {
                    bgResId = R.drawable.bg_swipe_item_active;
                } else if ((swipeState & 1) != 0) {
                    bgResId = R.drawable.bg_swipe_item_inactive;
                } else {
                    bgResId = R.drawable.bg_swipe_item_active;
                }

                vh.container.setBackgroundResource(bgResId);
            }

            // Keep the selected row slid away
            vh.setSwipeItemHorizontalSlideAmount(position == selectedPlayerPosition ? -65536.0F : 0);
            // The slide amount has the opposite sign to MyPlayersAdapterNew. The slot shows only
            // under the last row while isSlotVisible is true.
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
        return items.get(position).isSectionHeader() ? SECTION_HEADER : ITEM;
    }

    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        // A position of -1 means no row. Result 1 on the selected row clears the selection and
        // clicks the team's close button instead.
        if (position == -1) {
            return null;
        } else if (result == 1 && position == selectedPlayerPosition) {
            selectedPlayerPosition = -1;
            transfersFragment.myTeamFragment.close.performClick();
            return null;
        }
        // Only result 2 produces an action, and any other result does nothing.
        if (result == 1) {
            return null;
        } else if (result == 2) {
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
        // Headers, and all rows while swiping is off, never react. While a row is selected only
        // that row reacts, so just one row can be selected at a time.
        if (items.get(position).isSectionHeader() || !isSwipingEnabled) {
            return 0;
        } else if (selectedPlayerPosition != -1) {
            if (position == selectedPlayerPosition) {
                return 4098;
            } else {
                return 0;
            }

        } else {
            return 36866;
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {

        // Types 0, 1 and 3 get the neutral drawable. Other types pass 0, which removes the
        // background.
        int bgRes = 0;
        switch (type) {
            case 0:
            case 1:
            case 3:
                bgRes = R.drawable.bg_swipe_item_neutral;
                break;
        }

        holder.itemView.setBackgroundResource(bgRes);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).isSectionHeader() ? -position - 1 : items.get(position).getId();
    }

    private interface Swipeable extends SwipeableItemConstants {
    }

}
