/*
 * Fills ChallengeVH's four text fields with a row's views by id, throwing an exception that names
 * the field if a view is missing or of another type. unbind sets the fields back to null and drops
 * the holder reference, so a second call throws IllegalStateException.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class ChallengeVH_ViewBinding implements Unbinder {
    private ChallengeVH target;

    @UiThread
    public ChallengeVH_ViewBinding(ChallengeVH target, View source) {
        this.target = target;

        // Lookups run inside the row view passed as source, so each id resolves within that row
        // only.
        target.homeTeam_TextView = Utils.findRequiredViewAsType(source, R.id.home_team, "field 'homeTeam_TextView'", TextView.class);
        target.betAmount_TextView = Utils.findRequiredViewAsType(source, R.id.bet_amount, "field 'betAmount_TextView'", TextView.class);
        target.result_TextView = Utils.findRequiredViewAsType(source, R.id.result, "field 'result_TextView'", TextView.class);
        target.awayTeam_TextView = Utils.findRequiredViewAsType(source, R.id.away_team, "field 'awayTeam_TextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChallengeVH target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeTeam_TextView = null;
        target.betAmount_TextView = null;
        target.result_TextView = null;
        target.awayTeam_TextView = null;
    }
}
