/*
 * Runs the match center screen. It shows a list of results for one round first, then stacks a
 * match detail or a single-club fragment on top when a row is tapped. The activity owns the
 * loading overlay that the fragments show and hide through the public field. It needs
 * FantasyFootball.config and closes at once without it. While resumed, it is the connectivity
 * listener and shows a snackbar when the device is offline.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.Activities.MainActivity.ClubStats.ClubStatsContainerFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MatchCenterActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    /**
     * Public so the fragments can show and hide this overlay around their requests.
     */
    public RelativeLayout loading_RelativeLayout;
    private ProgressBar loading_ProgressBar;

    private ResultsFragment resultsFragment;
    /**
     * Holds the most recently opened match fragment. It is replaced on each openMatchResults call.
     */
    public MatchFragment matchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_center);

        loading_RelativeLayout = (RelativeLayout) findViewById(R.id.loading);
        loading_ProgressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        // The three-dot bounce drawable from the spinkit library replaces the default
        // indeterminate spinner.
        ThreeBounce loadingSpace = new ThreeBounce();
        loading_ProgressBar.setIndeterminateDrawable(loadingSpace);

        // setup status bar
        Functions.setUpStatusBar(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.match_center));

        // Created before the config check, but it is only added to the container when config is
        // present.
        resultsFragment = new ResultsFragment();

        if (FantasyFootball.config == null) {
            finish();
            return;
        }

        /**If it's round 1, show round 1, else show last week round's result**/
        int round_to_show = Integer.valueOf(FantasyFootball.config.current_round) - 1;
        // Only a result of exactly 0 is raised to 1. For example, current round "5" loads round 4,
        // and current round "1" loads round 1.
        if (round_to_show == 0) round_to_show = 1;

        // commit() only schedules the add. loadData just enqueues the request, and its callback
        // later reads views and matchCenterActivity that are set in the fragment's onViewCreated.
        getSupportFragmentManager().beginTransaction().add(R.id.container, resultsFragment,"results").commit();
        resultsFragment.loadData(round_to_show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Delegates to onBackPressed so the up arrow also pops the stacked fragment and clears
            // the overlay.
            onBackPressed();
        }
        // Returns true for every item, not just home.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The super call pops the back stack first. If a detail load is still showing the overlay,
        // it is hidden here so it does not cover the results list.
        super.onBackPressed();

        if (loading_RelativeLayout.getVisibility() == View.VISIBLE)
            Functions.hideLoading(loading_RelativeLayout);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper applies the library's font handling to views inflated with this
        // context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FantasyFootball.setConnectivityListener(this);
        // Only the offline case is reported here. Later changes arrive through
        // onNetworkConnectionChanged.
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, this);
    }

    public void openMatchResults(String match_id) {

        // Creating the fragment starts its load once its view exists.
        matchFragment = MatchFragment.newInstance(this, match_id);

        // The new fragment is added over the results list, which is hidden rather than removed.
        // Popping the "results" entry restores that list with its data and scroll position.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right)
                .add(R.id.container, matchFragment, "match")
                .addToBackStack("results")
                .hide(resultsFragment)
                .commit();
    }

    public void openSingleClub(String teamName) {

        // Uses the same stacking and back-stack pattern as openMatchResults, with the club screen
        // in place of the match detail.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right)
                .add(R.id.container, ClubStatsContainerFragment.newInstance(this, teamName), "singleClub")
                .addToBackStack("results")
                .hide(resultsFragment)
                .commit();
    }

    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }
}
