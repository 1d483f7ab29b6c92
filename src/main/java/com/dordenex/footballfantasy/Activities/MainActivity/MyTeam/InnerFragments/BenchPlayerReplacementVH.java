/*
 * Caches the views of one replacement row, built on a plain View rather than inside a
 * RecyclerView, and wires two taps to OnReplacementItemClickListener. Tapping the row reports this
 * row's position value, and tapping the info icon reports its id. Both listeners read position and
 * id at click time, so later changes to those public fields change what is reported.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class BenchPlayerReplacementVH {
    private OnReplacementItemClickListener mListener;
    public String position;
    public String id;
    /**
     * When true, row taps are ignored; info taps still go through.
     */
    public boolean isSelectedPlayer = false;

    public FrameLayout dragHandle;
    public FrameLayout container;
    public ImageView playerOutline;
    public ImageView playerStripes;
    public TextView name;
    public TextView points;
    public TextView team;
    public TextView value;
    public ImageView formIcon;
    public TextView form;
    public ImageView info;
    public LinearLayout cover;
    public LinearLayout slot;
    public ImageView inArrow;
    public ImageView outArrow;

    private View.OnClickListener infoClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onInfoClick(id);
                }
            };

    private View.OnClickListener replacementClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSelectedPlayer) {
                        mListener.onReplacementClick(position);
                    }
                }
            };

    public BenchPlayerReplacementVH(View view, OnReplacementItemClickListener listener, String position, String id) {
        dragHandle = (FrameLayout) view.findViewById(R.id.player_icon);
        container = (FrameLayout) view.findViewById(R.id.container);
        playerOutline = (ImageView) view.findViewById(R.id.player_outline);
        playerStripes = (ImageView) view.findViewById(R.id.player_stripes);
        name = (TextView) view.findViewById(R.id.team_name);
        points = (TextView) view.findViewById(R.id.points);
        team = (TextView) view.findViewById(R.id.real_name);
        value = (TextView) view.findViewById(R.id.value);
        formIcon = (ImageView) view.findViewById(R.id.form_icon);
        form = (TextView) view.findViewById(R.id.standing);
        info = (ImageView) view.findViewById(R.id.info);
        cover = (LinearLayout) view.findViewById(R.id.cover);
        slot = (LinearLayout) view.findViewById(R.id.slot);
        inArrow = (ImageView) view.findViewById(R.id.in_arrow);
        outArrow = (ImageView) view.findViewById(R.id.out_arrow);

        // The listener fields are initialised before this constructor body runs, so they exist
        // when attached here. mListener is assigned a few lines later, which works because clicks
        // only arrive after construction.
        view.setOnClickListener(replacementClickListener);
        info.setOnClickListener(infoClickListener);

        this.position = position;
        this.id = id;

        mListener = listener;
    }

    /**
     * Implemented by whoever builds these rows, to receive the row's position string or the
     * player's id.
     */
    public interface OnReplacementItemClickListener {
        void onReplacementClick(String position);

        void onInfoClick(String id);
    }
}
