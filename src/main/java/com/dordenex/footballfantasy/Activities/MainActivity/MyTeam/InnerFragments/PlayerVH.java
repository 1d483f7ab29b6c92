/*
 * Caches by id the seven child views of one player figure, so callers can fill them without
 * repeated lookups. It attaches no listeners and keeps no reference to the root view.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class PlayerVH {
    public ImageView outline;
    public TextView name;
    public ImageView stripes;
    public ImageView noStripes;
    public TextView captain;
    public FrameLayout dress;
    public TextView lastRoundPts;

    public PlayerVH(View view) {
        outline = (ImageView) view.findViewById(R.id.outline);
        name = (TextView) view.findViewById(R.id.lastname);
        stripes = (ImageView) view.findViewById(R.id.stripes);
        noStripes = (ImageView) view.findViewById(R.id.no_stripes);
        captain = (TextView) view.findViewById(R.id.captain);
        dress = (FrameLayout) view.findViewById(R.id.dress);
        lastRoundPts = (TextView) view.findViewById(R.id.last_round_points);
    }
}
