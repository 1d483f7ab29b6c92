/*
 * Connects ActiveGamesFragment's annotated view fields to the views of its inflated layout, and
 * clears them again. The constructor looks up each id in the given view and throws if a view is
 * absent or of another type. unbind nulls the same fields and the stored target, so it can succeed
 * only once.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordenex.footballfantasy.R;

public class ActiveGamesFragment_ViewBinding implements Unbinder {
  private ActiveGamesFragment target;

  @UiThread
  public ActiveGamesFragment_ViewBinding(ActiveGamesFragment target, View source) {
    this.target = target;

    // The description string names the field in the exception message when a lookup fails.
    target.list_RecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'list_RecyclerView'", RecyclerView.class);
    target.swipeLayout_SwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout_SwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.noMatches_TextView = Utils.findRequiredViewAsType(source, R.id.no_matches, "field 'noMatches_TextView'", TextView.class);
    target.loadingProgressBar_ProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_progressBar, "field 'loadingProgressBar_ProgressBar'", ProgressBar.class);
    target.loading_RelativeLayout = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading_RelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveGamesFragment target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding on to the destroyed view
    // hierarchy.
    target.list_RecyclerView = null;
    target.swipeLayout_SwipeRefreshLayout = null;
    target.noMatches_TextView = null;
    target.loadingProgressBar_ProgressBar = null;
    target.loading_RelativeLayout = null;
  }
}
