/*
 * Robolectric tests that drive the real account screens against StandIn, which supplies the
 * server, its State and helpers to settle or wait on background work. Each test builds its
 * accounts from State, launches the splash, sign-in, register or main screen, and checks the
 * views, toasts, dialogs, preferences and the next started intent. The helpers build on each
 * other: launch stores a token and starts the splash, next waits for and takes the intent the
 * splash started, and open builds the screen that intent names. Faults set with StandIn.fault are
 * cleared at the end of each loop pass, so the next endpoint fails on its own.
 */
package com.dordenex.footballfantasy;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.LoginActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.RegisterActivity;
import com.dordenex.footballfantasy.Activities.SplashActivity;
import com.dordenex.footballfantasy.Activities.TeamTransfers.TeamTransfersActivity;
import com.dordenex.footballfantasy.server.State;
import com.dordenex.footballfantasy.Utilities.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of issue 3: launch routing, sign in, register, info pages, log out, the connectivity snackbar. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Used to resolve string resources and to send the connectivity broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A fresh account of our own; a complete one gets a copy of alice's squad. */
    static State.Account account(boolean complete) {
        // The account is created and filled while the state's lock is held, so other code that
        // locks the same state never sees it half filled.
        State state = StandIn.state();
        synchronized (state) {
            State.Account account = state.newAccount();
            // Every text field comes from the new id, so it is unique for each call. For example,
            // id 7 gives "acct7", "pass7", "Manager 7" and "Team 7".
            account.username = "acct" + account.id;
            account.password = "pass" + account.id;
            account.real_name = "Manager " + account.id;
            account.team_name = "Team " + account.id;
            account.country_id = "GB";
            account.favteam_id = "0";
            if (complete) {
                // A complete account copies the squad, captain and vice-captain of an existing
                // seeded account, so it has a full valid team without picking players.
                State.Account alice = state.byUsername("alice");
                account.squad.putAll(alice.squad);
                account.captain = alice.captain;
                account.vice_captain = alice.vice_captain;
                // The remaining budget is the start budget minus the copied squad's value. For
                // example, a start budget of 100 and a squad worth 95 leave 5.
                account.budget = state.startBudget - state.squadValue(account);
                account.team_complete = true;
            }
            return account;
        }
    }

    /** Waits for the screen the activity starts and returns its intent. */
    static Intent next(Activity activity) {
        // The wait only peeks, so the intent stays queued. The get call below then removes it, and
        // a later call to next sees only screens started after this one.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails here when the activity started some other screen, instead of building the wrong
        // class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist before it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The settle lets work started by the click finish before the caller checks the screen.
        StandIn.settle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // No error is returned as null, so tests can assertNull that a field is valid.
        return error == null ? null : error.toString();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one has been
        // dismissed. Tests therefore dismiss a dialog before expecting the next one's message.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private SplashActivity launch(String token) {
        // The server must be ready before the splash is built, because the splash contacts it
        // while starting.
        StandIn.server();
        // The splash routes on this stored token. An empty token leads to sign-in, and an
        // account's token leads to the main screen or to team building.
        FantasyFootball.preferences.putString("access_token", token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.settle();
        return splash;
    }

    private LoginActivity signInScreen() {
        // Reaches sign-in the same way a first launch does, by starting the splash with an empty
        // token.
        return open(LoginActivity.class, next(launch("")));
    }

    private RegisterActivity registerScreen() {
        LoginActivity login = signInScreen();
        // No settle is needed after this click: next waits until the register screen's intent has
        // been started.
        login.findViewById(R.id.sign_up).performClick();
        return open(RegisterActivity.class, next(login));
    }

    private Intent signIn(String username, String password) {
        LoginActivity login = signInScreen();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.signin_bt);
        return next(login);
    }

    private MainActivity mainScreen(State.Account account) {
        StandIn.server();
        // Skips the splash by setting the token in both places it is read from: the stored
        // preference and FantasyFootball.access_token.
        FantasyFootball.preferences.putString("access_token", account.token);
        FantasyFootball.access_token = account.token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The coins view shows the team name once the header has loaded from the server. Waiting
        // for it ensures later clicks act on a filled screen.
        StandIn.waitFor(() -> account.team_name.equals(((TextView) main.findViewById(R.id.coins)).getText().toString()));
        return main;
    }

    // ---- launch routing (no token → sign in: AppStartTest) ----

    @Test
    public void launchWithCompleteTeamOpensMainScreenWithHeader() {
        State.Account account = account(true);
        MainActivity main = open(MainActivity.class, next(launch(account.token)));
        // The manager name is checked only after the team name shows, so both come from the same
        // loaded header.
        StandIn.waitFor(() -> account.team_name.equals(((TextView) main.findViewById(R.id.coins)).getText().toString()));
        assertEquals(account.username, ((TextView) main.findViewById(R.id.manager_name)).getText().toString());
    }

    @Test
    public void launchWithIncompleteTeamOpensTeamBuilding() {
        Intent intent = next(launch(account(false).token));
        assertEquals(TeamTransfersActivity.class.getName(), intent.getComponent().getClassName());
        // Routing waits for the team list, whose first entry is named "None".
        assertEquals("None", FantasyFootball.teams.get(0).getTeam_name());
    }

    @Test
    public void launchServerErrorShowsGeneralErrorAndStays() {
        String token = account(false).token;
        // Each endpoint fails on its own pass. The toast is reset first, so the wait matches only
        // this pass's general-error toast.
        for (String endpoint : new String[]{"teamcomplete.php", "teamlist.php"}) {
            StandIn.fault(endpoint, 500);
            ShadowToast.reset();
            SplashActivity splash = launch(token);
            StandIn.waitFor(() -> app.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
            // No started activity means the splash stayed and did not route on partial data.
            assertNull(shadowOf(splash).peekNextStartedActivity());
            StandIn.clearFaults();
        }
    }

    // ---- sign in ----

    @Test
    public void signInChecksUsernameThenPasswordThenRejectsWrongPassword() {
        State.Account account = account(false);
        LoginActivity login = signInScreen();
        // With both fields empty, only the username error is set, because the username is checked
        // first.
        click(login, R.id.signin_bt);
        assertEquals(app.getString(R.string.empty_username), error(login, R.id.username_layout));
        type(login, R.id.username, account.username);
        // The error clears as soon as text is typed, without another click.
        assertNull(error(login, R.id.username_layout));
        click(login, R.id.signin_bt);
        assertEquals(app.getString(R.string.empty_password), error(login, R.id.password_layout));
        // nothing was sent: no loading, no toast, no next screen
        assertEquals(View.GONE, login.findViewById(R.id.login_pb_loading).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.password, "not-" + account.password);
        click(login, R.id.signin_bt);
        // A wrong password reaches the server and is rejected with its own toast, unlike the
        // empty-field checks above.
        StandIn.waitFor(() -> app.getString(R.string.wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.signin_bt).isEnabled());
        // A failed sign-in stores no token.
        assertEquals("", FantasyFootball.preferences.getString("access_token", ""));
    }

    @Test
    public void signInWithCompleteTeamStoresTokenAndOpensMainScreen() {
        State.Account account = account(true);
        Intent intent = signIn(account.username, account.password);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(account.token, FantasyFootball.preferences.getString("access_token", ""));
        // A sign-in also stores the league name, here the app's name.
        assertEquals(app.getString(R.string.app_name), FantasyFootball.preferences.getString("league_name", ""));
        // The password is never kept in preferences.
        assertEquals("", FantasyFootball.preferences.getString("password", ""));
    }

    @Test
    public void signInServerErrorShowsGeneralErrorAndKeepsTheScreen() {
        State.Account account = account(true);
        String[] endpoints = {"login.php", "teamlist.php"};
        for (String endpoint : endpoints) {
            StandIn.fault(endpoint, 500);
            ShadowToast.reset();
            LoginActivity login = signInScreen();
            type(login, R.id.username, account.username);
            type(login, R.id.password, account.password);
            click(login, R.id.signin_bt);
            // Whichever request fails, sign-in shows the same general error, hides the loading
            // indicator and re-enables the button so the user can retry.
            StandIn.waitFor(() -> app.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, login.findViewById(R.id.login_pb_loading).getVisibility());
            assertTrue(login.findViewById(R.id.signin_bt).isEnabled());
            assertNull(shadowOf(login).peekNextStartedActivity());
            StandIn.clearFaults();
        }
    }

    // ---- register ----

    @Test
    public void registerChecksEachRequiredFieldThenTermsThenCountry() {
        RegisterActivity register = registerScreen();
        String required = app.getString(R.string.required_fields);
        // Each pair holds an input id and its layout id, in the order the screen checks them:
        // username, password, manager, team name.
        int[][] fields = {{R.id.username, R.id.username_layout}, {R.id.password, R.id.password_layout},
                {R.id.manager, R.id.manager_layout}, {R.id.teamname, R.id.teamname_layout}};
        // Each pass clicks with the current field still empty, expects the required error on that
        // field's layout, then fills it. So each click reports the first empty field.
        for (int[] field : fields) {
            click(register, R.id.signup_bt);
            assertEquals(required, error(register, field[1]));
            type(register, field[0], "Filled1");
        }
        click(register, R.id.signup_bt);
        assertEquals(app.getString(R.string.accept_terms), dialogMessage());
        // Dismissed so dialogMessage reports only the next dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // Terms are checked after all fields and before the country, so the country error appears
        // only once terms are accepted.
        click(register, R.id.terms_cb);
        click(register, R.id.signup_bt);
        assertEquals(app.getString(R.string.choose_coutry_error), dialogMessage());
        assertEquals(View.GONE, register.findViewById(R.id.register_pb_loading).getVisibility());
    }

    @Test
    public void registerShowsTheServersErrorForTakenUsernameAndTeamName() {
        State.Account taken = account(false);
        RegisterActivity register = registerScreen();
        // Only the username is taken here, so the first rejection is for the username.
        type(register, R.id.username, taken.username);
        type(register, R.id.password, "secret1");
        type(register, R.id.manager, "Someone New");
        type(register, R.id.teamname, "Brand New Side");
        click(register, R.id.terms_cb);
        pickCountry(register, "Portugal");
        click(register, R.id.signup_bt);
        StandIn.waitFor(() -> app.getString(R.string.username_taken).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();

        // The username is now new and only the team name is taken, which produces the second,
        // different server error.
        type(register, R.id.username, "other" + taken.username);
        type(register, R.id.teamname, taken.team_name);
        click(register, R.id.signup_bt);
        StandIn.waitFor(() -> app.getString(R.string.team_name_taken).equals(dialogMessage()));
        assertTrue(register.findViewById(R.id.signup_bt).isEnabled());
    }

    @Test
    public void registerCreatesAnAccountThatCanSignIn() {
        // nextSeq makes the username unique for every run of this test against the shared state.
        String username = "newbie" + StandIn.state().nextSeq();
        RegisterActivity register = registerScreen();
        type(register, R.id.username, username);
        type(register, R.id.password, "secret1");
        type(register, R.id.manager, "New Manager");
        // substring(6) removes "newbie" (6 letters), so the team name is "Side " plus the sequence
        // number. For example, "newbie12" gives "Side 12".
        type(register, R.id.teamname, "Side " + username.substring(6));
        click(register, R.id.terms_cb);
        pickCountry(register, "Spain");
        click(register, R.id.signup_bt);
        Intent intent = next(register);
        assertEquals(TeamTransfersActivity.class.getName(), intent.getComponent().getClassName());

        State.Account account = StandIn.state().byUsername(username);
        // Choosing Spain in the list sends its code, ES.
        assertEquals("ES", account.country_id);
        // A new account starts with no complete team, which is why registering leads to team
        // building.
        assertFalse(account.team_complete);
        assertEquals(account.token, FantasyFootball.preferences.getString("access_token", ""));
        assertEquals("", FantasyFootball.preferences.getString("password", ""));
        // the new account signs in and, its team not complete, goes to team building
        assertEquals(TeamTransfersActivity.class.getName(), signIn(username, "secret1").getComponent().getClassName());
        assertEquals(account.token, FantasyFootball.preferences.getString("access_token", ""));
    }

    @Test
    public void registerServerErrorShowsGeneralErrorAndKeepsTheScreen() {
        for (String endpoint : new String[]{"register.php", "teamlist.php"}) {
            // Each pass uses fresh username and team names, so a pass never hits a "taken" error
            // left by an earlier pass.
            StandIn.fault(endpoint, 500);
            ShadowToast.reset();
            RegisterActivity register = registerScreen();
            type(register, R.id.username, "failed" + StandIn.state().nextSeq());
            type(register, R.id.password, "secret1");
            type(register, R.id.manager, "New Manager");
            type(register, R.id.teamname, "Side " + StandIn.state().nextSeq());
            click(register, R.id.terms_cb);
            pickCountry(register, "Spain");
            click(register, R.id.signup_bt);
            StandIn.waitFor(() -> app.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
            // Like sign-in, a failed register hides its loading indicator and re-enables the
            // button.
            assertEquals(View.GONE, register.findViewById(R.id.register_pb_loading).getVisibility());
            assertTrue(register.findViewById(R.id.signup_bt).isEnabled());
            assertNull(shadowOf(register).peekNextStartedActivity());
            StandIn.clearFaults();
        }
    }

    /** Taps the country field, checks the list, picks a country by name. */
    private void pickCountry(RegisterActivity register, String name) {
        click(register, R.id.country);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.choose_country_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // The dialog lists every country in FantasyFootball.countriesList.
        assertEquals(FantasyFootball.countriesList.size(), list.getAdapter().getCount());
        int position = 0;
        // A linear search for the first row whose Country name equals the requested name.
        while (!name.equals(((Country) list.getAdapter().getItem(position)).name)) {
            position++;
        }
        // The row view is built from the adapter so its shown name can be checked and passed to
        // performItemClick.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
        list.performItemClick(row, position, position);
        StandIn.settle();
        // Picking a row closes the dialog and writes the name into the country field.
        assertFalse(dialog.isShowing());
        assertEquals(name, ((TextView) register.findViewById(R.id.country)).getText().toString());
    }

    // ---- rules, terms and privacy pages ----

    @Test
    public void rulesTermsAndPrivacyPagesOpenFromSignInAndRegister() throws Exception {
        // Two separate launches give two screens at once. The register screen comes first because
        // it goes through its own sign-in screen.
        RegisterActivity register = registerScreen();
        LoginActivity login = signInScreen();
        TextView loginText = (TextView) login.findViewById(R.id.register_tv);
        TextView registerText = (TextView) register.findViewById(R.id.terms_cb);
        // The offsets are character positions inside each screen's text. Each must fall within
        // exactly one clickable link.
        assertPage(loginText, 0, "file:///android_asset/rules_app.html");
        // The terms page is chosen by FantasyFootball.site_id.
        assertPage(loginText, 10, "file:///android_asset/terms_app_" + FantasyFootball.site_id + ".html");
        assertPage(registerText, 35, "file:///android_asset/terms_app_" + FantasyFootball.site_id + ".html");
        assertPage(registerText, 56, "file:///android_asset/privacy_app.html");
    }

    /** Taps the link starting at `start`; the page dialog shows the asset, which exists; OK closes it. */
    private void assertPage(TextView text, int start, String url) throws Exception {
        // getSpans over one character at the offset returns only the spans that cover it.
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(start, start + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(text);
        StandIn.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
        // AssetManager.open throws when the asset is missing, so this line checks that the loaded
        // page exists.
        app.getAssets().open(url.substring("file:///android_asset/".length())).close();
        // Tapping OK must close the dialog so the next link's dialog is the latest one.
        dialog.findViewById(R.id.ok).performClick();
        StandIn.settle();
        assertFalse(dialog.isShowing());
    }

    // ---- log out ----

    @Test
    public void logOutFromTheDrawerClearsTokenAndReturnsToSignIn() {
        MainActivity main = mainScreen(account(true));
        // The menu button opens the drawer. The slide must run to its end before the logout item
        // can be tapped.
        click(main, R.id.menuButton);
        slideDrawer(main);
        click(main, R.id.logout);
        // Sliding again lets the drawer close, and the logout follows that slide.
        slideDrawer(main);
        Intent intent = next(main);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", FantasyFootball.preferences.getString("access_token", ""));
        // The main screen finishes, so back does not return to it after logout.
        assertTrue(main.isFinishing());
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so the frames' scroll step is run here. */
    private static void slideDrawer(MainActivity main) {
        View drawer = main.findViewById(R.id.activity_my_team);
        // 40 frames of 16 ms each advance the main looper by 640 ms, and computeScroll after each
        // frame steps the slide as a drawn frame would.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    // ---- connectivity snackbar ----

    @Test
    public void networkLossAndReturnShowAndHideTheSnackbar() {
        LoginActivity login = signInScreen();
        String message = app.getString(R.string.no_internet_connection);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be put back to simulate the connection returning.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        assertFalse(StandIn.texts(login).contains(message));

        // A null active network followed by the standard connectivity broadcast looks like lost
        // connectivity to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.settle();
        assertTrue(StandIn.texts(login).contains(message));
        // While offline, the snackbar text is shown and the sign-in button is disabled.
        assertFalse(login.findViewById(R.id.signin_bt).isEnabled());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.settle();
        assertFalse(StandIn.texts(login).contains(message));
        // Restoring the saved network removes the snackbar and re-enables the button.
        assertTrue(login.findViewById(R.id.signin_bt).isEnabled());
    }
}
