/*
 * Binds MyTeamContainerFragment's tab bar and two frame layouts from the inflated view, and clears
 * those fields again on unbind.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyTeamContainer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class MyTeamContainerFragment_ViewBinding implements Unbinder {
  private MyTeamContainerFragment target;

  @UiThread
  public MyTeamContainerFragment_ViewBinding(MyTeamContainerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the view or is of another type, naming the
    // field in the message.
    target.tabs_TabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs_TabLayout'", TabLayout.class);
    target.container1_FrameLayout = Utils.findRequiredViewAsType(source, R.id.container1, "field 'container1_FrameLayout'", FrameLayout.class);
    target.container2_FrameLayout = Utils.findRequiredViewAsType(source, R.id.container2, "field 'container2_FrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTeamContainerFragment target = this.target;
    // Clearing target first makes a second unbind fail here rather than nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs_TabLayout = null;
    target.container1_FrameLayout = null;
    target.container2_FrameLayout = null;
  }
}
