/*
 * Shows the account settings screen. onCreate sets up the status bar, an accent-coloured action
 * bar with an up arrow, and click listeners on the two entries. onResume registers the activity as
 * the app's connectivity listener and shows the no-internet snackbar at once if offline. Later
 * network changes arrive through onNetworkConnectionChanged, which hands them to
 * Functions.showInternetSnackBar. Because the activity implements SetUpButtonsForInternetCheck,
 * that helper also calls its empty enable and disable methods.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Settings screen opened from the drawer's settings button. It lists two entries: one opens
 * UpdateAccountDetails and one opens ChangePasswordActivity. Both read FantasyFootball.myTeam,
 * which MainActivity has loaded by then.
 */
public class AccountSettingsActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    /**
     * Both entries are looked up by id in activity_account_settings; the layout must contain them,
     * or the setOnClickListener calls in onCreate throw a NullPointerException.
     */
    private TextView updateAccountDetails;
    private TextView changePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        // Colours the status bar only from Lollipop on; older devices keep the theme's bar.
        Functions.setUpStatusBar(AccountSettingsActivity.this);

        // Requires a theme with an action bar, because getSupportActionBar returns null otherwise.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.account_settings));

        updateAccountDetails = (TextView) findViewById(R.id.update_account_details);
        changePassword = (TextView) findViewById(R.id.change_password);

        updateAccountDetails.setOnClickListener(this);
        changePassword.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers for connectivity changes each time the screen comes to the foreground.
        FantasyFootball.setConnectivityListener(this);

        // The snackbar is handled here only when offline. When online nothing is called, so an
        // earlier snackbar stays in the helper's shared field until a connected change is
        // reported.
        if (!ConnectivityReceiver.isConnected(this)) {
            // isConnected is false on this path, so the helper always takes its
            // snackbar-and-disable branch.
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    @Override
    public void onClick(View v) {
        // Neither screen takes extras.
        switch (v.getId()) {
            case R.id.update_account_details:
                startActivity(new Intent(AccountSettingsActivity.this, UpdateAccountDetails.class));
                break;
            case R.id.change_password:
                startActivity(new Intent(AccountSettingsActivity.this, ChangePasswordActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and every item reports as handled.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply custom fonts declared in XML layouts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Runs for each network broadcast while this activity is the registered listener. It
        // passes the connected state straight on, so the snackbar appears or disappears to match.
        Functions.showInternetSnackBar(isConnected, this);
    }

    /**
     * The entries only open other screens, which check the connection themselves, so both
     * toggles do nothing.
     */
    @Override
    public void disableButtons() {/*Not Used*/}

    @Override
    public void enableButtons() {/*Not Used*/}
}
