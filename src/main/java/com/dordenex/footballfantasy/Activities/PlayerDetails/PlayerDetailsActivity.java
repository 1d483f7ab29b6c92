/*
 * Shows one player's details: a header with name, team, position, value, fitness, points, a form
 * bar and recent outcomes, plus three pager tabs for overview, history and fixtures. onCreate
 * wires the views, creates the three fragments and builds the tabs. onResume registers for
 * connectivity events and loads at once when online. A later reconnect also triggers a load.
 * loadData fetches everything in one request and pushes the parts to the header and to each
 * fragment.
 */
package com.dordenex.footballfantasy.Activities.PlayerDetails;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.Fixture;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.POJOs.PlayerProfile;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;
import com.dordenex.footballfantasy.ViewPagerAdapter;
import com.philjay.valuebar.ValueBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlayerDetailsActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck {
    private API_calls api_calls;
    private TextView name, team, last5Games, currentValue, status, points, form, position_TextView;
    private ValueBar valueBar;
    private TabLayout tabs;
    private ViewPager viewpager;
    private OverviewFragment overviewFragment;
    private PlayerHistoryFragment historyFragment;
    private FixturesFragment fixturesFragment;
    private RelativeLayout loading_RelayiveLayout;
    private ProgressBar loading_ProgressBar;
    /**
     * Used as the player id when the launching intent carries no "player_id" extra.
     */
    private String player_id = "1807";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_details);
        Functions.setUpStatusBar(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
        getSupportActionBar().setTitle(this.getString(R.string.player_details));
        name = findViewById(R.id.team_name);
        team = findViewById(R.id.real_name);
        last5Games = findViewById(R.id.last_5_games);
        currentValue = findViewById(R.id.current_value);
        status = findViewById(R.id.status);
        points = findViewById(R.id.result);
        valueBar = findViewById(R.id.value_bar);

        form = findViewById(R.id.standing);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);

        loading_RelayiveLayout = findViewById(R.id.loading);
        loading_ProgressBar = findViewById(R.id.loading_progressBar);

        position_TextView = findViewById(R.id.position);
        // The layout's close button serves the dialog (PlayerDetailsFragment); here Up closes the screen.
        findViewById(R.id.close).setVisibility(View.GONE);

        // Swaps the progress bar's indeterminate drawable for a three-dot bouncing animation from
        // the spinkit library.
        Sprite threeBounce = new ThreeBounce();
        loading_ProgressBar.setIndeterminateDrawable(threeBounce);

        // The form bar is display-only with touch off and a range of 0 to 10. It starts at 0 so
        // the animation in loadData grows from empty.
        valueBar.setDrawMinMaxText(false);
        valueBar.setDrawValueText(false);
        valueBar.setDrawBorder(false);
        valueBar.setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        valueBar.setValue(0.0f);
        valueBar.setTouchEnabled(false);
        valueBar.setMinMax(0f, 10f);


        api_calls = API_client_master.getClient().create(API_calls.class);

        if (getIntent().getStringExtra("player_id") != null) {
            player_id = getIntent().getStringExtra("player_id");
        }

        // Order matters here. The pager needs its adapter before setupWithViewPager can create
        // tabs from its pages, and setupTabs then reads tabs 0 to 2, which exist only after that.
        setupViewPager();
        tabs.setupWithViewPager(viewpager);
        setupTabs();
    }

    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }

    /**
     * Shows the loading overlay, then fills the header and all three panes from one response; a
     * failed call hides the overlay and shows a toast.
     */
    private void loadData() {
        loading_RelayiveLayout.setVisibility(View.VISIBLE);

        api_calls.getPlayerDetails(FantasyFootball.site_id, player_id).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A missing body, such as from an unsuccessful HTTP status, is routed into
                // onFailure. Both cases therefore hide the overlay and show the same toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                final PlayerProfile playerProfile = response.body().getProfile();
                name.setText(playerProfile.getName());
                team.setText(playerProfile.getTeam());
                position_TextView.setVisibility(View.VISIBLE);
                position_TextView.setText(Player.getPositionShortStatic(PlayerDetailsActivity.this, playerProfile.getPosition()));
                // Shows current and starting value together, so "8.5" and "8.0" display as
                // "8.5/8.0M".
                currentValue.setText(playerProfile.getCurrent_value() + "/" + playerProfile.getStarting_value() + "M");
                status.setText(playerProfile.getFitness());
                points.setText(playerProfile.getPts_total());

                // The form text is parsed as a float, and the bar animates from 0 to that value
                // over 1000 ms.
                valueBar.animate(0.0f, Float.valueOf(playerProfile.getForm()), 1000);
                form.setText(playerProfile.getForm());

                last5Games.setText(getOutcomes(response.body().getFixtures(), playerProfile.getTeam()));

                // setValues writes to views that exist only after the overview fragment's
                // onViewCreated. If they are not there yet, the exception is caught and printed so
                // the rest of the response is still applied.
                try {
                    overviewFragment.setValues(playerProfile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                historyFragment.setAdapter(response.body().getHistory(), response.body().getFixtures());
                fixturesFragment.setAdapter(response.body().getFixtures());

                // The overlay is hidden only after the header and all three panes have been
                // filled.
                Functions.hideLoading(loading_RelayiveLayout);
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.hideLoading(loading_RelayiveLayout);
                Functions.showToast(PlayerDetailsActivity.this, PlayerDetailsActivity.this.getString(R.string.general_error));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen. The method returns true for every item, so each menu event counts
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The snackbar shows the new connection state, and a regained connection reloads the data.
        Functions.showInternetSnackBar(isConnected, this);

        if (isConnected) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on every resume so connectivity changes are delivered to this activity while
        // it is in front.
        FantasyFootball.setConnectivityListener(this);

        if (ConnectivityReceiver.isConnected(this)) {
           loadData();
        } else {
            // The connectivity check just returned false, so the snackbar is shown for the offline
            // state.
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    /**
     * Gives each of the three tabs its own inflated custom view holding only a title, so titles
     * can be dimmed and highlighted one by one.
     */
    private void setupTabs() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_title_only, null);
        TextView title = view.findViewById(R.id.title);
        title.setText(this.getString(R.string.overview));
        tabs.getTabAt(0).setCustomView(view);

        view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_title_only, null);
        title = view.findViewById(R.id.title);
        title.setText(getString(R.string.player_history));
        tabs.getTabAt(1).setCustomView(view);

        view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_title_only, null);
        title = view.findViewById(R.id.title);
        title.setText(getString(R.string.results));
        tabs.getTabAt(2).setCustomView(view);

        // Selecting a tab moves the pager to the same index, dims every title to 0.4 and then
        // brings the selected one back to full opacity.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
                disableAllTabs();
                setTabAlpha(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Highlights tab 0 at start-up, because the listener is added after that tab is already
        // selected and so is not called for it.
        disableAllTabs();
        setTabAlpha(tabs.getTabAt(0));
    }

    /**
     * Loops over exactly three tabs, matching the three fragments added in setupViewPager; each
     * title is set to 0.4 alpha.
     */
    private void disableAllTabs() {
        for (int x = 0; x < 3; x++) {
            TextView title = tabs.getTabAt(x).getCustomView().findViewById(R.id.title);
            title.setAlpha(0.4f);
        }
    }

    private void setTabAlpha(TabLayout.Tab tab) {
        TextView title = tab.getCustomView().findViewById(R.id.title);
        title.setAlpha(1.0f);
    }

    private void setupViewPager() {
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        overviewFragment = new OverviewFragment();
        historyFragment = new PlayerHistoryFragment();
        fixturesFragment = new FixturesFragment();
        adapter.addFragment(overviewFragment);
        adapter.addFragment(historyFragment);
        adapter.addFragment(fixturesFragment);

        // A limit of 4 is more than the two neighbours three pages can have, so all three
        // fragments stay attached. Their views remain available when loadData pushes data to any
        // pane.
        viewpager.setOffscreenPageLimit(4);
        viewpager.setAdapter(adapter);
    }

    /**
     * Walks the fixtures in list order and stops at the first unplayed one (played "0") or after
     * five entries. Each kept fixture adds its outcome for the given team followed by a space, and
     * the final trim drops the trailing space. For example, three played fixtures followed by an
     * unplayed one give three outcomes separated by single spaces. An empty list gives "".
     */
    private String getOutcomes(List<Fixture> fixtures, String team) {
        String outcomes = "";
        int counter = 0;

        for (Fixture fixture : fixtures) {
            if (counter == 5 || fixture.getPlayed().equalsIgnoreCase("0")) {
                break;
            } else {
                outcomes += fixture.getOutcomePretty(team) + " ";
                counter++;
            }
        }

        return outcomes.trim();
    }
}
