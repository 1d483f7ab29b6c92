/*
 * Holds the four text views of one fixture row, looked up once when the row is created so the
 * adapter can refill them on every bind without searching the view tree again.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.R;

public class FixtureVH extends RecyclerView.ViewHolder {
    public TextView round, match, date, result;

    public FixtureVH(View itemView) {
        super(itemView);

        round = itemView.findViewById(R.id.round);
        match = itemView.findViewById(R.id.match);
        date = itemView.findViewById(R.id.date);
        result = itemView.findViewById(R.id.result);
    }
}
