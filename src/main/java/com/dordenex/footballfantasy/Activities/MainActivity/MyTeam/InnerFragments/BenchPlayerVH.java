/*
 * Holds the views of one bench player row for BenchAdapter, and forwards taps on the row and on
 * its info icon to an OnRowItemClickListener with the row's position. Extending the drag library's
 * holder gives it the drag state flags that BenchAdapter reads while binding.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.OnRowItemClickListener;
import com.dordenex.footballfantasy.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

public class BenchPlayerVH extends AbstractDraggableItemViewHolder implements View.OnClickListener {
    private OnRowItemClickListener mListener;

    public FrameLayout dragHandle;
    public FrameLayout container;
    public ImageView playerOutline;
    public ImageView playerStripes;
    public TextView name;
    public TextView team;
    public TextView value;
    public TextView points;
    public ImageView formIcon;
    public TextView form;
    public ImageView info;
    public LinearLayout cover;
    public LinearLayout slot;
    public ImageView inArrow;
    public ImageView outArrow;

    public BenchPlayerVH(View view) {
        super(view);

        dragHandle = (FrameLayout) view.findViewById(R.id.player_icon);
        container = (FrameLayout) view.findViewById(R.id.container);
        playerOutline = (ImageView) view.findViewById(R.id.player_outline);
        playerStripes = (ImageView) view.findViewById(R.id.player_stripes);
        name = (TextView) view.findViewById(R.id.team_name);
        team = (TextView) view.findViewById(R.id.real_name);
        value = (TextView) view.findViewById(R.id.value);
        points = (TextView) view.findViewById(R.id.points);
        formIcon = (ImageView) view.findViewById(R.id.form_icon);
        form = (TextView) view.findViewById(R.id.standing);
        info = (ImageView) view.findViewById(R.id.info);
        cover = (LinearLayout) view.findViewById(R.id.cover);
        slot = (LinearLayout) view.findViewById(R.id.slot);
        inArrow = (ImageView) view.findViewById(R.id.in_arrow);
        outArrow = (ImageView) view.findViewById(R.id.out_arrow);

        // Listeners and tags are attached only to an untagged view, so an already set-up view is
        // not wired twice. The tags also give the listener a way to tell a row tap from an info
        // tap.
        if (view.getTag() == null) {
            view.setOnClickListener(this);
            info.setOnClickListener(this);
            view.setTag("player_layout");
            info.setTag("details");
        }
    }

    /**
     * Must be set before the first click; BenchAdapter does this right after creating the holder.
     */
    public void setmListener(OnRowItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Passes the tapped view along with the row's position from the latest layout.
        mListener.onItemClick(v, getLayoutPosition());
    }
}
