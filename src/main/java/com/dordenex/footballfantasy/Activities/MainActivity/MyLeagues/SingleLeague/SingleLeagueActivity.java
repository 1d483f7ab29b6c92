/*
 * Hosts one league's pages in a ViewPager under a bottom bar of tab buttons. Button clicks and
 * page swipes keep each other in sync. onCreate reads the league id, type, starting round and
 * member count from the launching intent. It then builds the pages in order: members first, then
 * either info or edit depending on isEdit, then the H2H match center only for h2h leagues. After
 * that it selects the first tab and calls loadData. loadData fetches the league once and hands the
 * result to the members page and to whichever of the edit or info pages exists.
 */
package com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.H2HMatchCenterFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.LeagueEditFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.LeagueInfoFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.LeagueMembersFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;
import com.dordenex.footballfantasy.ViewPagerAdapter;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SingleLeagueActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {

    private RelativeLayout activitySingleLeague;
    private ViewPager viewpager;
    private LeagueMembersFragment leagueMembersFragment;
    private LeagueInfoFragment leagueInfoFragment;
    private RelativeLayout loading;
    private ProgressBar loadingProgressBar;
    private LeagueEditFragment leagueEditFragment;
    /**
     * Read straight from the intent; leagueId goes to the pages and the league request.
     */
    public String leagueId;
    private RelativeLayout leagueMembersButton, leagueInfoButton, h2hMatchesButton;
    private ImageView leagueMembersIcon, leagueInfoIcon, h2hMatchesIcon;
    private H2HMatchCenterFragment h2HMatchCenterFragment;
    private boolean isH2HLeague = false;
    /**
     * Parsed from the intent's string extra, with a fallback to the configured current round in
     * onCreate.
     */
    private int starting_round;
    private LinearLayout bottomBar;
    /**
     * Kept as the raw intent string; it is parsed to an int only when the H2H page is built.
     */
    public String members;

    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_league);
        activitySingleLeague = findViewById(R.id.activity_single_league);
        viewpager = findViewById(R.id.viewpager);
        bottomBar = findViewById(R.id.bottom_bar);
        leagueMembersButton = findViewById(R.id.league_members_button);
        leagueMembersIcon = findViewById(R.id.league_members_icon);
        leagueInfoButton = findViewById(R.id.league_info_button);
        leagueInfoIcon = findViewById(R.id.league_info_icon);
        h2hMatchesButton = findViewById(R.id.h2h_matches_button);
        h2hMatchesIcon = findViewById(R.id.h2h_matches_icon);
        loading = findViewById(R.id.loading);
        loadingProgressBar = findViewById(R.id.loading_progressBar);

        Functions.setUpStatusBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        ThreeBounce bounce = new ThreeBounce();
        loadingProgressBar.setIndeterminateDrawable(bounce);

        leagueId = getIntent().getStringExtra("league_id");
        // The match ignores case, so both "h2h" and "H2H" give an H2H league.
        isH2HLeague = getIntent().getStringExtra("league_type").equalsIgnoreCase("h2h");
        // Integer.valueOf throws NumberFormatException on a missing or non-numeric extra, so
        // either case falls back to the configured current round.
        try {
            starting_round = Integer.valueOf(getIntent().getStringExtra("starting_round"));
        } catch (NumberFormatException e) {
            starting_round = Integer.valueOf(FantasyFootball.config.current_round);
        }
        members = getIntent().getStringExtra("members");

        // The pages must exist before the tab is selected and before loadData's callback uses the
        // fragments.
        setupViewPager(viewpager);
        // Going through performClick sets the highlight, page and title the same way a tap on the
        // members button would.
        leagueMembersButton.performClick();
        loadData();

    }

    public void loadData() {
        Functions.showLoading(loading);
        api_calls.getLeague(FantasyFootball.site_id, FantasyFootball.access_token, leagueId, "1", "100").enqueue(new retrofit2.Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, retrofit2.Response<GeneralResponse> response) {
                // A null body is routed to onFailure, so both kinds of failure hide the loading
                // view and show the same toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().isSuccess()) {
                    // setupViewPager creates exactly one of the edit and info fragments, so a null
                    // check on the edit fragment picks the right page.
                    leagueMembersFragment.loadData(response.body().getLeague());
                    if (leagueEditFragment != null) {
                        leagueEditFragment.loadData(response.body().getLeague());
                    } else {
                        leagueInfoFragment.loadData(response.body().getLeague());
                    }
                    Functions.hideLoading(loading);
                } else {
                    Functions.hideLoading(loading);
                    Functions.showToast(SingleLeagueActivity.this, getString(R.string.general_error));
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.hideLoading(loading);
                Functions.showToast(SingleLeagueActivity.this, getString(R.string.general_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Page indexes 0, 1 and 2 follow the order of addFragment in setupViewPager. Index 2
        // exists only when the H2H page was added.
        switch (v.getId()) {
            case R.id.league_members_button:
                resetAllButtons();
                setButton(leagueMembersButton, leagueMembersIcon);
                viewpager.setCurrentItem(0);
                // A league_name extra of "Weekend Cup" gives the title "Weekend Cup Members".
                getSupportActionBar().setTitle(getIntent().getStringExtra("league_name") + " Members");
                break;
            case R.id.league_info_button:
                resetAllButtons();
                setButton(leagueInfoButton, leagueInfoIcon);
                viewpager.setCurrentItem(1);
                getSupportActionBar().setTitle(getIntent().getStringExtra("league_name") + " Info");
                break;
            case R.id.h2h_matches_button:
                resetAllButtons();
                setButton(h2hMatchesButton, h2hMatchesIcon);
                viewpager.setCurrentItem(2);
                getSupportActionBar().setTitle("H2H Match Center");
                break;
            default:
                break;
        }
    }

    /**
     * Marks one tab as selected with an accent background and a white icon. resetAllButtons must
     * run first so that only one tab looks selected.
     */
    private void setButton(RelativeLayout b, ImageView i) {
        b.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        i.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns all three tabs to the unselected look: primary background and accent-tinted icon.
     */
    private void resetAllButtons() {
        leagueMembersButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        leagueInfoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        h2hMatchesButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        leagueMembersIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP);
        leagueInfoIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP);
        h2hMatchesIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.SRC_ATOP);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        leagueMembersFragment = (LeagueMembersFragment) LeagueMembersFragment.newInstance(this,
                leagueId,
                getIntent().getBooleanExtra("isEdit", false));
        adapter.addFragment(leagueMembersFragment);
        // The second page depends on the isEdit extra: a read-only info page by default, or an
        // edit page when the extra is true.
        if (!getIntent().getBooleanExtra("isEdit", false)) {
            leagueInfoFragment = new LeagueInfoFragment();
            adapter.addFragment(leagueInfoFragment);
        } else {
            leagueEditFragment = new LeagueEditFragment();
            adapter.addFragment(leagueEditFragment);
        }

        // members is compared as text, so a league whose members extra is "1" gets no H2H page and
        // keeps a two-button bar.
        if (isH2HLeague && !members.equalsIgnoreCase("1")) {
            // A weight sum of 3 makes room for the third button that becomes visible on the next
            // line.
            bottomBar.setWeightSum(3.0f);
            h2hMatchesButton.setVisibility(View.VISIBLE);
            h2HMatchCenterFragment = H2HMatchCenterFragment.newInstance(this,
                    leagueId,
                    starting_round,
                    Integer.valueOf(members));
            adapter.addFragment(h2HMatchCenterFragment);
        }

        // A limit of 4 is above the three pages this adapter can hold, so no page is destroyed
        // while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        leagueMembersButton.performClick();
                        break;
                    case 1:
                        leagueInfoButton.performClick();
                        break;
                    case 2:
                        h2hMatchesButton.performClick();
                        break;
                    default:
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
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for connectivity changes each time it resumes; changes show a
        // snackbar through onNetworkConnectionChanged.
        FantasyFootball.setConnectivityListener(this);

        // If the device is already offline on resume, the offline snackbar is shown at once
        // instead of waiting for a change.
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    /**
     * This method and enableButtons are empty, so callbacks from the internet check change nothing
     * on this screen.
     */
    @Override
    public void disableButtons() {


    }

    @Override
    public void enableButtons() {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity. The method returns true for every item, so all menu
        // items count as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
