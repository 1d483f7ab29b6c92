/*
 * Shows the user's own team history in a full-screen HistoryFragment, under an action bar with an
 * up arrow. onCreate places the fragment and, 200 ms later, gives it FantasyFootball.myTeam. The
 * fragment then either loads the team's last history entry or shows its empty-history message.
 * onResume registers this activity as the connectivity listener and shows the internet snackbar if
 * the device is offline. Later network changes arrive in onNetworkConnectionChanged. Custom fonts
 * come from the Calligraphy context wrapper installed in attachBaseContext.
 */
package com.dordenex.footballfantasy.Activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.HistoryFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HistoryActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    private FrameLayout root_FrameLayout;
    private HistoryFragment historyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);


        root_FrameLayout = (FrameLayout) findViewById(R.id.activity_history);
        Functions.setUpStatusBar(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.my_team_history));

        historyFragment = HistoryFragment.newInstance(this, "0");

        // The fragment goes into the root FrameLayout itself. commit() only schedules the
        // transaction, so the fragment is not yet attached when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_history, historyFragment).commit();

        // The team is handed over on the main thread after a 200 ms delay rather than immediately,
        // so the fragment's calls below run once the committed transaction has had time to
        // execute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                historyFragment.currentTeam = FantasyFootball.myTeam;

                // An empty history list shows the message instead of loading anything. Otherwise
                // the last element is passed, for example index 4 when the list holds 5 entries.
                if (FantasyFootball.myTeam.history.size() != 0) {
                    historyFragment.updateMyTeamHistory(FantasyFootball.myTeam.id, FantasyFootball.myTeam.history.get(FantasyFootball.myTeam.history.size() - 1));
                } else {
                    historyFragment.showNoMyHistoryMessage();
                }
            }
        }, 200);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true, but only the home (up) arrow acts,
        // by closing the activity.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering on each resume makes this visible activity the receiver of later
        // connectivity changes.
        FantasyFootball.setConnectivityListener(this);

        // On resume the snackbar is shown only when offline. The second check's result is passed
        // on, which is false on this branch unless connectivity changed between the two calls.
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }

    }

    /**
     * Both button callbacks do nothing, so the internet check has no buttons to toggle on this
     * screen.
     */
    @Override
    public void disableButtons() {
    }

    @Override
    public void enableButtons() {
    }
}
