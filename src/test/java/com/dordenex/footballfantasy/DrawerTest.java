/*
 * Robolectric tests drive MainActivity's side drawer through the MainScreenTest and StandIn
 * helpers. open taps the menu button and draws frames so the sliding drawer advances, then taps an
 * item and draws again before StandIn settles. The first test walks every page item, the three
 * document dialogs and the items that start other screens, checking the fragment tag, the title
 * text and the next started Intent. The medal and trophy tests seed StandIn's shared State, some
 * of it under its lock, launch the main screen for a new team and compare the page's texts with
 * values worked out from that same State. The last test makes each load fail and waits for the
 * error toast and the screen's loading overlay to end.
 */
package com.dordenex.footballfantasy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dordenex.footballfantasy.Activities.LoginActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.AccountSettings.AccountSettingsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.GetCoins.GetCoinsActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter.MatchCenterActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.MyLeaguesActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.PremiumAccounts.PremiumAccountsActivity;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side drawer: each item opens its page or screen and the title follows; medals and the trophy case. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Opens the drawer with its button and taps an item, the drawer sliding frame by frame. */
    private static void open(MainActivity main, int item) {
        // The drawer has to be open before its item can be tapped, so frames are drawn after each
        // tap to let the slide run before the next step and before settle hands control back to
        // the caller.
        main.findViewById(R.id.menuButton).performClick();
        frames(main);
        main.findViewById(item).performClick();
        frames(main);
        StandIn.settle();
    }

    /** Lets the screen draw for half a second: the drawer slides as it is drawn. */
    private static void frames(MainActivity main) {
        // The drawer only moves as the decor view is drawn, so each frame idles the main looper
        // for 20 ms and then draws onto an offscreen ARGB bitmap the size of the window: 25 frames
        // give 500 ms of animation time.
        View screen = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so the window must already be laid
        // out when this runs.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    @Test
    public void drawerItemsOpenTheirPagesAndScreens() {
        MainActivity main = MainScreenTest.launch(StandIn.newTeam("i5a_drawer"));
        // Each row holds an item id, the fragment tag expected to be visible and the title
        // expected in R.id.title. Both dream-team items share the dreamTeamByRound tag and differ
        // only by title. The My Team title carries the new team's name, which for this username
        // reads i5a_drawer FC.
        Object[][] pages = {
                {R.id.store, "store", main.getString(R.string.store)},
                {R.id.player_stats_menu, "playerStats", main.getString(R.string.player_stats)},
                {R.id.team_stats, "teamStats", main.getString(R.string.team_stats)},
                {R.id.notifications, "notifications", main.getString(R.string.notifications)},
                {R.id.dream_team_by_round, "dreamTeamByRound", main.getString(R.string.dream_team_by_round)},
                {R.id.overall_dream_team, "dreamTeamByRound", main.getString(R.string.overall_dream_team)},
                {R.id.inbox, "messagesInbox", "Inbox"},
                {R.id.sent_box, "messagesSent", "Sent Messages"},
                {R.id.invites_and_challenges, "invites", main.getString(R.string.invites_and_challenges)},
                {R.id.transfers, "transfers", main.getString(R.string.transfers)},
                {R.id.h2h_leagues, "h2hLeagues", "Head-to-Head Leagues"},
                {R.id.classic_leagues, "classicLeagues", "Classic Leagues"},
                {R.id.club_stats, "clubStats", "Club Stats"},
                {R.id.team_settings, "myTeam", "My Team: i5a_drawer FC"},
        };
        for (Object[] page : pages) {
            open(main, (Integer) page[0]);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag((String) page[1]);
            // The page is found by tag and must also be visible, so a fragment that was added but
            // hidden behind another page fails, with the tag as the message.
            assertTrue((String) page[1], shown != null && shown.isVisible());
            assertEquals(page[2], MainScreenTest.text(main, R.id.title));
        }
        // terms, privacy policy and rules open as pages in a dialog
        String[][] documents = {{"terms", "terms_app_" + FantasyFootball.site_id + ".html"},
                {"privacy_policy", "privacy_app.html"}, {"rules", "rules_app.html"}};
        // The document items are looked up by resource name. The terms file is picked by
        // FantasyFootball.site_id. Each dialog is closed with its ok button before the next item,
        // so the drawer is reached with no dialog on top and getLatestDialog is always the one
        // just opened.
        for (String[] document : documents) {
            open(main, main.getResources().getIdentifier(document[0], "id", main.getPackageName()));
            WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
            assertEquals("file:///android_asset/" + document[1], shadowOf(web).getLastLoadedUrl());
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        }
        // the screens start once the drawer has closed
        int[] items = {R.id.settings, R.id.my_leagues, R.id.match_center, R.id.account_types, R.id.get_coins, R.id.logout};
        // This list is in the same order as items, so the two lists can be compared position by
        // position.
        List<Class<?>> screens = Arrays.asList(AccountSettingsActivity.class, MyLeaguesActivity.class,
                MatchCenterActivity.class, PremiumAccountsActivity.class, GetCoinsActivity.class, LoginActivity.class);
        List<String> started = new ArrayList<>();
        for (int item : items) {
            open(main, item);
            // getNextStartedActivity takes the intent that the tap started. A tap that starts
            // nothing records none instead of throwing on null, so the final comparison shows
            // which item went wrong.
            Intent next = shadowOf(main).getNextStartedActivity();
            started.add(next == null ? "none" : next.getComponent().getClassName());
        }
        List<String> expected = new ArrayList<>();
        for (Class<?> screen : screens) {
            expected.add(screen.getName());
        }
        assertEquals(expected, started);
        // Logout is the last item. The stored access token must then be empty, read with an empty
        // default so that a removed key passes as well.
        assertEquals("", FantasyFootball.preferences.getString("access_token", ""));
    }

    @Test
    public void myMedalsShowTheRoundsWhereTheTeamWasAmongTheBest() {
        State.Account account = StandIn.newTeam("i5a_medals");
        MainActivity main = MainScreenTest.launch(account);
        open(main, R.id.my_medals);
        assertEquals(main.getString(R.string.my_medals), MainScreenTest.text(main, R.id.title));
        // a medal for each round the team's points were among the three best (ties share a place)
        State state = StandIn.state();
        String[] names = {"Round winner", "Round runner-up", "Round third place"};
        List<String> expected = new ArrayList<>();
        for (State.Round round : state.teamRounds(account)) {
            int better = 0;
            for (State.Account other : state.accounts) {
                if (state.teamRounds(other).contains(round) && state.teamPoints(other, round) > state.teamPoints(account, round)) {
                    better++;
                }
            }
            if (better < 3) {
                expected.add("Round " + round.round);
                expected.add(names[better]);
            }
        }
        // This guards against a seed in which the new team earns no medal, which would let an
        // empty page pass.
        assertTrue(expected.size() > 0);
        // The medals load asynchronously, so the test waits for any text first, then compares the
        // whole list in order: each round label followed by its medal name.
        MainScreenTest.await(() -> !StandIn.texts(main.myMedalsFragment.getView()).isEmpty());
        assertEquals(expected, StandIn.texts(main.myMedalsFragment.getView()));
    }

    @Test
    public void trophyCaseShowsTheLeaguesTheTeamWon() {
        State.Account account = StandIn.newTeam("i5a_trophies");
        State.Account rookie = StandIn.newTeam("i5a_rookie");
        // The rookie starts in round 4, after both leagues' final round 3, so it played none of
        // their rounds.
        rookie.starting_round = "4";
        State state = StandIn.state();
        // The leagues are added to the shared State while holding its lock, the same lock the
        // other tests take when they change State.
        synchronized (state) {
            for (String name : new String[]{"i5a Cup", "i5a Shield"}) {
                State.League league = new State.League();
                league.id = state.nextSeq();
                league.name = name;
                league.code = "I5A" + league.id;
                league.type = "classic";
                league.length = "3";
                league.fee = "0";
                league.admin_id = account.id;
                league.starting_round = "1";
                league.final_round = "3";
                // Both teams are members, and only the first account is expected to win, which
                // gives exactly two carousel pages.
                league.members.addAll(Arrays.asList(account.id, rookie.id));
                state.leagues.add(league);
            }
        }
        MainActivity main = MainScreenTest.launch(account);
        open(main, R.id.trophy_case);
        assertEquals(main.getString(R.string.trophy_case), MainScreenTest.text(main, R.id.title));
        ViewPager carousel = main.myTrophiesFragment.getView().findViewById(R.id.viewpager);
        // The adapter is set only once the trophies have loaded. The test waits for it and then
        // settles, so the pages exist before they are counted and read.
        MainScreenTest.await(() -> carousel.getAdapter() != null);
        StandIn.settle();
        assertEquals(2, carousel.getAdapter().getCount());
        List<String> shown = StandIn.texts(carousel);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("i5a Cup winner", "i5a Shield winner")));

        // the rookie played none of the league's rounds and won nothing
        main.finish();
        MainActivity second = MainScreenTest.launch(rookie);
        open(second, R.id.trophy_case);
        View none = second.myTrophiesFragment.getView().findViewById(R.id.no_trophies);
        // In the empty case no_trophies becomes visible and the ViewPager holds no text at all.
        MainScreenTest.await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, StandIn.texts(second.myTrophiesFragment.getView().findViewById(R.id.viewpager)).size());
    }

    @Test
    public void trophyCaseOpenedAgainShowsTheTrophiesHeldNow() {
        State.Account account = StandIn.newTeam("i23_trophies");
        State state = StandIn.state();
        List<State.League> leagues = new ArrayList<>();
        for (String name : new String[]{"i23 Cup", "i23 Shield"}) {
            State.League league = LeaguesTest.league(name, "classic", "0", "1", account);
            // With final_round set to 3, the first opening is expected to show both leagues as
            // won.
            league.final_round = "3";
            leagues.add(league);
        }
        MainActivity main = MainScreenTest.launch(account);
        open(main, R.id.trophy_case);
        View page = main.myTrophiesFragment.getView();
        MainScreenTest.await(() -> StandIn.texts(page.findViewById(R.id.viewpager)).containsAll(Arrays.asList("i23 Cup winner", "i23 Shield winner")));

        // the team leaves a league, then the other: each opening shows what is held then
        for (State.League league : leagues) {
            synchronized (state) {
                // Leaving a league is done straight in State under its lock, and then the trophy
                // case is opened again.
                league.members.remove(account.id);
            }
            open(main, R.id.trophy_case);
            boolean last = league == leagues.get(1);
            // The wait checks three things together. The league just left has lost its trophy. The
            // Shield trophy shows only while the Shield league is still held, hence != last.
            // no_trophies shows only after the second league is left. So the first pass expects
            // Cup gone, Shield shown and no_trophies GONE, and the second expects both gone and
            // no_trophies VISIBLE.
            StandIn.waitFor(() -> {
                List<String> shown = StandIn.texts(page.findViewById(R.id.viewpager));
                return !shown.contains(league.name + " winner") && shown.contains("i23 Shield winner") != last
                        && page.findViewById(R.id.no_trophies).getVisibility() == (last ? View.VISIBLE : View.GONE);
            });
        }
    }

    @Test
    public void failedTeamMedalsAndTrophiesLoadsShowTheErrorAndEndTheLoading() {
        MainActivity main = MainScreenTest.launch(StandIn.newTeam("i17_failures"));
        // the screen's own loading overlay (its pages have views of the same id)
        ViewGroup screen = (ViewGroup) main.findViewById(R.id.container).getParent();
        // A page inside the container has a view with the same loading id, so findViewById would
        // find that one. The screen's own overlay is therefore taken by position, as the sibling
        // right after the container, and its id is then checked.
        View overlay = screen.getChildAt(screen.indexOfChild(main.findViewById(R.id.container)) + 1);
        assertEquals(R.id.loading, overlay.getId());
        Object[][] loads = {{R.id.team_settings, "myteam.php"}, {R.id.my_medals, "medals.php"}, {R.id.trophy_case, "trophies.php"}};
        for (Object[] load : loads) {
            // Each load fails twice: once with status 500 and once with 0, the status these tests
            // use for no network.
            for (int status : new int[]{500, 0}) {
                StandIn.fault((String) load[1], status);
                // The toast is reset before the tap so that an earlier error toast can't satisfy
                // the wait.
                ShadowToast.reset();
                open(main, (Integer) load[0]);
                MainScreenTest.await(() -> main.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
                // the pitch's own load may end later: the overlay goes once every load has ended
                StandIn.waitFor(() -> overlay.getVisibility() == View.GONE);
                // Faults are cleared after each pass, so only one endpoint fails at a time.
                StandIn.clearFaults();
            }
        }
    }
}
