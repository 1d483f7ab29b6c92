/*
 * Hosts a two-page transfer screen: page 0 shows the user's team and page 1 shows the transfer
 * list, each in its own fragment inside a tabbed ViewPager. The confirm button works in one of two
 * modes, chosen by the "fromMain" intent extra. In that mode it builds a map of swapped players
 * and sends it to the server twice: first with "0", whose message is shown in a Yes/No dialog, and
 * then with "1" only after Yes. Otherwise it confirms the team and restarts MainActivity in a
 * fresh task. A loading overlay is shared through a counter that showLoading raises and
 * hideLoading lowers. The first time the counter reaches zero, a player id passed in the intent is
 * preselected.
 */
package com.dordenex.footballfantasy.Activities.TeamTransfers;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.LoadingViewInterface;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;
import com.dordenex.footballfantasy.ViewPagerAdapter;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the connectivity listener, the button-toggle hook and the loading-view interface. The
 * public methods move between the two pages, select a player on the target page and animate the
 * confirm button and tab icons.
 */
public class TeamTransfersActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, SetUpButtonsForInternetCheck, LoadingViewInterface {

    public RelativeLayout loading_RelativeLayout;
    public MyTeamListFragment myTeamFragment;
    public TransferListFragment transferListFragment;
    public TextView budget;
    public TextView liveTransfers_TextView;
    /**
     * Remaining live transfers shown in the action bar. It is only loaded from
     * FantasyFootball.myTeam when a round is in progress.
     */
    public int liveTransfers;
    /**
     * True selects transfer mode: the custom title, the two-step transfer request and
     * live-transfer display. False selects team-confirm mode, where the confirm button pops in
     * once the team list is populated.
     */
    public boolean fromMain = false;
    /**
     * Empty means nothing to preselect. It stays non-null because it is only overwritten by a
     * non-null extra, and hideLoading calls isEmpty on it.
     */
    private String preSelectedPlayerId = "";
    /**
     * Limits the intent-driven preselection to the first time the loading counter reaches zero.
     */
    private boolean firstStart = true;
    private ImageView confirm;
    private ViewPager viewPager;

    private TabLayout tabLayout;

