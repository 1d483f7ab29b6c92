/*
 * Holds the views of one team row, each looked up once by id when the holder is built. Four of
 * them (item_layout, info, button1 and button2) send their clicks to onClick. onClick passes the
 * clicked view and the row's layout position to the OnRowItemClickListener. setmListener must be
 * called before any click is handled, because mListener starts as null.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;

public class TeamItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Set only through setmListener; onClick calls it without a null check.
     */
    private OnRowItemClickListener mListener;

    public LinearLayout titlesLayout;
    public TextView teamName, realName;

    public AppCompatImageView info;
    public FrameLayout valuesLayout;
    public TextView standing, points;
    public ImageView formIcon;

    public RelativeLayout item_layout;
    public RelativeLayout item1_layout, item2_layout;
    public TextView wins, draws, losses;

    public TextView button1, button2;

    /**
     * findViewById returns null for an id the layout lacks; item_layout, info, button1 and button2
     * then get listeners, so those four must exist in any layout given to this holder.
     */
    public TeamItemVH(View itemView) {
        super(itemView);

        titlesLayout = (LinearLayout) itemView.findViewById(R.id.titles_layout);
        teamName = (TextView) itemView.findViewById(R.id.team_name);
        teamAndPosition = (LinearLayout) itemView.findViewById(R.id.team_and_position);
        realName = (TextView) itemView.findViewById(R.id.real_name);
        info = (AppCompatImageView) itemView.findViewById(R.id.info);

        valuesLayout = (FrameLayout) itemView.findViewById(R.id.values_layout);
        formIcon = (ImageView) itemView.findViewById(R.id.form_icon);
        standing = (TextView) itemView.findViewById(R.id.standing);
        points = (TextView) itemView.findViewById(R.id.points);

        additionalFields = (LinearLayout) itemView.findViewById(R.id.additional_fields);

        button1 = (TextView) itemView.findViewById(R.id.button1);
        button2 = (TextView) itemView.findViewById(R.id.button2);

        title1 = (TextView) itemView.findViewById(R.id.title1);
        title2 = (TextView) itemView.findViewById(R.id.title2);

        item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        item1_layout = (RelativeLayout) itemView.findViewById(R.id.item1_layout);
        item2_layout = (RelativeLayout) itemView.findViewById(R.id.item2_layout);

        h2hLayout = (LinearLayout) itemView.findViewById(R.id.h2h_layout);

        wins = (TextView) itemView.findViewById(R.id.wins);
        draws = (TextView) itemView.findViewById(R.id.draws);
        losses = (TextView) itemView.findViewById(R.id.losses);
        gd = (TextView) itemView.findViewById(R.id.gd);

        item_layout.setOnClickListener(this);
        info.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener tells the sources apart by the view passed in; getLayoutPosition gives the
        // row's position as of the latest layout pass.
        mListener.onItemClick(v, getLayoutPosition());
    }

    /**
     * Although declared below the methods, these fields are assigned in the constructor like the
     * others.
     */
    public TextView gd, title1, title2;
    public LinearLayout additionalFields, teamAndPosition, h2hLayout;

    public void setmListener(OnRowItemClickListener mListener) {
        this.mListener = mListener;
    }
}
