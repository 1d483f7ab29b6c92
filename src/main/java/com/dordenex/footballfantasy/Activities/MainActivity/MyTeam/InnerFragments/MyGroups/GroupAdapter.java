/*
 * Binds a list of team standing rows into a RecyclerView and supplies the section labels that the
 * fast-scroll library shows while dragging. The type string chooses which pair of previous and
 * current standing fields each row reads, both in onBindViewHolder and in getSectionName. The
 * owner passes in the items list and the click listener, then changes items, type and
 * mExpandedPosition and notifies the adapter, so each bind reads them fresh. setStanding turns the
 * chosen pair into rank text and a trend icon through setIcon.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.TeamStandingItem;
import com.dordenex.footballfantasy.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<TeamItemVH> implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * Position of the one row whose extra fields are shown, or -1 when none is. onBindViewHolder
     * only reads it; the owning screen toggles it on row taps.
     */
    public int mExpandedPosition = -1;

    private List<TeamStandingItem> items;
    private OnRowItemClickListener listener;
    private Context context;
    /**
     * One of "overall", "round_joined", "fans", "country" or "full_premium" selects the standing
     * fields. Any other value makes binding skip the standing and icon, and makes the section
     * label empty.
     */
    public String type;

    /**
     * The list is kept by reference, so rows the caller adds or removes show up after its next
     * notify call.
     */
    public GroupAdapter(List<TeamStandingItem> items, OnRowItemClickListener listener,String type) { this.items = items;this.listener = listener;this.type=type; }

    @Override
    public TeamItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_standing_item, parent, false);
        // Kept for the colour lookups in onBindViewHolder. A holder is always created before it is
        // bound, so the field is set by then.
        context=parent.getContext();
        TeamItemVH vh = new TeamItemVH(view);
        // Every holder shares the adapter's listener, so taps reach the owner with the row
        // position.
        vh.setmListener(listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(TeamItemVH holder, int position) {
        // Holders are recycled, so every visibility and colour below is set in both branches.
        // Otherwise a reused view would keep a previous row's state.
        final  boolean isExpanded = position==mExpandedPosition;

        TeamStandingItem item = items.get(position);

        holder.teamName.setText(item.getTeam_name());

        holder.realName.setText(item.getReal_name());

        // For example, 1520 total and 34 this week read "1520(34)pts".
        holder.points.setText(item.pts_total + "("+ item.pts_week + ")pts");

        // Null and empty both hide the favourite-team chip. The country chip below is hidden only
        // for null, so an empty country still shows.
        if (item.favorite_team != null && !item.favorite_team.isEmpty())
        {
            holder.item2_layout.setVisibility(View.VISIBLE);
            holder.button2.setText(item.favorite_team);
        }
        else
            {holder.item2_layout.setVisibility(View.GONE);}

        if(item.country != null)
        {
            holder.item1_layout.setVisibility(View.VISIBLE);
            holder.button1.setText(item.country);
        }
        else {holder.item1_layout.setVisibility(View.GONE);}

        switch (type)
        {
            // "overall" and "full_premium" both read the premium standing pair.
            case "overall":

                setStanding(item.premium_prev_standing,item.premium_current_standing,holder);

                break;

            case "round_joined":

                setStanding(item.joined_prev_standing,item.joined_current_standing,holder);

                break;

            case "fans":

                setStanding(item.favteam_prev_standing,item.favteam_current_standing,holder);

                break;

            case "country":

                setStanding(item.country_prev_standing,item.country_current_standing,holder);

                break;

            case "full_premium":

                setStanding(item.premium_prev_standing,item.premium_current_standing,holder);

                break;

        }


        if (isExpanded)
        {
            holder.additionalFields.setVisibility(View.VISIBLE);
        }
        else
            {holder.additionalFields.setVisibility(View.GONE);}

        // The user's own team gets the accent background with a white info icon. Every other row
        // gets the primary background with an accent-tinted icon.
        if (item.id.equalsIgnoreCase(FantasyFootball.myTeam.id))
        {
            holder.item_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

            holder.info.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        }
        else
            {
                holder.item_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.info.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            }

    }

    /**
     * Both values must parse as integers, or Integer.valueOf throws NumberFormatException. A prev
     * larger than current (a climb) shows trend_up; for example, prev 8 and current 5 give UP. If
     * either value is null, the standing shows "0" and the icon is left unchanged.
     */
    private void setStanding(String prev,String current,TeamItemVH viewHolder)
    {
        if (prev != null && current != null)
        {
            if (Integer.valueOf(prev) > Integer.valueOf(current))
            {
                setIcon(viewHolder.formIcon,UP);
            }
            else if (Integer.valueOf(prev) < Integer.valueOf(current))
            {
                setIcon(viewHolder.formIcon,DOWN);
            }
            else
                {
                    setIcon(viewHolder.formIcon,FLAT);
                }
            viewHolder.standing.setText(current);
        }
        else
            {

                viewHolder.standing.setText("0");
            }
    }

    private static final int UP=0;
    private static final int DOWN=1;
    private static final int FLAT=2;

    /**
     * Each status sets its own arrow drawable and grey or red tint. A value outside the three
     * constants leaves the icon as it was.
     */
    private void setIcon(ImageView icon,int STATUS)
    {
        switch (STATUS)
        {
            case UP:
                icon.setImageResource(R.drawable.trend_up);
                icon.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_ATOP);
                break;
            case DOWN:
                icon.setImageResource(R.drawable.trend_down);
                icon.setColorFilter(Color.parseColor("#aa0000"), PorterDuff.Mode.SRC_ATOP);
                break;
            case FLAT:
                icon.setImageResource(R.drawable.trend_right);
                icon.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        TeamStandingItem item=items.get(position);

        // An unrecognised type, or a row without the standing, keeps 0, which becomes an empty label.
        int standing = 0;

        switch (type)
        {
            case "overall":
                standing = item.premium_current_standing == null ? 0 : Integer.valueOf(item.premium_current_standing);
                break;
            case "round_joined":

                standing = item.joined_current_standing == null ? 0 : Integer.valueOf(item.joined_current_standing);

                break;
            case "fans":

                standing = item.favteam_current_standing == null ? 0 : Integer.valueOf(item.favteam_current_standing);

                break;

            case "country":
                standing = item.country_current_standing == null ? 0 : Integer.valueOf(item.country_current_standing);
                break;
            case "full_premium":

                standing = item.premium_current_standing == null ? 0 : Integer.valueOf(item.premium_current_standing);

                break;
        }

        // Integer division groups ranks by thousands: 2500 gives "2K" and 999 gives "0K", which
        // becomes an empty label.
        String standing_section = String.valueOf(standing/1000) + "K";

        if (standing_section.equalsIgnoreCase("0K")){ standing_section = ""; }

        return standing_section;
    }
}
