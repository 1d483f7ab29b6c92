/*
 * Connects ChallengeFragment's four view fields to the views in its inflated layout and clears
 * them again. The constructor looks up the tab layout and the three containers by id in source,
 * throwing if one is missing or of the wrong type. unbind sets the same fields back to null and
 * may be called only once.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class ChallengeFragment_ViewBinding implements Unbinder {
    private ChallengeFragment target;

    @UiThread
    public ChallengeFragment_ViewBinding(ChallengeFragment target, View source) {
        this.target = target;

        // The quoted field name appears in the exception message if this lookup fails.
        target.tabs_TabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs_TabLayout'", TabLayout.class);
        target.container1_FrameLayout = Utils.findRequiredViewAsType(source, R.id.container1, "field 'container1_FrameLayout'", FrameLayout.class);
        target.container2_FrameLayout = Utils.findRequiredViewAsType(source, R.id.container2, "field 'container2_FrameLayout'", FrameLayout.class);
        target.container3_FrameLayout = Utils.findRequiredViewAsType(source, R.id.container3, "field 'container3_FrameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChallengeFragment target = this.target;
        // A second call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabs_TabLayout = null;
        target.container1_FrameLayout = null;
        target.container2_FrameLayout = null;
        target.container3_FrameLayout = null;
    }
}
