/*
 * Connects OneVSOneActivity's annotated fields to views in its layout and attaches the opponent
 * label's click handler. The constructors look up each view by id and throw an exception naming
 * the field if a required view is missing or has the wrong type. unbind later clears those fields
 * and the listener. Binding must happen after the layout is set, and unbind may run only once per
 * binding.
 */
package com.dordenex.footballfantasy.Activities.OneVSOneActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class OneVSOneActivity_ViewBinding implements Unbinder {
  private OneVSOneActivity target;

  /**
   * Keeps the opponent view so unbind can detach the listener set on it.
   */
  private View view2131231073;

  @UiThread
  public OneVSOneActivity_ViewBinding(OneVSOneActivity target) {
    // Uses the window's decor view as the search root, since it contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OneVSOneActivity_ViewBinding(final OneVSOneActivity target, View source) {
    this.target = target;

    View view;
    target.scrollview_ScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview_ScrollView'", ScrollView.class);
    target.loading_RelativeLayout = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading_RelativeLayout'", RelativeLayout.class);
    target.loading_ProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progressBar, "field 'loading_ProgressBar'", ProgressBar.class);
    target.teamName_TextView = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'teamName_TextView'", TextView.class);
    target.matchInfoContainer_LinearLayout = Utils.findRequiredViewAsType(source, R.id.match_info_container, "field 'matchInfoContainer_LinearLayout'", LinearLayout.class);
    // Looked up as a plain view first, so the same reference fills the field and receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.opponent, "field 'opponent_TextView' and method 'onViewClicked'");
    target.opponent_TextView = Utils.castView(view, R.id.opponent, "field 'opponent_TextView'", TextView.class);
    view2131231073 = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // then forwards to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.opponentContainer_LinearLayout = Utils.findRequiredViewAsType(source, R.id.opponent_container, "field 'opponentContainer_LinearLayout'", LinearLayout.class);
    target.myTeam_TextView = Utils.findRequiredViewAsType(source, R.id.my_team, "field 'myTeam_TextView'", TextView.class);
    target.myTeamContainer_LinearLayout = Utils.findRequiredViewAsType(source, R.id.my_team_container, "field 'myTeamContainer_LinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneVSOneActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollview_ScrollView = null;
    target.loading_RelativeLayout = null;
    target.loading_ProgressBar = null;
    target.teamName_TextView = null;
    target.matchInfoContainer_LinearLayout = null;
    target.opponent_TextView = null;
    target.opponentContainer_LinearLayout = null;
    target.myTeam_TextView = null;
    target.myTeamContainer_LinearLayout = null;

    // Removing the listener drops the view's reference to the activity through this binding.
    view2131231073.setOnClickListener(null);
    view2131231073 = null;
  }
}
