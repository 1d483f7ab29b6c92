/*
 * Feeds a RecyclerView of bench players split into position sections, and lets a player be dragged
 * to reorder within their own section. Each row is either a section header or a player, decided by
 * the Player's isSectionHeader flag. The drag library asks onCheckCanStartDrag whether a touch may
 * start a drag, onGetItemDraggableRange for the allowed span, and onMoveItem when the item lands
 * elsewhere. The move itself is handed to SettingsFragment.swapPlayersCall, and the adapter's list
 * is not reordered here. Positions are compared case-insensitively, and each section is expected
 * to be a contiguous run after its header.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.SettingsFragment;
import com.dordenex.footballfantasy.Activities.TeamTransfers.PlayerListHeaderVH;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.dordenex.footballfantasy.Utilities.Functions;

import java.util.List;

public class BenchAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DraggableItemAdapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller and read directly, so changes made elsewhere need a notify call.
     */
    private List<Player> items;
    /**
     * Captured when view holders are created, then used for colour lookups while binding.
     */
    private Context context;

    private static final int SECTION_HEADER = 0;
    private static final int ITEM = 1;
    private OnRowItemClickListener listener;
    private SettingsFragment fragment;

    /**
     * When true, the slot view is shown on the last row only.
     */
    public boolean isSlotVisible = false;

    /**
     * Local alias so the library's drag state constants can be written as Draggable.X.
     */
    private interface Draggable extends DraggableItemConstants {
    }

    public BenchAdapter(List<Player> data, OnRowItemClickListener listener, SettingsFragment fragment) {
        items = data;
        this.listener = listener;
        this.fragment = fragment;

        // Stable ids let the drag library track rows across moves, so every row, headers included,
        // needs a distinct getId.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).isSectionHeader())
            return SECTION_HEADER;
        else
            return ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        context = viewGroup.getContext();
        RecyclerView.ViewHolder vh;

        if (viewType == SECTION_HEADER) {
            view = inflater.inflate(R.layout.player_list_header, viewGroup, false);
            vh = new PlayerListHeaderVH(view);
        } else {
            view = inflater.inflate(R.layout.bench_player_item, viewGroup, false);
            // Player rows report clicks to the listener given to the adapter.
            vh = new BenchPlayerVH(view);
            ((BenchPlayerVH) vh).setmListener(listener);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Player item = items.get(position);

        if (item.isSectionHeader()) {
            PlayerListHeaderVH vh = (PlayerListHeaderVH) holder;
            vh.title.setText(item.getName());
        } else {
            BenchPlayerVH vh = (BenchPlayerVH) holder;

            vh.name.setText(item.getLastName());
            vh.points.setText(String.valueOf(item.getPts_total()) + "pts");
            vh.team.setText(item.getTeam());
            vh.value.setText(String.format("%sM", String.valueOf(item.getCurrent_value())));
            vh.form.setText(String.valueOf(item.getForm()));

            vh.formIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            vh.info.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
            vh.inArrow.setVisibility(View.VISIBLE);

            Functions.setTeamColors(vh.playerOutline, vh.playerStripes, item.getTeam());

            // The drag library sets these flags on the holder; they are read here to pick the
            // background.
            final int dragState = vh.getDragStateFlags();

            // highest bit: drag state flags have been updated
            if ((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0) {
                int bgResId = R.drawable.bg_swipe_item_active;

                if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                    // need to clear drawable state here to get correct appearance of the dragging item.
                    MyDrawableUtils.clearState(vh.container.getForeground());
                } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0 && (dragState & Draggable.STATE_FLAG_IS_IN_RANGE) != 0) {
                    // While a drag runs, other rows inside the allowed range get the inactive
                    // background.
                    bgResId = R.drawable.bg_swipe_item_inactive;
                }

                vh.container.setBackgroundResource(bgResId);
            }

            // The last position is the end of the whole list, whichever section it belongs to.
            if (isSlotVisible && position == (items.size() - 1))
                vh.slot.setVisibility(View.VISIBLE);
            else
                vh.slot.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A drag may start only on a non-goalkeeper player whose position is shared by at least one
     * other bench player, and only when the touch lands on the drag handle.
     */
    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        if (items.get(position).isSectionHeader())
            return false;
        if (items.get(position).getPosition().equalsIgnoreCase("G"))
            return false;
        if (isPositionSingle(position))
            return false;

        final BenchPlayerVH vh = (BenchPlayerVH) holder;
        final View containerView = vh.container;
        final View dragHandleView = vh.dragHandle;

        // Touch coordinates are relative to the row, so subtracting the container's left/top plus
        // its rounded translation moves them into the container's space, where the handle's bounds
        // are measured. Example: with container left 16, no translation and touch x 40, the handle
        // is tested at x 24.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return MyViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    /**
     * True when no other non-header row shares this row's position, for example a lone defender,
     * which has nowhere to move within its section.
     */
    private boolean isPositionSingle(int position) {
        String itemPos = items.get(position).getPosition();
        int count = 0;

        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSectionHeader() && items.get(i).getPosition().equalsIgnoreCase(itemPos))
                count++;
        }

        return (count == 1);
    }

    /**
     * The range is the run of rows sharing the dragged player's position, so a drop can only land
     * within the same section.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        if (items.get(position).isSectionHeader())
            return null;

        int firstIndex = findFirstSectionItem(position);
        int lastIndex = findLastSectionItem(position);

        return new ItemDraggableRange(firstIndex, lastIndex);
    }

    /**
     * Returns the first non-header row with the same position. A non-header row always matches
     * itself, so the fallback 0 is reached only for a header.
     */
    private int findFirstSectionItem(int position) {
        String itemPos = items.get(position).getPosition();

        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSectionHeader() && items.get(i).getPosition().equalsIgnoreCase(itemPos))
                return i;
        }

        return 0;
    }

    /**
     * Scans until the group is found, then returns the row before the next header, or the last
     * index if no header follows. Example: in [H, G1, H, D1, D2, H, M1], D1 gives 4 (and 3 from
     * findFirstSectionItem), and M1 gives 6.
     */
    private int findLastSectionItem(int position) {
        String itemPos = items.get(position).getPosition();

        boolean isGroupFound = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSectionHeader() && isGroupFound)
                return i - 1;
            if (!items.get(i).isSectionHeader() && items.get(i).getPosition().equalsIgnoreCase(itemPos))
                isGroupFound = true;
        }

        return items.size() - 1;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Dropping a row back in place needs no server call.
        if (fromPosition == toPosition)
            return;

        fragment.swapPlayersCall(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Any drop is accepted because the draggable range already limits where a row can go.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }
}
