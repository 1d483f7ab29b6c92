/*
 * Links the three view fields of MyPlayersContainerFragment to views found by id in the given
 * source view. ButterKnife.bind creates this object and returns it as the Unbinder. Each lookup is
 * required, and a missing view or one of the wrong type fails with a message naming the field.
 * unbind sets the fields back to null and can run only once.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class MyPlayersContainerFragment_ViewBinding implements Unbinder {
  private MyPlayersContainerFragment target;

  @UiThread
  public MyPlayersContainerFragment_ViewBinding(MyPlayersContainerFragment target, View source) {
    this.target = target;

    // The quoted field description appears in the exception thrown when the id is absent or the
    // view is not the expected type.
    target.tabs_TabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs_TabLayout'", TabLayout.class);
    target.container1_FrameLayout = Utils.findRequiredViewAsType(source, R.id.container1, "field 'container1_FrameLayout'", FrameLayout.class);
    target.container2_FrameLayout = Utils.findRequiredViewAsType(source, R.id.container2, "field 'container2_FrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPlayersContainerFragment target = this.target;
    // A second unbind throws here instead of quietly repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are cleared, so this binding holds nothing
    // after unbind.
    this.target = null;

    target.tabs_TabLayout = null;
    target.container1_FrameLayout = null;
    target.container2_FrameLayout = null;
  }
}