    private ProgressBar loadin_ProgressBar;
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    /**
     * Starts at 1 so the overlay that loadData makes visible counts as one pending load. The first
     * hideLoading then brings it to zero and hides the overlay.
     */
    private int loadingCount = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_transfers);

        // A missing extra defaults to false, which means team-confirm mode.
        fromMain = getIntent().getBooleanExtra("fromMain", false);

        // The extra is read twice. Only a non-null value replaces the empty default.
        if (getIntent().getStringExtra("player_id") != null) {
            preSelectedPlayerId = getIntent().getStringExtra("player_id");
        }

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));

        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.custon_transfers_actionbar, null);

        budget = (TextView) v.findViewById(R.id.budget);
        liveTransfers_TextView = (TextView) v.findViewById(R.id.live_transfers);

        actionBar.setCustomView(v);

        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);

        Functions.setUpStatusBar(TeamTransfersActivity.this);

        // Only transfer mode changes the title text; the other mode keeps the layout's own text.
        if (fromMain) {
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText("Transfer Players");
        }

        confirm = (ImageView) findViewById(R.id.confirm);
        // SRC_ATOP tints the icon's visible pixels white and leaves transparent areas untouched.
        confirm.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);


        loading_RelativeLayout = (RelativeLayout) findViewById(R.id.loading);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        loadin_ProgressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        ThreeBounce threeBounce = new ThreeBounce();
        loadin_ProgressBar.setIndeterminateDrawable(threeBounce);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden and the overlay raised before the request. Every failure or
                // refusal path below restores both, so the user can retry.
                if (fromMain) {
                    showLoading();
                    confirm.setVisibility(View.GONE);
                    // Compares the edited list with the original list index by index and skips
                    // section headers. This relies on both lists having the same length and order.
                    // Example: if index 3 held id 12 originally and now holds 45, the entry
                    // "player12" -> "45" is added. The map is final so the second request can send
                    // the exact same entries.
                    final Map<String, String> transfers = new ArrayMap<>();
                    for (int i = 0; i < myTeamFragment.myTeamPlayers.size(); i++) {
                        if (!myTeamFragment.myTeamPlayers.get(i).isSectionHeader() && myTeamFragment.myTeamPlayers.get(i).getId() != myTeamFragment.myTeamPlayersOriginal.get(i).getId()) {
                            transfers.put("player" + String.valueOf(myTeamFragment.myTeamPlayersOriginal.get(i).getId()), String.valueOf(myTeamFragment.myTeamPlayers.get(i).getId()));
                        }
                    }

                    // First request, with "0". On success its message is shown with "Are you
                    // sure?". Nothing is sent with "1" unless the user taps Yes.
                    api_calls.transfer(FantasyFootball.site_id, FantasyFootball.access_token, transfers, "0").enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            // A null body, such as from a non-2xx status, is routed to onFailure
                            // with an HttpException so a single error path handles it.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            if (response.body().isSuccess()) {
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                api_calls.transfer(FantasyFootball.site_id, FantasyFootball.access_token, transfers, "1").enqueue(new Callback<GeneralResponse>() {
                                                    @Override
                                                    public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                                                        if (response.body() == null) {
                                                            onFailure(call, new HttpException(response));
                                                            return;
                                                        }
                                                        // After success both fragments reload their data.
                                                        // Neither hideLoading nor the confirm button is
                                                        // touched on this branch.
                                                        if (response.body().isSuccess()) {
                                                            Functions.showToast(TeamTransfersActivity.this, "Transfers completed successfully.");
                                                            myTeamFragment.loadData();
                                                            transferListFragment.loadData();

                                                        }else{
                                                            hideLoading();
                                                            // Shows the first server error unformatted. This
                                                            // assumes the errors list has at least one entry.
                                                            Functions.showToast(TeamTransfersActivity.this, response.body().getErrors().get(0));
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<GeneralResponse> call, Throwable t) {
                                                        Functions.showToast(TeamTransfersActivity.this, getString(R.string.general_error));
                                                        // The changes are still pending, so confirm
                                                        // comes back for another try.
                                                        confirm.setVisibility(View.VISIBLE);
                                                        hideLoading();
                                                    }
                                                });
                                                // The dialog closes right after the request is
                                                // queued; the overlay remains until the callback
                                                // responds.
                                                dialog.dismiss();
                                                break;

                                            // Declining leaves the pending edits untouched and
                                            // brings back the button and overlay state from before
                                            // the click.
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                confirm.setVisibility(View.VISIBLE);
                                                hideLoading();
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(TeamTransfersActivity.this).
                                        setMessage(Functions.getResponse(response.body().getMessage()) + "\n\nAre you sure?").
                                        setPositiveButton("Yes", dialogClickListener).
                                        setNegativeButton("No", dialogClickListener).
                                        // Back or a tap outside the dialog answers "No".
                                        setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                // Cancelling reuses the No branch so the button and
                                                // loading counter are restored the same way.
                                                dialogClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                            }
                                        })
                                        .show();
                            } else {
                                // When the first request is refused, its first error is shown
                                // through Functions.getResponse and the edits stay pending for
                                // another try.
                                Functions.showToast(TeamTransfersActivity.this, Functions.getResponse(response.body().getErrors().get(0)));
                                confirm.setVisibility(View.VISIBLE);
                                hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            // A failing toast is only logged, so the button and overlay are still
                            // restored below.
                            try {
                                Functions.showToast(TeamTransfersActivity.this, getString(R.string.general_error));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            confirm.setVisibility(View.VISIBLE);
                            hideLoading();
                        }
                    });
                } else {
                    showLoading();
                    confirm.setVisibility(View.GONE);

                    // Team-confirm mode: a single request with no transfer map.
                    api_calls.confirmTeam(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
                        @Override
                        public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // On success MainActivity starts as the root of a new task, and this
                            // activity finishes.
                            if (response.body().isSuccess()) {
                                Intent intent = new Intent(TeamTransfersActivity.this, MainActivity.class);

                                // set the new task and clear flags
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                // Saves the league name before leaving, so it is stored before
                                // MainActivity starts.
                                FantasyFootball.preferences.putString("league_name", FantasyFootball.league_name);

                                startActivity(intent);
                                finish();
                            } else {
                                // If the errors list is null or empty, reading its first entry
                                // throws and the generic error message is shown instead.
                                try {

                                    Functions.showToast(TeamTransfersActivity.this, Functions.getResponse(response.body().getErrors().get(0)));
                                } catch (Exception e) {
                                    Functions.showToast(TeamTransfersActivity.this, getString(R.string.general_error));
                                }
                                confirm.setVisibility(View.VISIBLE);
                                hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(Call<GeneralResponse> call, Throwable t) {
                            try {
                                Functions.showToast(TeamTransfersActivity.this, getString(R.string.general_error));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            confirm.setVisibility(View.VISIBLE);
                            hideLoading();
                        }
                    });
                }
            }
        });

        // The pager, tabs and fragments are built once, here, at the end of onCreate.
        loadData();
    }

    /**
     * The overlay is shown directly instead of through showLoading, because loadingCount already
     * starts at 1 for this load.
     */
    private void loadData() {
        loading_RelativeLayout.setVisibility(View.VISIBLE);
        setupViewPager(viewPager);

        // setupWithViewPager recreates the tabs from the adapter, so the custom tab views must be
        // set afterwards in setupTabs.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabAlpha(tab, 1f);
                // With exactly two tabs, 1 - position is the other tab. Selecting 0 dims tab 1,
                // and selecting 1 dims tab 0.
                setTabAlpha(tabLayout.getTabAt(1 - tab.getPosition()), 0.5f);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The pager starts on page 0 and no selection event fires for it, so tab 1 is dimmed by
        // hand.
        setTabAlpha(tabLayout.getTabAt(1), 0.5f);

        if (fromMain) {
            // round_in_progress is a string flag compared with "1". Integer.valueOf throws
            // NumberFormatException if live_transfers is not numeric.
            if (FantasyFootball.config != null && FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")) {
                liveTransfers_TextView.setVisibility(View.VISIBLE);
                liveTransfers = Integer.valueOf(FantasyFootball.myTeam.live_transfers);
                updateLiveTransfersCount();
            }
        }
    }

    /**
     * The two tabs use different layouts. Tab 0 has three stacked icons (center, inside, outside)
     * and tab 1 has a single icon. setTabAlpha and iconAnimateInsert depend on these ids.
     */
    private void setupTabs() {
        LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.custom_tab_custom_icon, null);
        TextView title = (TextView) tabOne.findViewById(R.id.title);
        title.setText(getString(R.string.my_team));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.custom_tabs, null);
        title = (TextView) tabTwo.findViewById(R.id.title);
        title.setText(getString(R.string.transfer_list));
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Chooses views by tab position rather than layout. Position 1 fades its single icon and
     * title, and any other position fades the three icons and title.
     */
    private void setTabAlpha(TabLayout.Tab tab, float alpha) {
        if (tab.getPosition() == 1) {
            ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.icon);
            icon.setAlpha(alpha);

            TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
            title.setAlpha(alpha);
        } else {
            ImageView icon_center = (ImageView) tab.getCustomView().findViewById(R.id.icon_center);
            ImageView icon_inside = (ImageView) tab.getCustomView().findViewById(R.id.icon_inside);
            ImageView icon_outside = (ImageView) tab.getCustomView().findViewById(R.id.icon_outside);
            icon_center.setAlpha(alpha);
            icon_inside.setAlpha(alpha);
            icon_outside.setAlpha(alpha);

            TextView title = (TextView) tab.getCustomView().findViewById(R.id.title);
            title.setAlpha(alpha);
        }
    }

    @Override
    public void disableButtons() {
        // Shows the overlay without changing loadingCount.
        Functions.showLoading(loading_RelativeLayout);
    }

    @Override
    public void enableButtons() {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Functions.showInternetSnackBar(isConnected, this);

        // Only the transfer list reloads on reconnect; the team page is left as is.
        if (isConnected) {
            transferListFragment.loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FantasyFootball.setConnectivityListener(this);

        // The snackbar is only shown when offline at resume, and it is passed false in that case.
        if (!ConnectivityReceiver.isConnected(this)) {
            Functions.showInternetSnackBar(ConnectivityReceiver.isConnected(this), this);
        }
    }

    /**
     * Builds two fresh fragments and assigns them to the public fields the rest of the class uses.
     * A limit of 4 is above the page count of 2, so both pages stay alive off-screen.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        myTeamFragment = new MyTeamListFragment();
        transferListFragment = new TransferListFragment();

        adapter.addFragment(myTeamFragment);
        adapter.addFragment(transferListFragment);

        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes when the overlay is GONE, so it does nothing while a request or
                // load is in progress. The method returns true for every item, so every menu
                // selection is consumed.
                if (loading_RelativeLayout.getVisibility() == View.GONE) {
                    finish();
                }
                break;
        }
        return true;
    }

    /**
     * Scrolls to the transfer list with animation, then passes the player to that fragment.
     */
    public void switchToTransfersPage(Player player) {
        viewPager.setCurrentItem(1, true);
        transferListFragment.selectPlayer(player);
    }

    /**
     * The reverse of switchToTransfersPage: scrolls to the team page and passes the player to
     * myTeamFragment.
     */
    public void switchToMyTeamPage(Player player) {
        viewPager.setCurrentItem(0, true);
        myTeamFragment.selectPlayer(player);
    }

    /**
     * The early return keeps repeated calls from restarting the pop-in. Scale passes through 0,
     * 0.3, 0.6 and 1, overshoots to 1.2 on X while Y dips to 0.8, and then settles at 1 over 500
     * ms.
     */
    public void showConfirmButton() {
        if (confirm.getVisibility() == View.VISIBLE) {
            return;
        }

        confirm.setVisibility(View.VISIBLE);

        PropertyValuesHolder pxScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, .3f, .6f, 1f, 1.2f, .8f, 1.1f, 1f);
        PropertyValuesHolder pxScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, .3f, .6f, 1f, .8f, 1.2f, .9f, 1f);
        PropertyValuesHolder pxAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        ObjectAnimator shrinkPlayerInfo =
                ObjectAnimator.ofPropertyValuesHolder(confirm, pxScaleX, pxScaleY, pxAlpha);
        shrinkPlayerInfo.setInterpolator(new AccelerateInterpolator());
        shrinkPlayerInfo.setDuration(500);
        shrinkPlayerInfo.start();
    }

    /**
     * The early return skips buttons that are already hidden. The view stays VISIBLE and clickable
     * while it shrinks for 500 ms, and only turns GONE in onAnimationEnd.
     */
    public void hideConfirmButton() {
        if (confirm.getVisibility() == View.GONE) {
            return;
        }

        PropertyValuesHolder pxScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder pxScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
        PropertyValuesHolder pxAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        ObjectAnimator shrinkPlayerInfo =
                ObjectAnimator.ofPropertyValuesHolder(confirm, pxScaleX, pxScaleY, pxAlpha);
        shrinkPlayerInfo.setInterpolator(new AnticipateOvershootInterpolator());
        shrinkPlayerInfo.setDuration(500);
        shrinkPlayerInfo.start();

        // The listener is added after start(). It still receives the end event, because the
        // animation finishes on a later frame.
        shrinkPlayerInfo.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                confirm.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void updateLiveTransfersCount() {
        // Shows the current count, for example "Live Transfers: 2". Callers must change
        // liveTransfers before calling this.
        liveTransfers_TextView.setText("Live Transfers: " + liveTransfers);
    }

    /**
     * In transfer mode the button is not popped in here.
     */
    public void myTeamListPopulated() {
        if (!fromMain) {
            showConfirmButton();
        }
    }

    public void switchPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Pulses the three icons of tab 0 at 0, 100 and 200 ms, giving a ripple from center to
     * outside. The same value holders are shared by all three animators. Each scales to 1.2x/1.4y,
     * dips to 0.9x/0.8y and returns to 1 over 300 ms.
     */
    public void iconAnimateInsert() {
        ImageView icon_center = (ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon_center);
        ImageView icon_inside = (ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon_inside);
        ImageView icon_outside = (ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.icon_outside);

        PropertyValuesHolder pxScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, .9f, 1f);
        PropertyValuesHolder pxScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, .8f, 1f);
        ObjectAnimator animateCenter = ObjectAnimator.ofPropertyValuesHolder(icon_center, pxScaleX, pxScaleY);
        animateCenter.setInterpolator(new AccelerateInterpolator());
        animateCenter.setDuration(300);

        final ObjectAnimator animateIconinside = ObjectAnimator.ofPropertyValuesHolder(icon_inside, pxScaleX, pxScaleY);
        animateIconinside.setInterpolator(new AccelerateInterpolator());
        animateIconinside.setDuration(300);

        final ObjectAnimator animateIconOutside = ObjectAnimator.ofPropertyValuesHolder(icon_outside, pxScaleX, pxScaleY);
        animateIconOutside.setInterpolator(new AccelerateInterpolator());
        animateIconOutside.setDuration(300);

        animateCenter.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateIconinside.start();
            }
        }, 100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateIconOutside.start();
            }
        }, 200);
    }

    @Override
    public void hideLoading() {
        // Example: starting at 1, the first call reaches 0, preselects the intent player and hides
        // the overlay. With two overlapping showLoading calls from 0 (0 to 1, then 1 to 2), the
        // first hideLoading leaves 1 and the overlay stays. Only the second hides it.
        loadingCount--;
        if (loadingCount == 0) {
            // Preselection waits until all pending loads finish, which gives the team list time to
            // fill before the player is looked up.
            if (firstStart && !preSelectedPlayerId.isEmpty()) {
                myTeamFragment.preselectPlayer(preSelectedPlayerId);
                firstStart = false;
            }
            Functions.hideLoading(loading_RelativeLayout);
        }
    }

    @Override
    public void showLoading() {
        // Only the change from 0 to 1 shows the overlay. Nested calls only raise the count.
        if (loadingCount == 0) {
            Functions.showLoading(loading_RelativeLayout);
        }
        loadingCount++;
    }
}
