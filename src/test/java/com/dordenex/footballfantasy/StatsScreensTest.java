/*
 * Exercises the player, team and club stats screens and the match center under Robolectric,
 * against the shared State that StandIn serves, and checks each screen's rows against values
 * computed straight from that State. Helpers build a complete account inside the State, log it in
 * through FantasyFootball's preferences and static fields, and open MainActivity. Each tap is
 * followed by StandIn.settle or StandIn.waitFor before anything is checked. Failure tests set
 * StandIn.fault on one endpoint (status 500, or 0 for no network), wait for the general_error
 * toast through failed(), and then check that the loading view is gone. Holding the State's lock
 * holds server answers back, so dialogs can lay out first.
 */
package com.dordenex.footballfantasy;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.ClubStats.ClubStatsContainerFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MatchCenter.MatchCenterActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges.ChallengeFragment;
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsActivity;
import com.dordenex.footballfantasy.Activities.PlayerDetails.PlayerDetailsFragment;
import com.dordenex.footballfantasy.Activities.SingleTeam.MyNumberPicker;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.server.State;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: player stats, team stats, club stats and match center, each reached from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StatsScreensTest {

    /** A new account with a complete squad (the first players of each position), as the server keeps it. */
    static State.Account completeTeam(String teamName) {
        // Every edit happens under the State's lock, the same lock the server answers under, so no
        // request served meanwhile sees the account half built.
        State state = StandIn.state();
        synchronized (state) {
            State.Account me = state.newAccount();
            // The id from newAccount keeps the username unique per account: id 7 gives i9_7.
            me.username = "i9_" + me.id;
            me.password = "secret1";
            me.real_name = "Stats Tester";
            me.team_name = teamName;
            me.country_id = "GB";
            me.favteam_id = "0";
            // Slots needed per line, in the order of "GDMS": 2 keepers, 6 defenders, 6 midfielders
            // and 4 strikers, 18 in all.
            int[] need = {2, 6, 6, 4};
            String[] prefix = {"gk", "def", "mid", "st"};
            int[] got = new int[4];
            // Players are taken in list order, so the first two G players fill gk1 and gk2, and so
            // on. Each player's position must be one of G, D, M or S, because any other letter
            // makes indexOf return -1 and the array lookup throws.
            for (State.PlayerRec player : state.players) {
                int line = "GDMS".indexOf(player.position);
                if (got[line] < need[line]) {
                    // ++got[line] both counts the slot and numbers its key from 1, so the third
                    // defender taken goes under def3.
                    me.squad.put(prefix[line] + (++got[line]), player.id);
                }
            }
            // Captain and vice captain are the first striker and the first midfielder, read back
            // through the slot keys built above.
            me.captain = me.squad.get("st1");
            me.vice_captain = me.squad.get("mid1");
            // The budget is whatever the start budget leaves after the squad's value as squadValue
            // reckons it; a start budget of 100 and a squad worth 95.5 leave 4.5.
            me.budget = state.startBudget - state.squadValue(me);
            me.team_complete = true;
            return me;
        }
    }

    /** Logs the account in as the splash screen does (token and club list in prefs) and opens MainActivity. */
    static MainActivity openMain(State.Account me) {
        // The token and the club list must be in preferences before MainActivity is built, so they
        // are there when the activity sets up. The club list is stored as the Gson JSON of the
        // State's teamList().
        FantasyFootball.preferences.putString("access_token", me.token);
        FantasyFootball.preferences.putString("teams", new Gson().toJson(StandIn.state().teamList()));
        FantasyFootball.access_token = me.token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only when FantasyFootball.myTeam holds this account's id, so a team left
        // in that static field by an earlier test does not satisfy it.
        StandIn.waitFor(() -> FantasyFootball.myTeam != null && me.id.equals(FantasyFootball.myTeam.id));
        return main;
    }

    /**
     * Unchecked cast: the fragment must already have a view, and the id must name a RecyclerView
     * in it.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Scrolling first brings the row into the laid-out range, and 100 ms of main-looper time
        // lets that layout run; without it findViewHolderForAdapterPosition gives null for a row
        // that is off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(Fragment fragment, int id) {
        // performClick runs the listener at once, and StandIn.settle then runs before the caller
        // looks at the result.
        fragment.getView().findViewById(id).performClick();
        StandIn.settle();
    }

    /** Waits for the toast of a failed request, then clears it for the next one. */
    static void failed() {
        // The toast text is compared with the general_error string resource. The reset matters
        // because a second failed() would otherwise pass at once on the same old toast.
        StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Opens the challenge tab's team list and searches it down to the one team that query finds. */
    private static Fragment challengePick(MainActivity main, String query) {
        // The challenge button swaps in the challenge tab. The settle has to come before the child
        // fragments are searched for it.
        main.findViewById(R.id.challenge_button).performClick();
        StandIn.settle();
        // The challenge fragment is found by type among myTeamFragment's child fragments, and
        // get() throws when none is there.
        Fragment challenges = main.myTeamFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChallengeFragment).findFirst().get();
        // The team picker lives in the challenge fragment's own child manager, under the tag "0".
        Fragment pick = challenges.getChildFragmentManager().findFragmentByTag("0");
        RecyclerView rows = list(pick, R.id.team_list);
        // Waiting for the first load to put rows in the list means the later wait for exactly one
        // row measures the search result.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        EditText search = (EditText) pick.getView().findViewById(R.id.player_search);
        search.setText(query);
        // IME_ACTION_SEARCH sent through onEditorAction acts as the keyboard's search key.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The query has to match exactly one team, or this wait does not succeed.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        return pick;
    }

    private static void pickInLatestDialog(int position) {
        // Only the most recently shown dialog is used, so the picker must be the last dialog
        // opened. Its ListView sits under R.id.list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) dialog.findViewById(R.id.list);
        // The position counts from the top of the dialog's list.
        shadowOf(rows).performItemClick(position);
        StandIn.settle();
    }

    /**
     * Lets the drawer slide to its end. It moves on each drawn frame (computeScroll), and Robolectric draws none,
     * so the frames are run here; onDrawerClosed then starts the screen the item chose.
     */
    static void slideDrawer(MainActivity main) {
        // The drawer's root view uses the id activity_my_team.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.activity_my_team);
        // 60 frames of 16 ms come to 960 ms of simulated time, enough for the drawer's scroller to
        // finish. idleFor advances the clock, and computeScroll then moves the drawer to where the
        // scroller stands.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        StandIn.settle();
    }

    /**
     * Taps a row that opens the player details dialog and lets it lay out. On a device the dialog draws its three
     * pages in its first frame, long before the server answers; here the stand-in would answer before
     * Robolectric's first frame, so the server (it answers under the state's lock) waits until the pages exist.
     */
    static PlayerDetailsFragment openDetails(Fragment list, View row) {
        // The click and ten 16 ms frames (160 ms) all run while the lock is held, so the three
        // pages are built before any answer can be sent. Leaving the block releases the answer.
        synchronized (StandIn.state()) {
            row.performClick();
            for (int frame = 0; frame < 10; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
        }
        // The dialog is added to the list fragment's child manager under the tag fragment_alert,
        // not to the activity's manager, so it is looked up there.
        PlayerDetailsFragment details = (PlayerDetailsFragment) list.getChildFragmentManager().findFragmentByTag("fragment_alert");
        assertNotNull(details);
        // The loading view leaving VISIBLE marks the answer as shown.
        StandIn.waitFor(() -> details.getView().findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        return details;
    }

    @Test
    public void playerStatsFilterSearchSortAndDetails() {
        // Each test makes its own named account, so a test never reuses the squad of another.
        State.Account me = completeTeam("Player Stats Fans");
        MainActivity main = openMain(me);
        State state = StandIn.state();
        main.findViewById(R.id.player_stats_menu).performClick();
        StandIn.settle();
        Fragment stats = main.getSupportFragmentManager().findFragmentByTag("playerStats");
        RecyclerView rows = list(stats, R.id.player_list);
        // The adapter may still be null before the first answer, hence the null check. The list is
        // full only when its count equals every player in the State.
        StandIn.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == state.players.size());
        State.PlayerRec first = state.players.get(0);
        // The team_name view carries the player's name with total points in brackets: a player N
        // with 12 points reads "N (12)". The points view carries the value with an M suffix.
        assertEquals(first.name + " (" + state.totalPoints(first.id) + ")", rowText(rows, 0, R.id.team_name));
        assertEquals(first.value + "M", rowText(rows, 0, R.id.points));

        // goalkeepers of the second club (row 2 of the picker; row 0 is "None")
        click(stats, R.id.menu_gk);
        // The keeper filter alone must narrow the list to every G player in the State.
        long keepers = state.players.stream().filter(p -> p.position.equals("G")).count();
        assertEquals(keepers, rows.getAdapter().getItemCount());
        click(stats, R.id.from_team);
        pickInLatestDialog(2);
        // Picker row 2 must be state.clubs.get(1), and the expected count below assumes that
        // club's id is "2".
        String club = state.clubs.get(1).name;
        assertEquals(club, ((TextView) stats.getView().findViewById(R.id.from_team)).getText().toString());
        long clubKeepers = state.players.stream().filter(p -> p.position.equals("G") && p.club.equals("2")).count();
        assertEquals(clubKeepers, rows.getAdapter().getItemCount());
        // With a club chosen, each row's real_name view shows the club name.
        assertEquals(club, rowText(rows, 0, R.id.real_name));

        // back to everyone, then search by name
        click(stats, R.id.menu_all);
        click(stats, R.id.from_team);
        // Picking row 0 drops the club filter, so the name search below runs over all players.
        pickInLatestDialog(0);
        ((EditText) stats.getView().findViewById(R.id.player_search)).setText("REID");
        // No editor action is sent: the player list filters as the text changes. "REID" has to
        // match any case, since the expected count lowercases each name and looks for "reid"
        // anywhere in it.
        StandIn.settle();
        long reids = state.players.stream().filter(p -> p.name.toLowerCase().contains("reid")).count();
        assertEquals(reids, rows.getAdapter().getItemCount());
        ((EditText) stats.getView().findViewById(R.id.player_search)).setText("");
        // The empty text brings back the full list, so the sorted top rows below are taken from
        // all players.
        StandIn.settle();

        // sort by value (highest first), reverse it, then points and the goals ("form") button
        click(stats, R.id.sort_by_value);
        // Value sorting puts the highest first. One sort_order click turns it to lowest first, and
        // a second click turns it back before the points sort.
        double top = state.players.stream().mapToDouble(p -> p.value).max().getAsDouble();
        double bottom = state.players.stream().mapToDouble(p -> p.value).min().getAsDouble();
        assertEquals(top + "M", rowText(rows, 0, R.id.points));
        click(stats, R.id.sort_order);
        assertEquals(bottom + "M", rowText(rows, 0, R.id.points));
        click(stats, R.id.sort_order);
        click(stats, R.id.sort_by_pts);
        int best = state.players.stream().mapToInt(p -> state.totalPoints(p.id)).max().getAsInt();
        // Only the bracketed total is checked, because more than one player may share the best
        // total.
        assertTrue(rowText(rows, 0, R.id.team_name).endsWith("(" + best + ")"));
        click(stats, R.id.sort_by_form);
        // After it is clicked, the sort_by_form button's label reads the goals string.
        assertEquals(main.getString(R.string.goals), ((TextView) stats.getView().findViewById(R.id.sort_by_form)).getText().toString());
        // The goals are summed by countGoals over the played rounds, and the row shows them as
        // "Goals: " and the number.
        int goals = state.players.stream().mapToInt(p -> countGoals(state, p)).max().getAsInt();
        assertEquals("Goals: " + goals, rowText(rows, 0, R.id.goals));

        // a row opens the player details dialog: header, overview, history and fixtures
        String shown = rowText(rows, 0, R.id.team_name);
        // The player on row 0 is found again by the "name (" prefix. Several players may share the
        // top goal count, so the next line checks goals rather than one fixed player.
        State.PlayerRec scorer = state.players.stream().filter(p -> shown.startsWith(p.name + " (")).findFirst().get();
        assertEquals(goals, countGoals(state, scorer));
        PlayerDetailsFragment details = openDetails(stats, rows.findViewHolderForAdapterPosition(0).itemView);
        List<String> header = StandIn.texts(details.getView());
        assertTrue(header.contains(scorer.name));
        assertTrue(header.contains(state.club(scorer.club).name));
        assertTrue(header.contains(scorer.value + "/" + scorer.value + "M"));
        assertTrue(header.contains(String.valueOf(state.totalPoints(scorer.id))));
        assertTrue(header.contains(String.valueOf(state.form(scorer.id))));
        assertTrue(header.contains(goals + " (0 P)"));
        ViewPager pages = (ViewPager) details.getView().findViewById(R.id.viewpager);
        // The child fragments are the three pages in order: the overview, then the history with
        // one row per played round, then the fixtures with one row per round.
        List<Fragment> tabs = details.getChildFragmentManager().getFragments();
        RecyclerView history = (RecyclerView) tabs.get(1).getView().findViewById(R.id.list);
        assertEquals(state.playedRounds().size(), history.getAdapter().getItemCount());
        ((TabLayout) details.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        // Selecting tab 2 has to move the pager to page 2.
        StandIn.settle();
        assertEquals(2, pages.getCurrentItem());
        RecyclerView fixtures = (RecyclerView) tabs.get(2).getView().findViewById(R.id.list);
        assertEquals(state.rounds.size(), fixtures.getAdapter().getItemCount());
        details.getView().findViewById(R.id.close).performClick();
        // Close removes the dialog from the list fragment's child manager, so the tag finds
        // nothing.
        StandIn.settle();
        assertTrue(stats.getChildFragmentManager().findFragmentByTag("fragment_alert") == null);
    }

    @Test
    public void playerStatsThatFailToLoadShowAnErrorAndTheirControlsStillAnswer() {
        MainActivity main = openMain(completeTeam("Player Stats Errors"));
        // The fault is set before the menu click, so the very first statsplayer.php request gets
        // status 500.
        StandIn.fault("statsplayer.php", 500);
        main.findViewById(R.id.player_stats_menu).performClick();
        failed();
        Fragment stats = main.getSupportFragmentManager().findFragmentByTag("playerStats");
        assertEquals(View.GONE, stats.getView().findViewById(R.id.loading).getVisibility());
        // The filter, sort and search controls are used with nothing loaded. They must not throw,
        // and the adapter stays null because no list was ever set.
        click(stats, R.id.menu_gk);
        click(stats, R.id.sort_by_value);
        ((EditText) stats.getView().findViewById(R.id.player_search)).setText("REID");
        StandIn.settle();
        assertNull(((RecyclerView) list(stats, R.id.player_list)).getAdapter());
    }

    @Test
    public void playerDetailsActivityStartedWithAPlayerId() {
        StandIn.server();
        State state = StandIn.state();
        // Index 20 assumes the State holds at least 21 players. The id is sent as a string extra
        // under the key player_id.
        State.PlayerRec player = state.players.get(20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDetailsActivity.class).putExtra("player_id", String.valueOf(player.id));
        PlayerDetailsActivity screen;
        // As in openDetails, the activity is set up and run for 200 ms while the State is locked,
        // so its pages exist before the answer is let through.
        synchronized (state) {
            screen = Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        StandIn.waitFor(() -> StandIn.texts(screen).contains(player.name));
        List<String> texts = StandIn.texts(screen);
        assertTrue(texts.contains(screen.getString(R.string.player_details)));
        assertTrue(texts.contains(player.value + "/" + player.value + "M"));
        assertTrue(texts.contains(String.valueOf(state.totalPoints(player.id))));
        // Opened as its own activity, the details screen hides the close button used by the dialog
        // form.
        assertEquals(View.GONE, screen.findViewById(R.id.close).getVisibility());
    }

    @Test
    public void playerDetailsThatFailToLoadShowAnErrorAndFreeTheScreen() {
        StandIn.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerDetailsActivity.class)
                .putExtra("player_id", String.valueOf(StandIn.state().players.get(20).id));
        // Status 500 is a server error and 0 means no network. Both must end in the same toast
        // with the loading view gone.
        for (int status : new int[]{500, 0}) {
            StandIn.fault("player.php", status);
            // The request goes out on setup, so each status needs a freshly built activity.
            PlayerDetailsActivity screen = Robolectric.buildActivity(PlayerDetailsActivity.class, intent).setup().get();
            failed();
            assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        }
    }

    /**
     * Walks every event of the player in each played round. An event is a list whose first item
     * names it and whose second is a Number, so ["goals", 2] adds 2 and any other event adds 0.
     */
    private static int countGoals(State state, State.PlayerRec player) {
        int goals = 0;
        for (State.Round round : state.playedRounds()) {
            for (List<Object> event : state.events(player.id, round)) {
                goals += event.get(0).equals("goals") ? ((Number) event.get(1)).intValue() : 0;
            }
        }
        return goals;
    }

    @Test
    public void teamStatsPagesSortsSearchesAndOpensTeam() {
        State.Account me = completeTeam("Zebra Stats Club");
        // Accounts are added until the ranking holds at least 56 teams, more than one page of 50.
        // The accounts count in each name keeps the names distinct.
        while (StandIn.state().ranking().size() <= 55) {
            completeTeam("Pager Team " + StandIn.state().accounts.size());
        }
        State state = StandIn.state();
        MainActivity main = openMain(me);
        main.findViewById(R.id.team_stats).performClick();
        StandIn.settle();
        Fragment stats = main.getSupportFragmentManager().findFragmentByTag("teamStats");
        RecyclerView rows = list(stats, R.id.team_list);

        // ranked by total points, highest first, 50 a page
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 50);
        // The leader is the first entry of state.ranking(), which the first page shows on row 0.
        State.Account leader = state.ranking().get(0);
        assertEquals(leader.team_name, rowText(rows, 0, R.id.team_name));
        // A team with 120 points in total reads "Total 120pts".
        assertEquals("Total " + state.teamTotal(leader) + "pts", rowText(rows, 0, R.id.total_points));
        int teams = state.ranking().size();
        // A scroll far past the end reaches the last row and loads the next page. The wait expects
        // the whole ranking after that one page, so it holds only while the ranking has at most
        // 100 teams.
        rows.scrollBy(0, 100000);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == teams);

        // by name: the first click keeps the order (descending), the second turns it
        click(stats, R.id.sort_by_name);
        // The first name click keeps the descending order, so row 0 is the last name in
        // case-insensitive order.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 50);
        List<String> names = new ArrayList<>();
        state.ranking().forEach(a -> names.add(a.team_name));
        names.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(names.get(names.size() - 1), rowText(rows, 0, R.id.team_name));
        click(stats, R.id.sort_by_name);
        // The count is 50 both before and after the reload, so the wait also checks row 0 to be
        // sure the ascending list has arrived.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 50 && names.get(0).equals(rowText(rows, 0, R.id.team_name)));
        // The week-points sort opens lowest first, so row 0 shows the minimum: "Last R. 0pts" for
        // a team with no points last round.
        click(stats, R.id.sort_by_pts_week);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 50);
        int lowestWeek = state.ranking().stream().mapToInt(state::teamWeek).min().getAsInt();
        assertEquals("Last R. " + lowestWeek + "pts", rowText(rows, 0, R.id.round_points));

        // search: two letters are refused, more find the team
        EditText search = (EditText) stats.getView().findViewById(R.id.player_search);
        // A two-letter query is refused with a toast, and the list keeps its 50 rows.
        search.setText("ze");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.settle();
        assertEquals("Search keyword should be at least 3 characters long.", ShadowToast.getTextOfLatestToast());
        assertEquals(50, rows.getAdapter().getItemCount());
        // The search ignores case: "zebra stats" finds only "Zebra Stats Club", whose real_name
        // completeTeam set to "Stats Tester".
        search.setText("zebra stats");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Stats Tester", rowText(rows, 0, R.id.real_name));

        // a row opens that team
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row starts SingleTeamActivity directly and passes the account's id and team name as
        // the team_id and team_name extras.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(me.id, next.getStringExtra("team_id"));
        assertEquals(me.team_name, next.getStringExtra("team_name"));
    }

    @Test
    public void teamStatsRequestsThatFailShowAnErrorAndFreeTheScreen() {
        State.Account me = completeTeam("Team Stats Errors");
        while (StandIn.state().ranking().size() <= 55) {
            completeTeam("Pager Team " + StandIn.state().accounts.size());
        }
        MainActivity main = openMain(me);
        // The very first statsteam.php request fails with status 500.
        StandIn.fault("statsteam.php", 500);
        main.findViewById(R.id.team_stats).performClick();
        failed();
        Fragment stats = main.getSupportFragmentManager().findFragmentByTag("teamStats");
        View loading = stats.getView().findViewById(R.id.loading);
        assertEquals(View.GONE, loading.getVisibility());
        // With the faults cleared, sort_by_pts_total loads the first page of 50 again.
        StandIn.clearFaults();
        click(stats, R.id.sort_by_pts_total);
        RecyclerView rows = list(stats, R.id.team_list);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 50);

        // the next page meets no network; the scroll after that gets it
        StandIn.fault("statsteam.php", 0);
        rows.scrollBy(0, 100000);
        failed();
        // After the failed page, load_more is hidden again.
        assertEquals(View.GONE, stats.getView().findViewById(R.id.load_more).getVisibility());
        StandIn.clearFaults();
        // Scrolling up 500 px and then to the end again is a fresh scroll to the last row, which
        // asks for the same page once more.
        rows.scrollBy(0, -500);
        rows.scrollBy(0, 100000);
        // Two pages hold at most 100 teams, so the expected count is capped at 100 in case other
        // tests in the same State have added more.
        int teams = Math.min(StandIn.state().ranking().size(), 100);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == teams);

        // a search that meets no network
        StandIn.fault("teamsearch.php", 0);
        // The search's failure must also hide the main loading view, not only the page loader.
        EditText search = (EditText) stats.getView().findViewById(R.id.player_search);
        search.setText("team stats errors");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        failed();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void teamStatsInChallengeModeChallengesThePickedManager() {
        // The name begins with "Aaaa" so that the query "aaaa challenge" finds this rival and
        // nothing else.
        State.Account rival = completeTeam("Aaaa Challenge Rivals");
        State.Account me = completeTeam("Challenger Club");
        int coins = me.coins;
        MainActivity main = openMain(me);
        Fragment pick = challengePick(main, "aaaa challenge");
        // Opened from the challenge tab, the team list shows its challenge view.
        assertEquals(View.VISIBLE, pick.getView().findViewById(R.id.challenge).getVisibility());
        RecyclerView rows = list(pick, R.id.team_list);

        // the row opens the challenge dialog; 10 coins (third value) are offered
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row tap in challenge mode opens the challenge dialog rather than the team screen.
        StandIn.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.title)).getText().toString().startsWith("Challenge " + rival.team_name));
        // the dialog is wide enough for its title to read in a few lines
        assertTrue(dialog.findViewById(R.id.title).getWidth() > main.getResources().getDisplayMetrics().widthPixels / 2);
        ((MyNumberPicker) dialog.findViewById(R.id.coins)).setValue(2);
        // Picker value 2 is the third entry, and it offers 10 coins, as the checks on amount and
        // coins below show.
        dialog.findViewById(R.id.challenge).performClick();
        StandIn.waitFor(() -> "Player challenged!".equals(ShadowToast.getTextOfLatestToast()));
        // The sent challenge is found in the State by the sender's id. The sender's coins must
        // drop by exactly 10.
        State.Challenge sent = StandIn.state().challenges.stream().filter(c -> c.from_id.equals(me.id)).findFirst().get();
        assertEquals(rival.id, sent.to_id);
        assertEquals(10, sent.amount);
        assertEquals(coins - 10, me.coins);
    }

    @Test
    public void aChallengeThatFailsShowsAnErrorAndFreesTheScreen() {
        completeTeam("Aaaa Failed Rivals");
        State.Account me = completeTeam("Failed Challenger");
        int coins = me.coins;
        Fragment pick = challengePick(openMain(me), "aaaa failed");
        RecyclerView rows = list(pick, R.id.team_list);
        // For each status a new dialog is opened and its challenge fails. The loading view must be
        // gone afterwards.
        for (int status : new int[]{500, 0}) {
            StandIn.fault("challengemember.php", status);
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            StandIn.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.challenge).performClick();
            failed();
            assertEquals(View.GONE, pick.getView().findViewById(R.id.loading).getVisibility());
        }
        // Neither failure may take coins.
        assertEquals(coins, me.coins);
    }

    @Test
    public void clubStatsPlayersInfoAndPicker() {
        MainActivity main = openMain(completeTeam("Club Stats Fans"));
        State state = StandIn.state();
        main.findViewById(R.id.club_stats).performClick();
        StandIn.settle();
        ClubStatsContainerFragment clubs = (ClubStatsContainerFragment) main.getSupportFragmentManager().findFragmentByTag("clubStats");
        // The first club in state.clubs is shown first, with its name in the view under
        // R.id.round.
        assertEquals(state.clubs.get(0).name, ((TextView) clubs.getView().findViewById(R.id.round)).getText().toString());
        RecyclerView rows = list(clubs, R.id.team_list);
        // The wait expects club "1" to have exactly 15 players.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // players page: by name, by points (highest first), by value, and value reversed
        List<State.PlayerRec> squad = new ArrayList<>();
        // The default order is by name ignoring case, so row 0 is the squad's first name once
        // lowercased.
        state.players.stream().filter(p -> p.club.equals("1")).forEach(squad::add);
        squad.sort(Comparator.comparing(p -> p.name.toLowerCase()));
        assertEquals(squad.get(0).name, rowText(rows, 0, R.id.player_name));
        // Page 0 of the club's child fragments is the players page, which holds the sort buttons.
        Fragment players = clubs.getChildFragmentManager().getFragments().get(0);
        click(players, R.id.sort_by_pts);
        int best = squad.stream().mapToInt(p -> state.totalPoints(p.id)).max().getAsInt();
        // The points sort shows the highest total first: a best of 12 reads "12pts".
        assertEquals(best + "pts", rowText(rows, 0, R.id.points));
        click(players, R.id.sort_by_value);
        double top = squad.stream().mapToDouble(p -> p.value).max().getAsDouble();
        // player_info starts with the value, such as "7.5M".
        assertTrue(rowText(rows, 0, R.id.player_info).startsWith(top + "M"));
        // A second value click turns the order to lowest value first.
        click(players, R.id.sort_by_value);
        double low = squad.stream().mapToDouble(p -> p.value).min().getAsDouble();
        assertTrue(rowText(rows, 0, R.id.player_info).startsWith(low + "M"));

        // a row opens player details
        String name = rowText(rows, 0, R.id.player_name);
        PlayerDetailsFragment details = openDetails(players, rows.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(StandIn.texts(details.getView()).contains(name));
        // The dialog is dismissed before the club info page is opened.
        details.dismiss();
        StandIn.settle();

        // club info page: standing, upcoming fixtures, in-form players
        click(clubs, R.id.club_info_button);
        List<String> info = StandIn.texts(clubs.getChildFragmentManager().getFragments().get(1).getView());
        assertTrue(info.contains("Points"));
        assertTrue(info.contains("Harbour City - Northbridge FC"));
        assertTrue(info.contains("09/27/2026"));
        // The in-form section has to hold exactly five children.
        assertEquals(5, ((ViewGroup) clubs.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.form_container)).getChildCount());

        // the picker loads another club
        click(clubs, R.id.select_club);
        pickInLatestDialog(1);
        assertEquals(state.clubs.get(1).name, ((TextView) clubs.getView().findViewById(R.id.round)).getText().toString());
        // The lowest-value order set above stays in force for the newly picked club, so row 0 must
        // show that club's lowest value. The wait polls because the rows change only when club.php
        // answers.
        double low2 = state.players.stream().filter(p -> p.club.equals(state.clubs.get(1).id)).mapToDouble(p -> p.value).min().getAsDouble();
        StandIn.waitFor(() -> rowText(rows, 0, R.id.player_info).startsWith(low2 + "M"));
        StandIn.waitFor(() -> StandIn.texts(clubs.getChildFragmentManager().getFragments().get(1).getView())
                .contains("Eastvale Town - Riverside United"));

        // "full fixtures" opens the match center
        click(clubs.getChildFragmentManager().getFragments().get(1), R.id.full_fixtures_button);
        // "Full fixtures" starts MatchCenterActivity.
        assertEquals(MatchCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // opened again after another page, the picker lists each club once
        main.findViewById(R.id.team_stats).performClick();
        main.findViewById(R.id.club_stats).performClick();
        StandIn.settle();
        click(clubs, R.id.select_club);
        assertEquals(state.clubs.size(), ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getCount());
    }

    @Test
    public void clubStatsAndPlayerDetailsThatFailShowAnError() {
        MainActivity main = openMain(completeTeam("Club Stats Errors"));
        main.findViewById(R.id.club_stats).performClick();
        StandIn.settle();
        ClubStatsContainerFragment clubs = (ClubStatsContainerFragment) main.getSupportFragmentManager().findFragmentByTag("clubStats");
        RecyclerView rows = list(clubs, R.id.team_list);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 15);
        Fragment players = clubs.getChildFragmentManager().getFragments().get(0);

        // the details of a player the server fails to send
        StandIn.fault("player.php", 500);
        // This tap's player.php fails. The dialog stays open after the failure, so it is dismissed
        // by hand before the next tap.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        failed();
        StandIn.clearFaults();
        ((PlayerDetailsFragment) players.getChildFragmentManager().findFragmentByTag("fragment_alert")).dismiss();
        StandIn.settle();

        // the details closed before their answer comes
        synchronized (StandIn.state()) {
            // The State is locked, so this answer is held back until the dialog has been
            // dismissed. The late answer must not leave a dialog behind.
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            ((PlayerDetailsFragment) players.getChildFragmentManager().findFragmentByTag("fragment_alert")).dismiss();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        StandIn.settle();
        assertNull(players.getChildFragmentManager().findFragmentByTag("fragment_alert"));

        // another club the server fails to send
        StandIn.fault("club.php", 500);
        // Picking another club makes club.php fail. The loading view must end up gone.
        click(clubs, R.id.select_club);
        pickInLatestDialog(1);
        failed();
        assertEquals(View.GONE, clubs.getView().findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void matchCenterRoundsClubAndMatch() {
        MainActivity main = openMain(completeTeam("Match Center Fans"));
        // The menu button opens the drawer and the first slide finishes opening it. The item click
        // closes the drawer, and the second slide lets onDrawerClosed start the match center.
        main.findViewById(R.id.menuButton).performClick();
        slideDrawer(main);
        main.findViewById(R.id.match_center).performClick();
        slideDrawer(main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchCenterActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is not run by Robolectric, so it is used here to build the activity.
        MatchCenterActivity center = Robolectric.buildActivity(MatchCenterActivity.class, next).setup().get();
        assertSame(center, ConnectivityReceiver.connectivityReceiverListener); // registered on resume

        // the last round's results (current round 4 → round 3)
        StandIn.waitFor(() -> StandIn.texts(center).contains("Round 3 matches"));
        // The results page is the fragment tagged "results".
        Fragment results = center.getSupportFragmentManager().findFragmentByTag("results");
        RecyclerView rows = list(results, R.id.matches_list);
        // Round 3 has three matches. Row 0 is Northbridge FC at home with 3 : 2.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Northbridge FC", rowText(rows, 0, R.id.home_team));
        assertEquals("3 : 2", rowText(rows, 0, R.id.result));

        // the round picker
        click(results, R.id.select_round);
        // Picker position 0 is round 1. The rows are polled because they change only once that
        // round's answer arrives.
        pickInLatestDialog(0);
        StandIn.waitFor(() -> StandIn.texts(center).contains("Round 1 matches"));
        StandIn.waitFor(() -> "Northbridge FC".equals(rowText(rows, 0, R.id.home_team)) && "0 : 2".equals(rowText(rows, 0, R.id.result)));

        // a club name opens that club's stats; Back returns
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.away_team).performClick();
        // The away team's name opens that club's stats inside the match center, tagged singleClub.
        // There the club picker is disabled and full fixtures is hidden.
        StandIn.settle();
        Fragment club = center.getSupportFragmentManager().findFragmentByTag("singleClub");
        assertEquals("Riverside United", ((TextView) club.getView().findViewById(R.id.round)).getText().toString());
        assertFalse(club.getView().findViewById(R.id.select_club).isEnabled());
        StandIn.waitFor(() -> list(club, R.id.team_list).getAdapter().getItemCount() == 15);
        View fullFixtures = club.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.full_fixtures_button);
        assertEquals(View.GONE, fullFixtures.getVisibility());
        // Back leaves the club page and shows the results page again, still on round 1.
        center.onBackPressed();
        StandIn.settle();
        assertTrue(results.isVisible());

        // a score opens the match with both line-ups; Back returns
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.result).performClick();
        // The score opens the match page, tagged "match". It has to list both line-ups, with the
        // subs and the minute each came on.
        StandIn.settle();
        Fragment match = center.getSupportFragmentManager().findFragmentByTag("match");
        StandIn.waitFor(() -> StandIn.texts(match.getView()).contains("Northbridge FC 0:2 Riverside United"));
        List<String> texts = StandIn.texts(match.getView());
        assertTrue(texts.contains("Kai Ellis"));
        assertTrue(texts.contains("Northbridge FC subs"));
        assertTrue(texts.contains("Subbed on 70min"));
        center.onBackPressed();
        StandIn.settle();
        assertTrue(results.isVisible());
        assertTrue(StandIn.texts(center).contains("Round 1 matches"));

        // the score of a match not played yet opens nothing
        click(results, R.id.select_round);
        // Position 3 is round 4, whose matches are not played yet. Their score reads " : ", and
        // tapping it must add no match page.
        pickInLatestDialog(3);
        StandIn.waitFor(() -> StandIn.texts(center).contains("Round 4 matches"));
        assertEquals(" : ", rowText(rows, 0, R.id.result));
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.result).performClick();
        StandIn.settle();
        assertNull(center.getSupportFragmentManager().findFragmentByTag("match"));
    }

    @Test
    public void matchCenterRequestsThatFailShowAnErrorAndFreeTheScreen() {
        openMain(completeTeam("Match Center Errors"));
        StandIn.fault("matchcenter.php", 500);
        // Built without the drawer, so the first matchcenter.php request fails with status 500.
        MatchCenterActivity center = Robolectric.buildActivity(MatchCenterActivity.class).setup().get();
        failed();
        assertEquals(View.GONE, center.loading_RelativeLayout.getVisibility());
        Fragment results = center.getSupportFragmentManager().findFragmentByTag("results");

        // a round picked when there is no network, then picked again
        StandIn.fault("matchcenter.php", 0);
        // A round picked with no network must also end in the toast and a hidden loading view.
        // Once the faults are cleared, the same pick loads round 1's three matches.
        click(results, R.id.select_round);
        pickInLatestDialog(0);
        failed();
        assertEquals(View.GONE, center.loading_RelativeLayout.getVisibility());
        StandIn.clearFaults();
        click(results, R.id.select_round);
        pickInLatestDialog(0);
        RecyclerView rows = list(results, R.id.matches_list);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == 3);

        // a match the server fails to send
        StandIn.fault("match.php", 500);
        // match.php fails on the score tap, and failed() waits for its toast.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.result).performClick();
        failed();
    }
}
