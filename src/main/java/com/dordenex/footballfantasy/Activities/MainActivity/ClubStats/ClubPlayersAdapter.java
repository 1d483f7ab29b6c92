/*
 * Lists a club's players in a RecyclerView, each row showing name, total points, short position
 * and a multi-line summary of price and non-zero statistics. Row taps are passed to the listener
 * through ClubPlayerVH. The adapter also supplies the fast-scroll bubble label, chosen by the
 * public sortBy field, which the caller must set before the scroller asks for a section. A switch
 * on a null String throws NullPointerException. The items list is kept by reference, so changes to
 * it show after a notify call.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.ClubStats;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.ClubPlayer;
import com.dordenex.footballfantasy.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class ClubPlayersAdapter extends RecyclerView.Adapter<ClubPlayerVH> implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * Captured in onCreateViewHolder from the parent. onBindViewHolder needs it for string
     * resources and always runs after a holder has been created.
     */
    private Context context;
    private List<ClubPlayer> items;
    private OnRowItemClickListener listener;
    /**
     * Set by the caller to one of the three keys below. Any other non-null value makes
     * getSectionName return an empty label.
     */
    public String sortBy;

    private static final String SORT_BY_NAME = "name";
    private static final String SORT_BY_VALUE = "value";
    private static final String SORT_BY_PTS = "pts";


    public ClubPlayersAdapter(List<ClubPlayer> items, OnRowItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ClubPlayerVH onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        context = parent.getContext();
        View rowView = inflater.inflate(R.layout.club_player_item, parent, false);

        return new ClubPlayerVH(rowView, listener);
    }

    @Override
    public void onBindViewHolder(ClubPlayerVH holder, int position) {

        ClubPlayer item = items.get(position);
        holder.playerName.setText(item.getName());
        // Produces text such as "45pts" from the raw total.
        holder.points.setText(String.format("%spts", item.getPts_total()));

        StringBuilder stringBuilder = new StringBuilder();

        // The price comes first, then each statistic on its own line only when it is not the
        // string "0". For example, price "5.5" with goals "2" and all others "0" gives "5.5M"
        // followed by a line "Goals 2".
        stringBuilder.append(item.getCurrent_value()+"M");

        // These are plain string comparisons, so only exactly "0" is left out.
        if (!item.getStarter().equalsIgnoreCase("0"))
            stringBuilder.append("\nStarts "+item.getStarter());
        if (!item.getGoals().equalsIgnoreCase("0"))
            stringBuilder.append("\nGoals "+item.getGoals());
        if (!item.getPenalty_goals().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.p_goals) + " " + item.getPenalty_goals());
        if (!item.getPenalty_misses().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.p_misses) + " " + item.getPenalty_misses());
        if (!item.getPenalty_saves().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.p_saves) + " " + item.getPenalty_saves());
        if (!item.getPenalty_fault().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.p_faults) + " " + item.getPenalty_fault());
        if (!item.getAssists().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.assists) + " "+ item.getAssists());
        if (!item.getOwn_goals().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.own_goals) + " "+ item.getOwn_goals());
        if (!item.getYellow_cards().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.yc_short) + " "+ item.getYellow_cards());
        if (!item.getRed_cards().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.rc_short) + " "+ item.getRed_cards());
        if (!item.getClean_sheets().equalsIgnoreCase("0"))
            stringBuilder.append("\n" + context.getString(R.string.cl_sheets) + " "+ item.getClean_sheets());

        holder.playerInfo.setText(stringBuilder.toString());

        holder.position.setText(item.getPositionShort(context));

        // This list never shows the team-name view of the shared row layout.
        holder.teamName.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {

        String section = "";

        // The label follows the current sort so the bubble matches the row order. For example,
        // sorting by "pts" gives a label like "45pts".
        switch (sortBy) {
            case SORT_BY_NAME:
                // Uses the first character of the name as the label.
                section = items.get(position).getName().substring(0, 1);
                break;
            case SORT_BY_VALUE:
                section = items.get(position).getCurrent_value() + "M";
                break;
            case SORT_BY_PTS:
                section = items.get(position).getPts_total() + "pts";
                break;
        }
        return section;
    }
}
