/*
 * Runs the main screen: a drawer-driven shell that swaps fragments in one container, keeps the
 * drawer header and unread badges in step with the server, and opens other activities. Drawer and
 * toolbar clicks reach onClick, which either replaces the container fragment at once or records a
 * choice in drawerAction that the drawer-close listener carries out after the drawer has shut.
 * Team, config and badge data come from updateMyTeam, which stores the reply in the
 * FantasyFootball globals that the transfer and dream-team checks read. Each network call here
 * brackets itself with showLoading and hideLoading, which share loadingCount so the overlay stays
 * up until the last pending reply arrives. The store info icon slides in and out from several
 * paths, and its tag records the last requested state.
 */
package com.dordenex.footballfantasy.Activities.MainActivity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordenex.footballfantasy.API_calls;
import com.dordenex.footballfantasy.API_client_master;
import com.dordenex.footballfantasy.Constants;
import com.dordenex.footballfantasy.Activities.LoginActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings.AccountSettingsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.ClubStats.ClubStatsContainerFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.GetCoins.GetCoinsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges.InvitesChallengesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.LeagueList.LeagueListFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter.MatchCenterActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.MyLeaguesActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.HistoryFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.MyTeamFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTrophies.MyTrophiesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.Notifications.NotificationsFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.PlayerStats.PlayerStatsFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.PremiumAccounts.PremiumAccountsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.PrivateMessages.MessagesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.Store.StoreFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.TeamStats.TeamStatsFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.Transfers.TransfersFragment;
import com.dordenex.footballfantasy.FantasyFootball;
import com.dordenex.footballfantasy.LoadingViewInterface;
import com.dordenex.footballfantasy.POJOs.GeneralResponse;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.R;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.SetUpButtonsForInternetCheck;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the connectivity listener registered in onResume and as the click handler for every id
 * in onClick. It also implements LoadingViewInterface, where loading is tracked by a shared
 * counter and the two button hooks do nothing.
 */
