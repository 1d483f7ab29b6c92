/*
 * Holds one history row's views, looked up once per inflated row so that binding does not search
 * the layout again.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class PlayerHistoryVH extends RecyclerView.ViewHolder {

    public TextView round;
    public TextView opponnent;
    public TextView minutes;
    public LinearLayout stats;
    public TextView points;
    public TextView additionalStats;

    public PlayerHistoryVH(View view) {
        super(view);

        round=view.findViewById(R.id.round);
        opponnent=view.findViewById(R.id.match);
        // The minutes text lives in the view with id date, and the points text in the one with id
        // result.
        minutes=view.findViewById(R.id.date);
        stats=view.findViewById(R.id.stats);
        points=view.findViewById(R.id.result);
        additionalStats=view.findViewById(R.id.additional_stats);
    }
}
