/*
 * Shows one team in a two-page pager, history first and team info second, with a bottom bar of two
 * buttons kept in step with the page. The intent supplies the team id and the name shown as the
 * title. onCreate builds the pager before clicking the history button, then fetches the team and
 * passes a successful response to the info fragment. Tab changes from either source run through
 * onClick: a swipe fires onPageSelected, which clicks the matching button, which restyles the bar
 * and sets the page. updateHistory feeds the history fragment from a TeamCompleteInfo supplied by
 * outside code.
 */
package com.dordenex.footballfantasy.Activities.SingleTeam;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.HistoryFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;
import com.dordenex.footballfantasy.ViewPagerAdapter;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SingleTeamActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        SetUpButtonsForInternetCheck, View.OnClickListener {

    private RelativeLayout activitySingleTeam;
    private ViewPager viewpager;
    private LinearLayout bottomBar;
    private RelativeLayout teamHistoryButton;
    private ImageView teamHistoryIcon;
    private RelativeLayout teamInfoButton;
    private ImageView teamInfoIcon;
    private RelativeLayout loading;
    private ImageView back;
    private TextView title, subtitle;
    private String teamId;
    /**
     * Built once per activity instance from the shared client and used for the team request in
     * onCreate.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    /**
     * Both fragments are assigned in setupViewPager, so they must exist before the network
     * callback or updateHistory use them.
     */
    private HistoryFragment historyFragment;
    private TeamInfoFragment teamInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_team);

        this.activitySingleTeam = (RelativeLayout) findViewById(R.id.activity_single_team);
        this.viewpager = (ViewPager) findViewById(R.id.viewpager);
        this.bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        this.teamHistoryButton = (RelativeLayout) findViewById(R.id.team_history_button);
        this.teamHistoryIcon = (ImageView) findViewById(R.id.team_history_icon);
        this.teamInfoButton = (RelativeLayout) findViewById(R.id.team_info_button);
        this.teamInfoIcon = (ImageView) findViewById(R.id.team_info_icon);
        this.loading = (RelativeLayout) findViewById(R.id.loading);
        this.back = (ImageView) findViewById(R.id.back);
        this.title = (TextView) findViewById(R.id.title);
        this.subtitle = (TextView) findViewById(R.id.subtitle);
        Functions.setUpStatusBar(this);
        back.setOnClickListener(this);
        // Must run before the click below and the request, since both reach the fragments and the
        // pager this creates.
        this.setupViewPager(viewpager);

        teamId = getIntent().getStringExtra("team_id");
        title.setText(getIntent().getStringExtra("team_name"));
        // Goes through the button's click handling, so when it reaches onClick, page 0, the
        // highlighted history tab and the "History" subtitle are set before any data arrives.
        teamHistoryButton.performClick();

        api_calls.getTeam(FantasyFootball.site_id, FantasyFootball.access_token, teamId).enqueue(new retrofit2.Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                Functions.hideLoading(loading);
                // Retrofit gives a null body for non-2xx replies; those and unsuccessful bodies
                // only hide the loader, with no message, unlike onFailure.
                if(response.body() != null && response.body().isSuccess()) {
                    teamInfoFragment.loadData(response.body());
                }
            }
            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.hideLoading(loading);
                Functions.showToast(SingleTeamActivity.this, getString(R.string.general_error));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.team_history_button:
                this.resetAllButtons();
                // The reset must come first; otherwise the previously selected button would stay
                // highlighted beside the new one.
                this.setButton(teamHistoryButton,teamHistoryIcon,"History");
                viewpager.setCurrentItem(0);
                break;
            case R.id.team_info_button:
                this.resetAllButtons();
                this.setButton(teamInfoButton,teamInfoIcon,"Team Info");
                viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected,this);
    }

    @Override
    public void disableButtons() {

    }

    @Override
    public void enableButtons() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so this activity, not an earlier screen, receives
        // connectivity changes; an offline state at resume is reported at once because no change
        // event would fire for it.
        FantasyFootball.setConnectivityListener(this);
        if(!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this),this);
        }
    }

    /**
     * Paints one button as selected: accent background, white icon, and its label written to the
     * toolbar subtitle.
     */
    private void setButton(RelativeLayout button, ImageView icon, String subtitle) {
        button.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        this.subtitle.setText(subtitle);
    }

    /**
     * Returns both buttons to the unselected look: primary background with accent-tinted icons.
     */
    private void resetAllButtons() {
        teamHistoryButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        teamInfoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        teamHistoryIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        teamInfoIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        historyFragment = HistoryFragment.newInstance(this,"3");
        teamInfoFragment = new TeamInfoFragment();

        adapter.addFragment(historyFragment);
        adapter.addFragment(teamInfoFragment);
        // A limit of 4 exceeds the two pages, so once created neither fragment is torn down while
        // off-screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clicking the button keeps the bar in sync with swipes and reuses the same
                // styling code as direct taps.
                switch (position) {
                    case 0:
                        teamHistoryButton.performClick();
                        break;
                    case 1:
                        teamInfoButton.performClick();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections are consumed here; only the home
        // item closes the screen.
        return true;
    }

    public void updateHistory(TeamCompleteInfo currentTeam) {

        // An empty history shows the fragment's no-history message and leaves currentTeam
        // unchanged.
        if(currentTeam.history.size()==0) {
            historyFragment.showNoHistoryMessage();
        }
        else {
            historyFragment.currentTeam = currentTeam;
            // Passes only the newest entry, for example index 2 when history holds 3 items.
            historyFragment.updateMyTeamHistory(currentTeam.id,currentTeam.history.get(currentTeam.history.size()-1));
        }
    }
}
