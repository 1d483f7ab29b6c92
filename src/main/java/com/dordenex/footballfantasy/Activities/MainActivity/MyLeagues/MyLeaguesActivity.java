/*
 * Hosts three league pages (create, join and manage) in a ViewPager driven by a row of three tab
 * buttons. A tab click resets every tab's colours, highlights the chosen tab, retitles the action
 * bar and moves the pager. A swipe performs a click on the matching tab, so both paths end in the
 * same onClick. Every click is also forwarded to the create-league fragment first. The activity
 * also shows a connectivity snackbar, closes on the Up button, and hides the keyboard when the
 * user taps outside a focused text field.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments.CreateLeagueFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments.JoinLeagueFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments.ManageLeaguesFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;
import com.dordenex.footballfantasy.ViewPagerAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyLeaguesActivity extends AppCompatActivity implements View.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener,
        SetUpButtonsForInternetCheck {

    private RelativeLayout createLeagueButton;
    private ImageView createLeagueIcon;

    private RelativeLayout joinLeagueButton;
    private ImageView joinLeagueIcon;

    private RelativeLayout manageLeaguesButton;
    private ImageView manageLeaguesIcon;

    private ViewPager viewpager;
    private CreateLeagueFragment createLeagueFragment;
    private JoinLeagueFragment joinLeagueFragment;
    /**
     * Public so the create-league page can reload it after a league is created.
     */
    public ManageLeaguesFragment manageLeaguesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_leagues);

        Functions.setUpStatusBar(this);

        // The title set here is replaced as soon as the first tab is selected below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(getString(R.string.account_settings));

        viewpager = (ViewPager) findViewById(R.id.viewpager);

        createLeagueButton = (RelativeLayout) findViewById(R.id.create_league_button);
        createLeagueIcon = (ImageView) findViewById(R.id.create_league_icon);
        joinLeagueButton = (RelativeLayout) findViewById(R.id.join_league_button);
        joinLeagueIcon = (ImageView) findViewById(R.id.join_league_icon);
        manageLeaguesButton = (RelativeLayout) findViewById(R.id.manage_leagues_button);
        manageLeaguesIcon = (ImageView) findViewById(R.id.manage_leagues_icon);

        // The pager and fragment fields must exist before the click below, because onClick uses
        // both.
        setupViewPager(viewpager);

        // Selects the first tab through the normal click path, so the initial highlight, title and
        // page match a user tap.
        createLeagueButton.performClick();
    }

    /**
     * Empty: no views of this activity are locked during requests.
     */
    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }

    @Override
    public void onClick(View v) {
        // Every click reaches the create-league fragment before the tab switch runs. The
        // fragment's switch does nothing for ids it does not match, so tab clicks pass through it
        // unchanged.
        createLeagueFragment.onClick(v);

        switch (v.getId()) {
            case R.id.create_league_button:
                // Resetting before highlighting leaves only the chosen tab in the accent colour.
                // Each index passed to setCurrentItem must match the order in which fragments are
                // added in setupViewPager.
                resetAllButtons();
                setButton(createLeagueButton, createLeagueIcon, getString(R.string.create_league));
                viewpager.setCurrentItem(0);
                break;
            case R.id.join_league_button:
                resetAllButtons();
                setButton(joinLeagueButton, joinLeagueIcon, getString(R.string.join_league));
                viewpager.setCurrentItem(1);
                break;
            case R.id.manage_leagues_button:
                resetAllButtons();
                setButton(manageLeaguesButton, manageLeaguesIcon, getString(R.string.manage_leagues));
                viewpager.setCurrentItem(2);
                break;
        }
    }

    private void setButton(RelativeLayout layout, ImageView icon, String title) {
        layout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        // A selected tab gets an accent background and a white icon, while resetAllButtons gives
        // the inverse: a primary background and an accent icon.
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setTitle(title);
    }

    private void resetAllButtons() {
        createLeagueButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        joinLeagueButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        manageLeaguesButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        createLeagueIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        joinLeagueIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
        manageLeaguesIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        createLeagueFragment = new CreateLeagueFragment();
        joinLeagueFragment = new JoinLeagueFragment();
        manageLeaguesFragment = new ManageLeaguesFragment();

        adapter.addFragment(createLeagueFragment);
        adapter.addFragment(joinLeagueFragment);
        adapter.addFragment(manageLeaguesFragment);

        // A limit of 4 is more than the three pages, so no page is torn down when off screen and
        // each fragment keeps its views and entered text.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes are turned into tab clicks so the highlight and title follow the page.
                switch (position) {
                    case 0:
                        createLeagueButton.performClick();
                        break;
                    case 1:
                        joinLeagueButton.performClick();
                        break;
                    case 2:
                        manageLeaguesButton.performClick();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library, which applies its fonts to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for connectivity changes each time it comes to the front. At
        // resume the snackbar is shown only when offline.
        FantasyFootball.setConnectivityListener(this);

        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so no menu item is passed on to further handling.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // A press outside the focused text field's visible area clears its focus and hides the
        // keyboard. For example, with an empty fee field focused, tapping empty space makes the
        // create page fill it with "0". The event is still passed on, so the tap reaches its
        // target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