public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener,
        SetUpButtonsForInternetCheck, View.OnClickListener, LoadingViewInterface {

    private ImageView userImage, notificationsDot;
    private TextView managerName, team_name, experience, leagueName;
    public LinearLayout storeCoins_LinearLayout, transfersLayout;
    /**
     * Public views that other code can show, hide or fill, such as the coin box, the store button
     * and the three unread badges.
     */
    public TextView clubStats, notificationsCounter, messagesCounter, invitationsCounter, storeCoins_TextView,store_Button;
    private FrameLayout container;
    private ImageButton settings;
    private DrawerLayout mDrawer;
    private TextView title;
    private RelativeLayout loading_RelativeLayout;
    private ProgressBar loadin_ProgressBar;
    // action performed once the drawer has closed, -1 for none
    private int drawerAction = -1;
    /**
     * These fragment instances are built once in ini and reused each time their menu item is
     * chosen. The dream-team, messages, league-list and transfers fields are instead rebuilt on
     * each selection, so they stay null until that item is first chosen.
     */
    public MyTeamFragment myTeamFragment;
    public MyMedalsFragment myMedalsFragment;
    public MyTrophiesFragment myTrophiesFragment;
    public StoreFragment storeFragment;
    public PlayerStatsFragment playerStatsFragment;
    public NotificationsFragment notificationsFragment;
    public TeamStatsFragment teamStatsFragment;
    public HistoryFragment dreamTeamFragment;
    public MessagesFragment messagesFragment;
    public InvitesChallengesFragment invitesChallengesFragment;
    public TransfersFragment transfersFragment;
    public LeagueListFragment leagueListFragment;
    public ClubStatsContainerFragment clubStatsContainerFragment;
    /**
     * Retrofit service for the team, medal and trophy requests; every call passes site_id and
     * access_token from FantasyFootball.
     */
    private API_calls api_calls = API_client_master.getClient().create(API_calls.class);
    private AppCompatImageView infoIcon;
    /**
     * Set false the first time the loading count drops back to zero.
     */
    private boolean firstStart = true;
    /**
     * Number of requests still waiting for a reply; the loading overlay is shown while it is above
     * zero. Calls to showLoading and hideLoading must pair up, or the overlay stays up or the
     * count passes below zero.
     */
    private int loadingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_main);
        ini();
    }

    /**
     * Binds the views and installs the drawer listener that runs deferred actions. It then builds
     * the reusable fragments, puts MyTeamFragment in the container and starts the first team load.
     */
    private void ini() {
        container = (FrameLayout) findViewById(R.id.container);
        userImage = (ImageView) findViewById(R.id.user_image);
        managerName = (TextView) findViewById(R.id.manager_name);
        team_name = (TextView) findViewById(R.id.coins);
        experience = (TextView) findViewById(R.id.experience);
        settings = (ImageButton) findViewById(R.id.settings);
        mDrawer = (DrawerLayout) findViewById(R.id.activity_my_team);
        title = (TextView) findViewById(R.id.title);
        loading_RelativeLayout = (RelativeLayout) findViewById(R.id.loading);
        loadin_ProgressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        leagueName = (TextView) findViewById(R.id.game_name);
        infoIcon = (AppCompatImageView) findViewById(R.id.info_icon);
        storeCoins_LinearLayout = (LinearLayout) findViewById(R.id.store_coins_layout);
        storeCoins_TextView = (TextView) findViewById(R.id.store_coins);
        store_Button = (TextView) findViewById(R.id.store);
        notificationsDot = (ImageView) findViewById(R.id.unread_notification_dot);
        notificationsCounter = (TextView) findViewById(R.id.notifications_counter);
        messagesCounter = (TextView) findViewById(R.id.messages_counter);
        invitationsCounter = (TextView) findViewById(R.id.invitation_counter);
        clubStats = (TextView) findViewById(R.id.club_stats);
        transfersLayout = (LinearLayout) findViewById(R.id.transfers_info);

        // The toggle gets no toolbar and zero description strings and is registered only as a
        // DrawerListener, so its close callback is where deferred drawer actions run.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,  mDrawer, null,0,0) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // The transfers header stays only while the transfers fragment is on screen; any
                // other screen hides it when the drawer closes.
                if(transfersFragment == null || !transfersFragment.isVisible()) {
                    transfersLayout.setVisibility(View.GONE);
                }
                // Actions that leave this screen wait until the drawer has fully closed, because
                // onClick only records the choice. A value with no case here, such as -1, does
                // nothing.
                switch(drawerAction) {
                    case Constants.LOGOUT:
                        // Logging out blanks the stored token, opens the login screen and finishes
                        // this activity, so back does not return here.
                        FantasyFootball.preferences.putString("access_token", "");
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                        break;
                    case Constants.SETTINGS:
                        Intent settings_intent = new Intent(MainActivity.this, AccountSettingsActivity.class);
                        startActivity(settings_intent);
                        break;
                    case Constants.MY_LEAGUES:
                        Intent my_leagues = new Intent(MainActivity.this, MyLeaguesActivity.class);
                        startActivity(my_leagues);
                        break;
                    case Constants.MATCH_CENTER:
                        Intent match_center = new Intent(MainActivity.this, MatchCenterActivity.class);
                        startActivity(match_center);
                        break;
                    case Constants.PREMIUM_ACCOUNTS:
                        Intent accounts_intent = new Intent(MainActivity.this, PremiumAccountsActivity.class);
                        // Both purchase screens start with REQUEST_MYTEAM_REFRESH, so a RESULT_OK
                        // reply reloads the team in onActivityResult.
                        startActivityForResult(accounts_intent, Constants.REQUEST_MYTEAM_REFRESH);
                        break;
                    case Constants.GET_COINS:
                        Intent get_coins_intent = new Intent(MainActivity.this, GetCoinsActivity.class);
                        startActivityForResult(get_coins_intent, Constants.REQUEST_MYTEAM_REFRESH);
                        break;
                }
                // Reset so that the next close, for example after a plain swipe, does not repeat
                // the action.
                drawerAction = -1;
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };

        mDrawer.addDrawerListener(mDrawerToggle);

        // SpinKit's ThreeBounce replaces the progress bar's default indeterminate drawable.
        ThreeBounce threeBounce = new ThreeBounce();
        loadin_ProgressBar.setIndeterminateDrawable(threeBounce);
        settings.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
        Functions.setUpStatusBar(MainActivity.this);
        myTeamFragment = new MyTeamFragment();
        myMedalsFragment = new MyMedalsFragment();
        myTrophiesFragment = new MyTrophiesFragment();
        storeFragment = new StoreFragment();
        storeFragment.isFromMain = true;
        playerStatsFragment = new PlayerStatsFragment();
        notificationsFragment = new NotificationsFragment();
        teamStatsFragment = new TeamStatsFragment();
        invitesChallengesFragment = new InvitesChallengesFragment();
        clubStatsContainerFragment = new ClubStatsContainerFragment();
        // My team is added under the tag myTeam as the start screen; every later menu screen
        // replaces it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, myTeamFragment, "myTeam").commit();
        infoIcon.setOnClickListener(this);
        // Starts the info icon 56dp to the right, the same offset that showInfoIcon animates from,
        // so its first slide-in has no jump.
        infoIcon.setTranslationX(Functions.dpToPx(56, MainActivity.this));
        // First team load. Its reply fills the drawer header, and also MyTeamFragment's inner
        // fragments if that fragment is visible by then.
        updateMyTeam(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Get coins and the account types set RESULT_OK after a grant, so the team is reloaded.
        if (requestCode == Constants.REQUEST_MYTEAM_REFRESH && resultCode == RESULT_OK) {
            updateMyTeam(false);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows or hides the offline snackbar as the connectivity receiver reports changes.
        Functions.showInternetSnackBar(isConnected, MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the team list from preferences on every return, so changes held only in memory
        // are replaced by the stored copy.
        resetTeams();
        leagueName.setText(FantasyFootball.league_name);
        // If the drawer was left open, closing it here lets the close listener run and then clears
        // any pending action.
        mDrawer.closeDrawers();
        FantasyFootball.setConnectivityListener(this);
        // Shows the offline snackbar at once when the activity resumes with no connection.
        if(!ConnectivityReceiver.isConnected(this)) {
            boolean isConnected = ConnectivityReceiver.isConnected(this);
            Functions.showInternetSnackBar(isConnected, MainActivity.this);
        }
    }

    private void resetTeams() {
        // TypeToken keeps the List<Team> element type, which Gson needs to build Team objects
        // rather than generic maps.
        Type type = new TypeToken<List<Team>>() {}.getType();
        // Overwrites the global team list with the JSON copy stored in preferences under "teams".
        FantasyFootball.teams = new Gson().fromJson(FantasyFootball.preferences.getString("teams", ""), type);
    }

    @Override
    public void onClick(View v) {
        // Leaving transfers through any other item restores the stored team list first; a tap on
        // transfers while already there keeps it.
        if(transfersFragment != null && transfersFragment.isVisible()){
            if(v.getId() != R.id.transfers)
                resetTeams();
        }
        // On screens other than my team and store, a tap on anything except store, menu or the
        // icon itself slides the info icon away and hides the coin box before the switch runs.
        if(!myTeamFragment.isVisible() && !storeFragment.isVisible()){
            if(infoIcon.getVisibility() == View.VISIBLE && v.getId() != R.id.store &&
                    v.getId() != R.id.menuButton && v.getId() != R.id.info_icon) {
                hideInfoIcon();
                storeCoins_LinearLayout.setVisibility(View.GONE);
            }
        }
        // While my team is visible it sees every click first, and the switch below then also acts
        // on the same id.
        if(myTeamFragment.isVisible()){
            myTeamFragment.onClick(v);
        }
        // Cleared only in the default case, so the check after the switch runs only for ids this
        // switch handles.
        boolean onClickBool = true;
        switch(v.getId()) {
            case R.id.menuButton:
                mDrawer.openDrawer(Gravity.START);
                break;
            case R.id.store:
                // Skips the slide-in when the icon already shows, so reopening the store does not
                // replay it.
                if(infoIcon.getVisibility() != View.VISIBLE){
                    showInfoIcon();
                }
                // Each screen case below follows the same order: replace the container, set the
                // title, then close the drawer. The replace removes whatever fragment was showing.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, storeFragment, "store").commit();
                setTitleText(getString(R.string.store));
                mDrawer.closeDrawers();
                break;
            case R.id.player_stats_menu:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, playerStatsFragment, "playerStats").commit();
                setTitleText(getString(R.string.player_stats));
                mDrawer.closeDrawers();
                break;
            case R.id.team_stats:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, teamStatsFragment, "teamStats").commit();
                setTitleText(getString(R.string.team_stats));
                mDrawer.closeDrawers();
                break;
            case R.id.notifications:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, notificationsFragment, "notifications").commit();
                setTitleText(getString(R.string.notifications));
                mDrawer.closeDrawers();
                break;
            case R.id.dream_team_by_round:
                // Mode "1" is the per-round dream team; a new fragment is made on each selection.
                dreamTeamFragment = HistoryFragment.newInstance(MainActivity.this, "1");
                getSupportFragmentManager().beginTransaction().replace(R.id.container, dreamTeamFragment, "dreamTeamByRound").commit();
                // History exists only while a season is in progress and past round one. With
                // current_round "5" the request asks for round "4"; in round one or out of season,
                // the empty message shows instead.
                if(FantasyFootball.config.season_in_progress.equalsIgnoreCase("1") && !FantasyFootball.config.current_round.equalsIgnoreCase("1")) {
                    dreamTeamFragment.updateDreamTeamForRound(String.valueOf(Integer.valueOf(FantasyFootball.config.current_round)-1));
                } else {
                    // The message is posted 200 ms later because commit only schedules the
                    // transaction, so the fragment's views may not exist yet.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dreamTeamFragment.showNoHistoryMessage();
                        }
                    }, 200);
                }
                setTitleText(getString(R.string.dream_team_by_round));
                mDrawer.closeDrawers();
                break;
            case R.id.overall_dream_team:
                // Mode "2" is the whole-season team. It reuses the per-round tag and the same
                // season and round check.
                dreamTeamFragment = HistoryFragment.newInstance(MainActivity.this, "2");
                getSupportFragmentManager().beginTransaction().replace(R.id.container, dreamTeamFragment, "dreamTeamByRound").commit();
                if(FantasyFootball.config.season_in_progress.equalsIgnoreCase("1") && !FantasyFootball.config.current_round.equalsIgnoreCase("1")) {
                    dreamTeamFragment.updateSeasonDreamteam();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dreamTeamFragment.showNoHistoryMessage();
                        }
                    }, 200);
                }
                setTitleText(getString(R.string.overall_dream_team));
                mDrawer.closeDrawers();
                break;
            case R.id.inbox:
                // true selects the inbox and false the sent box, each under its own tag.
                messagesFragment = MessagesFragment.newInstance(MainActivity.this, true);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, messagesFragment, "messagesInbox").commit();
                setTitleText("Inbox");
                mDrawer.closeDrawers();
                break;
            case R.id.sent_box:
                messagesFragment = MessagesFragment.newInstance(MainActivity.this, false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, messagesFragment, "messagesSent").commit();
                setTitleText("Sent Messages");
                mDrawer.closeDrawers();
                break;
            case R.id.invites_and_challenges:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, invitesChallengesFragment, "invites").commit();
                setTitleText(getString(R.string.invites_and_challenges));
                mDrawer.closeDrawers();
                break;
            case R.id.transfers:
                // An empty id opens transfers without a preselected player.
                startTransfers("");
                break;
            case R.id.team_settings:
                // Team settings and substitutes both reopen my team; the flag is passed on to the
                // inner fragments once the team reloads.
                openMyTeamFragment(false);
                break;
            case R.id.h2h_leagues:
                // false gives head-to-head leagues and true gives classic ones.
                leagueListFragment = LeagueListFragment.newInstance(MainActivity.this, false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, leagueListFragment, "h2hLeagues").commit();
                setTitleText("Head-to-Head Leagues");
                mDrawer.closeDrawers();
                break;
            case R.id.classic_leagues:
                leagueListFragment = LeagueListFragment.newInstance(MainActivity.this, true);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, leagueListFragment, "classicLeagues").commit();
                setTitleText("Classic Leagues");
                mDrawer.closeDrawers();
                break;
            case R.id.my_medals:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, myMedalsFragment, "myMedals").commit();
                setTitleText(getString(R.string.my_medals));
                // Medals and trophies are fetched after the replace, and each reply is written
                // into the reused fragment.
                updateMyMedals();
                mDrawer.closeDrawers();
                break;
            case R.id.trophy_case:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, myTrophiesFragment, "myTrophies").commit();
                setTitleText(getString(R.string.trophy_case));
                updateMyTrophies();
                mDrawer.closeDrawers();
                break;
            case R.id.info_icon:
                // When the store is the top-level screen its own dialog opens; otherwise the store
                // held by MyTeamFragment shows it.
                if(storeFragment.isVisible())
                    storeFragment.showInfoDialog();
                else {
                    myTeamFragment.storeFragment.showInfoDialog();
                }
                break;
            case R.id.club_stats:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, clubStatsContainerFragment, "clubStats").commit();
                setTitleText("Club Stats");
                mDrawer.closeDrawers();
                break;
            case R.id.substitutes:
                openMyTeamFragment(true);
                break;
            case R.id.terms:
                // Terms, privacy and rules share one dialog layout, each loading a bundled HTML
                // asset into its WebView. Only the terms file name depends on site_id: for
                // example, site 3 loads terms_app_3.html.
                Dialog termsDialog = new Dialog(MainActivity.this);
                termsDialog.setCancelable(true);
                View termsView = LayoutInflater.from(MainActivity.this).inflate(R.layout.league_info_dialog, null);
                termsDialog.setContentView(termsView);
                WebView web = (WebView) termsView.findViewById(R.id.webview);
                String file = "file:///android_asset/terms_app_" + FantasyFootball.site_id + ".html";
                web.loadUrl(file);
                termsView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        termsDialog.dismiss();
                    }
                });
                termsDialog.show();
                mDrawer.closeDrawers();
                break;
            case R.id.privacy_policy:
                Dialog privacyDialog = new Dialog(MainActivity.this);
                privacyDialog.setCancelable(true);
                View privacyView = LayoutInflater.from(MainActivity.this).inflate(R.layout.league_info_dialog, null);
                privacyDialog.setContentView(privacyView);
                WebView web2 = (WebView) privacyView.findViewById(R.id.webview);
                String file2 = "file:///android_asset/privacy_app.html";
                web2.loadUrl(file2);
                privacyView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                    }
                });
                privacyDialog.show();
                mDrawer.closeDrawers();
                break;
            case R.id.rules:
                Dialog infoDialog = new Dialog(MainActivity.this);
                infoDialog.setCancelable(true);
                View infoView = LayoutInflater.from(MainActivity.this).inflate(R.layout.league_info_dialog, null);
                infoDialog.setContentView(infoView);
                WebView web3 = (WebView) infoView.findViewById(R.id.webview);
                String file3 = "file:///android_asset/rules_app.html";
                web3.loadUrl(file3);
                infoView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoDialog.dismiss();
                    }
                });
                infoDialog.show();
                mDrawer.closeDrawers();
                break;
            // These items only record the action and close the drawer; the new screen opens in
            // onDrawerClosed.
            case R.id.settings:
                drawerAction = Constants.SETTINGS;
                mDrawer.closeDrawers();
                break;
            case R.id.logout:
                drawerAction = Constants.LOGOUT;
                mDrawer.closeDrawers();
                break;
            case R.id.my_leagues:
                drawerAction = Constants.MY_LEAGUES;
                mDrawer.closeDrawers();
                break;
            case R.id.game_name:
                drawerAction = Constants.CHANGE_GAME;
                mDrawer.closeDrawers();
                break;
            case R.id.match_center:
                drawerAction = Constants.MATCH_CENTER;
                mDrawer.closeDrawers();
                break;
            case R.id.account_types:
                drawerAction = Constants.PREMIUM_ACCOUNTS;
                mDrawer.closeDrawers();
                break;
            case R.id.get_coins:
                drawerAction = Constants.GET_COINS;
                mDrawer.closeDrawers();
                break;
            default:
                onClickBool = false;
                break;
        }
        // After a handled click the info icon goes away, except when the click was store, menu or
        // the icon, or a deferred action is pending. Store clicks keep it because they have just
        // shown it.
        if(onClickBool) {
            if (infoIcon.getVisibility() == View.VISIBLE && v.getId() != R.id.store &&
                    v.getId() != R.id.menuButton && v.getId() != R.id.info_icon && drawerAction == -1) {
                hideInfoIcon();
                storeCoins_LinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Brings my team back, reloads the team, then clicks its settings button so the settings view
     * opens. An exception from that click is printed, and the drawer still closes.
     */
    private void openMyTeamFragment(boolean openSubstitutes) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, myTeamFragment, "myTeam").commit();
        updateMyTeam(openSubstitutes);
        setTitleText(getString(R.string.team_settings));
        try {
            myTeamFragment.myTeamSettingsButton.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDrawer.closeDrawers();
    }

    /**
     * Choosing transfers again while it is already showing just closes the drawer. Otherwise a new
     * fragment is built for openPlayerId and shown, unless a round is live and the team lacks live
     * transfers, in which case a dialog points to the store.
     */
    public void startTransfers(String openPlayerId) {
        if(transfersFragment != null && transfersFragment.isVisible()) {
            mDrawer.closeDrawers();
        } else {
            transfersFragment = TransfersFragment.newInstance(MainActivity.this, openPlayerId);
            // Both flags are "1"/"0" strings from the server config and team; a live round with
            // live_transfers "0" blocks the transfers screen.
            if(FantasyFootball.config.round_in_progress.equalsIgnoreCase("1")
                    && FantasyFootball.myTeam.live_transfers.equalsIgnoreCase("0")) {
                final Dialog infoDialog = new Dialog(MainActivity.this);
                infoDialog.setCancelable(true);
                final View infoView = LayoutInflater.from(MainActivity.this).inflate(R.layout.no_live_transfers_dialog, null);
                infoDialog.setContentView(infoView);
                infoView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoDialog.dismiss();
                    }
                });
                infoView.findViewById(R.id.store).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps the activity's store view so the store opens by the same onClick
                        // path as the menu item.
                        findViewById(R.id.store).performClick();
                        infoDialog.dismiss();
                    }
                });
                infoDialog.show();
            } else {
                // The transfers header is shown here, and onDrawerClosed or onBackPressed hide it
                // again once transfers is no longer on screen.
                transfersLayout.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, transfersFragment, "transfers").commit();
                setTitleText(getString(R.string.transfers));
                mDrawer.closeDrawers();
            }
        }
    }

    /**
     * Fetches the team and config, stores them globally, and refreshes the drawer header and the
     * three unread badges. openSubstitutes reaches MyTeamFragment only if that fragment is visible
     * when the reply arrives.
     */
    public void updateMyTeam(boolean openSubstitutes) {
        showLoading();
        api_calls.getMyTeam(FantasyFootball.site_id, FantasyFootball.access_token).enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                // A reply with no body, such as an HTTP error status, is sent to onFailure, so the
                // toast shows and the loading count still drops.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Every path lowers the count once: a failure result or network error shows the toast
                // and hides the loading too.
                if(response.body().isSuccess()){
                    // These globals are read elsewhere in this activity, for example by
                    // startTransfers and the dream-team checks in onClick.
                    FantasyFootball.myTeam = response.body().getTeam();
                    FantasyFootball.config = response.body().getConfig();
                    managerName.setText(FantasyFootball.myTeam.manager_info.getUsername());
                    team_name.setText(FantasyFootball.myTeam.team_name);
                    experience.setText("Experience " + FantasyFootball.myTeam.manager_info.getExp());
                    if(myTeamFragment.isVisible()){
                        myTeamFragment.updateInnerFragments(openSubstitutes);
                    }
                    // Each nonzero count shows its badge with the number, and a zero hides it. For
                    // example, 3 notifications, 0 invites and 1 message leave the invite badge
                    // hidden and the dot visible.
                    if(response.body().getNew_notifications() != 0)
                        showUnreadNotifications(response.body().getNew_notifications(), notificationsCounter);
                    else
                        notificationsCounter.setVisibility(View.GONE);
                    if(response.body().getNew_inviteschallenges() != 0)
                        showUnreadNotifications(response.body().getNew_inviteschallenges(), invitationsCounter);
                    else
                        invitationsCounter.setVisibility(View.GONE);
                    if(response.body().getNew_messages() != 0)
                        showUnreadNotifications(response.body().getNew_messages(), messagesCounter);
                    else
                        messagesCounter.setVisibility(View.GONE);
                    // The dot is hidden only when all three counts are zero, the same rule
                    // clearNotifications applies to the badges.
                    if(response.body().getNew_messages() == 0 && response.body().getNew_notifications() == 0
                            && response.body().getNew_inviteschallenges() == 0) {
                        notificationsDot.setVisibility(View.GONE);
                    }else {
                        notificationsDot.setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                } else {
                    Functions.showToast(MainActivity.this, getString(R.string.general_error));
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.showToast(MainActivity.this, getString(R.string.general_error));
                hideLoading();
            }
        });
    }

    /**
     * Needs FantasyFootball.myTeam from an earlier updateMyTeam, because its id goes into the
     * request. The medal list in the reply is written into the reused medals fragment.
     */
    public void updateMyMedals() {
        showLoading();
        api_calls.getMedals(FantasyFootball.site_id, FantasyFootball.access_token, FantasyFootball.myTeam.id)
                .enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response.body().isSuccess()){
                    myMedalsFragment.updateMedals(response.body().getMedals());
                    hideLoading();
                } else {
                    Functions.showToast(MainActivity.this, getString(R.string.general_error));
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.showToast(MainActivity.this, getString(R.string.general_error));
                hideLoading();
            }
        });
    }

    /**
     * Same flow as updateMyMedals, with the trophy list going to the reused trophies fragment; it
     * also reads myTeam.id.
     */
    public void updateMyTrophies() {
        showLoading();
        api_calls.getTrophies(FantasyFootball.site_id, FantasyFootball.access_token, FantasyFootball.myTeam.id)
                .enqueue(new Callback<GeneralResponse>() {
            @Override
            public void onResponse(Call<GeneralResponse> call, Response<GeneralResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if(response.body().isSuccess()){
                    myTrophiesFragment.updateTrophies(response.body().getTrophies());
                    hideLoading();
                } else {
                    Functions.showToast(MainActivity.this, getString(R.string.general_error));
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call<GeneralResponse> call, Throwable t) {
                Functions.showToast(MainActivity.this, getString(R.string.general_error));
                hideLoading();
            }
        });
    }

    public void setTitleText(String titleText) {
        title.setText(titleText);
    }

    @Override
    public void disableButtons() {
    }

    @Override
    public void enableButtons() {
    }

    @Override
    public void hideLoading() {
        // Decrements first and hides only on reaching zero. With two requests pending, the first
        // reply takes the count from 2 to 1 and the overlay stays; the second takes it to 0 and
        // hides it.
        loadingCount--;
        if(loadingCount == 0) {
            firstStart = false;
            Functions.hideLoading(loading_RelativeLayout);
        }
    }

    @Override
    public void showLoading() {
        // Only the step from 0 to 1 shows the overlay, so overlapping requests share one overlay.
        if(loadingCount == 0) {
            Functions.showLoading(loading_RelativeLayout);
        }
        loadingCount++;
    }

    /**
     * Slides the icon in from 56dp to the right while fading alpha from 0 to 1 over 400 ms. The
     * tag "1" tells a hide animation that is still finishing not to set the icon to GONE when it
     * ends.
     */
    public void showInfoIcon() {
        infoIcon.setVisibility(View.GONE);
        infoIcon.clearAnimation();
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", Functions.dpToPx(56, MainActivity.this), 0);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1f);
        ObjectAnimator storeAnim = ObjectAnimator.ofPropertyValuesHolder(infoIcon, pvhX, pvhA);
        storeAnim.setInterpolator(new DecelerateInterpolator(0.3f));
        storeAnim.setDuration(400);
        infoIcon.setTag("1");
        storeAnim.start();
        infoIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Pulses the coin count by scaling it to half size and back in 150 ms; the interpolator lets
     * the scale briefly run past its end values.
     */
    public void animateLowCoins() {
        storeCoins_TextView.clearAnimation();
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f, 1f);
        ObjectAnimator storeAnim = ObjectAnimator.ofPropertyValuesHolder(storeCoins_TextView, pvhX, pvhY);
        storeAnim.setInterpolator(new AnticipateOvershootInterpolator(0.3f));
        storeAnim.setDuration(150);
        storeAnim.start();
    }

    /**
     * Reverses showInfoIcon: the icon slides 56dp to the right and fades out over 400 ms. At the
     * end it is set GONE only if the tag is still "0", so a showInfoIcon call in between keeps it
     * visible.
     */
    public void hideInfoIcon() {
        infoIcon.clearAnimation();
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", 0, Functions.dpToPx(56, MainActivity.this));
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        ObjectAnimator storeAnim = ObjectAnimator.ofPropertyValuesHolder(infoIcon, pvhX, pvhA);
        storeAnim.setInterpolator(new DecelerateInterpolator(0.3f));
        storeAnim.setDuration(400);
        storeAnim.start();
        infoIcon.setTag("0");
        storeAnim.setStartDelay(200);
        storeAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(infoIcon.getTag().toString().equalsIgnoreCase("0"))
                    infoIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * NOTIFICATIONS hides the notifications counter, MESSAGES the messages counter and INVITES
     * the invitations counter. Any type then recomputes the drawer dot from the three counters.
     */
    public void clearNotifications(int type) {
        switch(type) {
            case Constants.NOTIFICATIONS:
                notificationsCounter.setVisibility(View.GONE);
                break;
            case Constants.MESSAGES:
                messagesCounter.setVisibility(View.GONE);
                break;
            case Constants.INVITES:
                invitationsCounter.setVisibility(View.GONE);
                break;
        }
        if(notificationsCounter.getVisibility() == View.GONE && messagesCounter.getVisibility() == View.GONE
                && invitationsCounter.getVisibility() == View.GONE) {
            notificationsDot.setVisibility(View.GONE);
        } else {
            notificationsDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any call makes the dot visible and fills the badge the caller passes; for example, 5 on
     * messagesCounter shows "5". Zero counts are hidden by the callers instead.
     */
    public void showUnreadNotifications(int newCount, TextView notificationCounter) {
        notificationsDot.setVisibility(View.VISIBLE);
        notificationCounter.setVisibility(View.VISIBLE);
        notificationCounter.setText(String.valueOf(newCount));
    }

    @Override
    public void onBackPressed() {
        // Back from transfers returns to my team's settings view and hides the transfers header
        // instead of leaving the activity. From any other screen, back behaves normally.
        if(transfersFragment != null && transfersFragment.isVisible()) {
            openMyTeamFragment(false);
            transfersLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
