/*
 * Binds league standings into RecyclerView rows built from the group standing layout and
 * TeamItemVH. Each bind fills the team and manager names, the points and the position, and picks a
 * trend icon from the previous and current standing. In edit mode it shows a boot action, and it
 * highlights the row whose position equals mExpandedPosition. It also shows head-to-head results
 * unless the league type is classic. Callers change items, mExpandedPosition, type and isEdit
 * through the public fields, since the adapter has no setters for them.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.TeamItemVH;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.POJOs.LeagueMember;
import com.dordenex.footballfantasy.R;

import java.util.List;

public class LeagueMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and read on every bind. Callers that replace or edit it must notify the adapter so
     * RecyclerView rebinds the rows.
     */
    public List<LeagueMember> items;

    // The position of the currently expanded item
    public int mExpandedPosition = -1;

    private OnRowItemClickListener listener;

    public String type;
    public boolean isEdit = false;
    /**
     * Taken from the parent in onCreateViewHolder and used in onBindViewHolder to resolve colours;
     * RecyclerView creates a holder before it binds one.
     */
    private Context context;

    public LeagueMembersAdapter(List<LeagueMember> items, OnRowItemClickListener listener, String type, boolean isEdit) {
        this.items = items;
        this.listener = listener;
        this.type = type;
        this.isEdit = isEdit;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.group_standing_item, viewGroup, false);
        TeamItemVH vh = new TeamItemVH(itemView);
        // Every holder gets the same row click listener that was passed to the constructor.
        vh.setmListener(listener);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        // Only the row at mExpandedPosition is expanded. Its initial value of -1 matches no
        // position, so all rows start collapsed.
        final boolean isExpanded = (i == mExpandedPosition);

        final TeamItemVH vh = (TeamItemVH) holder;
        // Points show the total followed by the week's points in brackets: a total of 120 with 45
        // this week reads "120(45)pts".
        LeagueMember object = items.get(i);

        // Set Team Name
        vh.teamName.setText(object.getTeam_name());

        // Set Manager
        vh.realName.setText(object.getReal_name());

        // Set total and gameweek points
        vh.points.setText(object.getPts_total() + "(" + object.getPts_week() + ")pts");

        // Logic for form
        if (object.getStanding_prev() == null || object.getStanding() == null) {
            // If either standing is missing, the position reads "0" and the form icon is left as
            // it was.
            vh.standing.setText("0");
        } else {
            // A lower previous standing than the current one means the team fell: previous 3 and
            // now 5 shows trend_down.
            if (Integer.valueOf(object.getStanding_prev()) < Integer.valueOf(object.getStanding())) {
                // Standings are strings parsed with Integer.valueOf, so a non-numeric value throws
                // NumberFormatException.
                vh.formIcon.setImageResource(R.drawable.trend_down);
            } else if (Integer.valueOf(object.getStanding_prev()) > Integer.valueOf(object.getStanding())) {
                vh.formIcon.setImageResource(R.drawable.trend_up);
            } else {
                // Same
                vh.formIcon.setImageResource(R.drawable.trend_right);
            }
            vh.standing.setText(object.getStanding());

        }

        // In edit mode, offer to boot every member except the own team
        if (isEdit) {

            // The member id is compared, ignoring case, with the user's team id from
            // FantasyFootball.myTeam.
            if (!object.getId().equalsIgnoreCase(FantasyFootball.myTeam.id)) {
                vh.item2_layout.setVisibility(View.VISIBLE);
            } else {
                vh.item2_layout.setVisibility(View.GONE);
            }

            vh.title2.setText("Boot user");
            vh.button2.setText("BOOT");

        } else {
            vh.item2_layout.setVisibility(View.GONE);
        }

        vh.button1.setText(object.getName());
        vh.formIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark));

        // Check if the row is expanded or not and apply logic on display accordingly
        if (isExpanded) {
            vh.additionalFields.setVisibility(View.VISIBLE);
            // Color.parseColor reads an eight-digit string as alpha then RGB, so the expanded
            // highlight has alpha 0x60, which is 96 of 255, and is partly transparent.
            vh.item_layout.setBackgroundColor(Color.parseColor("#605C9F3C"));
        } else {
            vh.additionalFields.setVisibility(View.GONE);
            vh.item_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        // Any type other than classic, ignoring case, shows the head-to-head line: for example "W
        // 3", "D 1", "L 2" and "GD 5".
        if (type.equalsIgnoreCase("classic")) {
            vh.h2hLayout.setVisibility(View.GONE);
        } else {
            vh.h2hLayout.setVisibility(View.VISIBLE);

            vh.wins.setText("W " + object.getWon());
            vh.draws.setText("D " + object.getDrew());
            vh.losses.setText("L " + object.getLost());
            vh.gd.setText("GD " + object.getGoal_diff());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
