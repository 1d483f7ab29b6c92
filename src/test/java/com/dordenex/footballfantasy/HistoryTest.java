/*
 * Robolectric tests cover My Team's History tab, HistoryActivity and the drawer's dream-team
 * pages, using PitchTest's launch, find, await and name helpers and StandIn's State. Small helpers
 * read a TextView, take the i-th tile of a pitch line and build round and points labels from
 * State, so the expected values follow the seeded data rather than fixed numbers. openHistoryTab
 * taps the second tab and waits until the goalkeeper line holds its single tile, which marks a
 * loaded line-up. pickRound opens the round dialog and taps a row once the list has drawn it.
 * pitch adds up the tiles' points and counts each line, so the dream-team tests can check the
 * total and the formation against what is drawn.
 */
package com.dordenex.footballfantasy;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.HistoryActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.HistoryFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.MyPlayersContainerFragment;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.dordenex.footballfantasy.PitchTest.await;
import static com.dordenex.footballfantasy.PitchTest.find;
import static com.dordenex.footballfantasy.PitchTest.launch;
import static com.dordenex.footballfantasy.PitchTest.name;
import static com.dordenex.footballfantasy.StandIn.newTeam;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The History tab, HistoryActivity and the dream teams. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * line is the id of a pitch row, and i indexes that row's children in layout order.
     */
    static View tile(View root, int line, int i) {
        return ((ViewGroup) root.findViewById(line)).getChildAt(i);
    }

    /**
     * Builds the History header for a round. For example, if State gives the team 57 points in
     * round 3, this returns Round 3 (57 pts).
     */
    static String roundPoints(State.Account account, String round) {
        State state = StandIn.state();
        return "Round " + round + " (" + state.teamPoints(account, state.round(round)) + " pts)";
    }

    /**
     * The label a tile shows for a player's points in a round, such as 6 pts.
     */
    static String points(int playerId, String round) {
        State state = StandIn.state();
        return state.points(playerId, state.round(round)) + " pts";
    }

    /** Picks a row of the round picker. */
    static void pickRound(View history, int row) {
        history.findViewById(R.id.select_round).performClick();
        // getChildAt only returns rows that have been laid out, so the wait needs the dialog's
        // list to hold at least row + 1 children. performItemClick then passes that row's view,
        // position and id, as a real tap would.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).getChildCount() > row);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
    }

    /** Taps My Team's History tab and waits for the last round's line-up. */
    static View openHistoryTab(MainActivity main) {
        // The tab strip is the TabLayout's first child, and the History tab is its second child.
        TabLayout tabs = find(main.getSupportFragmentManager(), MyPlayersContainerFragment.class).getView().findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        View history = find(main.getSupportFragmentManager(), HistoryFragment.class).getView();
        // A formation has exactly one keeper, so a single goalkeeper tile marks a drawn line-up.
        await(() -> ((ViewGroup) history.findViewById(R.id.goalkeeper)).getChildCount() == 1);
        return history;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void historyTabShowsRoundsEventsAndAutomaticSubstitutions() {
        State.Account account = newTeam("i5b_history");
        MainActivity main = launch(account);
        View history = openHistoryTab(main);
        // each tile, staggered ones too, shows its name and points whole within its line
        for (int line : new int[]{R.id.strikers, R.id.midfielders, R.id.defenders, R.id.goalkeeper}) {
            for (int i = 0; i < ((ViewGroup) history.findViewById(line)).getChildCount(); i++) {
                View tile = tile(history, line, i);
                assertTrue(tile.getBottom() <= ((View) tile.getParent()).getHeight());
                assertEquals(tile.findViewById(R.id.lastname).getHeight(), tile.findViewById(R.id.last_round_points).getHeight());
            }
        }
        assertEquals(roundPoints(account, "3"), text(history, R.id.round));
        // The standing is a rank of the form 12 of 40.
        assertTrue(text(history, R.id.standing).matches("\\d+ of \\d+"));
        // last names and the round's points; the keeper (2) didn't play and the bench keeper (31) came on
        assertEquals("Irwin", StandIn.texts(tile(history, R.id.defenders, 0)).get(0));
        assertEquals(points(79, "3"), StandIn.texts(tile(history, R.id.defenders, 0)).get(1));
        assertEquals("C", StandIn.texts(tile(history, R.id.strikers, 0)).get(2));
        assertEquals("1", text(history, R.id.auto_subs));
        List<String> firstSub = StandIn.texts(((ViewGroup) history.findViewById(R.id.subs_container)).getChildAt(0));
        assertTrue(firstSub.contains(name(31)) && firstSub.contains(name(2)));
        assertEquals(main.getString(R.string.balanced), text(history, R.id.disposition));

        // a player's scoring events
        tile(history, R.id.defenders, 0).performClick();
        ViewGroup root = (ViewGroup) history;
        // Tapping a tile adds a details view as the last child of the History root, so the test
        // reads that child until the round points line appears.
        await(() -> StandIn.texts(root.getChildAt(root.getChildCount() - 1)).contains("Round Points: 6"));
        List<String> events = StandIn.texts(root.getChildAt(root.getChildCount() - 1));
        assertEquals("Starter: 2", events.get(0));
        assertTrue(events.contains("1 Clean Sheets: 4"));

        // the substitutions panel shows its handle only, and pulls up whole
        View panel = history.findViewById(R.id.pull_up_layout);
        int handle = history.findViewById(R.id.pull_up_handle).getHeight();
        // Collapsed, the panel sits so that only its handle shows: the root's height minus the
        // panel's y must equal the handle's height, within 2 px.
        await(() -> Math.abs(root.getHeight() - panel.getY() - handle) < 2);
        float y = panel.getY() + handle / 2f;
        // The drag is built by hand as one gesture sharing a single downTime: down at the middle
        // of the handle, a move 150 px up, and an up 300 px up. Each event is recycled after it is
        // dispatched.
        long down = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 300}}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), step[0], 20, y - step[1], 0);
            panel.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After half a second the panel's bottom must meet the root's bottom within 2 px, which
        // means the panel is fully pulled up.
        assertEquals(root.getHeight(), panel.getY() + panel.getHeight(), 2);

        // Row 0 of the picker is round 1. The wait watches the first defender's points change to
        // their round 1 value.
        pickRound(history, 0);
        await(() -> StandIn.texts(tile(history, R.id.defenders, 0)).get(1).equals(points(79, "1")));
        assertEquals(roundPoints(account, "1"), text(history, R.id.round));
    }

    @Test
    public void automaticSubstitutionTakesTheFirstBenchPlayerWhoPlayed() {
        // bruno's 4-3-3, whose mid2 (12) never plays; on the bench 42 didn't play, 39 and 24 did
        State state = StandIn.state();
        State.Account account = newTeam("i5b_autosub");
        // The squad, formation and captains are copied from a seeded account under State's lock,
        // and then bench slots mid4 and mid6 are given players 42 and 24.
        synchronized (state) {
            State.Account model = state.byUsername("bruno");
            account.squad.putAll(model.squad);
            account.formation = model.formation;
            account.captain = model.captain;
            account.vice_captain = model.vice_captain;
            account.squad.put("mid4", 42);
            account.squad.put("mid6", 24);
        }
        View history = openHistoryTab(launch(account));
        assertEquals("1", text(history, R.id.auto_subs));
        ViewGroup panel = history.findViewById(R.id.subs_container);
        // The first substitution row lists the player coming on and then the one replaced. 39
        // comes on for 12 while 42, who didn't play, is passed over. Both 42 and 24 must still
        // appear somewhere in the panel.
        assertEquals(Arrays.asList(name(39), name(12)), StandIn.texts(panel.getChildAt(0)));
        assertTrue(StandIn.texts(panel).containsAll(Arrays.asList(name(42), name(24))));
    }

    @Test
    public void historyActivityStartedDirectlyShowsTheLastRound() {
        State.Account account = newTeam("i5b_history_activity");
        // The main screen is launched first for the new team. HistoryActivity is then built on its
        // own, with no extras, and must show that team's last round.
        launch(account);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View history = find(activity.getSupportFragmentManager(), HistoryFragment.class).getView();
        await(() -> ((ViewGroup) history.findViewById(R.id.goalkeeper)).getChildCount() == 1);
        assertEquals(roundPoints(account, "3"), text(history, R.id.round));
        assertEquals("Brook", StandIn.texts(tile(history, R.id.goalkeeper, 0)).get(0));
        assertEquals("1", text(history, R.id.auto_subs));
    }

    /** The points the pitch shows, added up, and the number of tiles in each line. */
    static int[] pitch(View history) {
        // shown[0] is the sum of every tile's points, parsed by stripping pts from each tile's
        // second text. shown[1] to shown[4] count the defender, midfielder, striker and goalkeeper
        // tiles. A 4-4-2 therefore gives counts 4, 4, 2 and 1, which would be read as Formation
        // 442.
        int[] lines = {R.id.defenders, R.id.midfielders, R.id.strikers, R.id.goalkeeper};
        int[] shown = new int[5];
        for (int line = 0; line < lines.length; line++) {
            ViewGroup row = history.findViewById(lines[line]);
            shown[line + 1] = row.getChildCount();
            for (int i = 0; i < row.getChildCount(); i++) {
                shown[0] += Integer.parseInt(StandIn.texts(row.getChildAt(i)).get(1).replace(" pts", ""));
            }
        }
        return shown;
    }

    @Test
    public void dreamTeamsOpenFromTheDrawerWithTheirRoundPicker() {
        MainActivity main = launch(newTeam("i5b_dream"));
        main.findViewById(R.id.dream_team_by_round).performClick();
        // The fragment is replaced as items are tapped, so each wait fetches dreamTeamFragment's
        // view again and checks the header's prefix.
        await(() -> main.dreamTeamFragment.getView() != null && text(main.dreamTeamFragment.getView(), R.id.round).startsWith("Round 3 ("));
        View dream = main.dreamTeamFragment.getView();
        // the best eleven in a valid formation: the tiles add up to the total and fill the formation's lines
        int[] shown = pitch(dream);
        assertEquals("Round 3 (" + shown[0] + " pts)", text(dream, R.id.round));
        assertEquals("Formation " + shown[1] + shown[2] + shown[3], text(dream, R.id.standing));
        assertEquals(1, shown[4]);

        pickRound(dream, 0);
        await(() -> text(dream, R.id.round).startsWith("Round 1 ("));
        // Row 0 is round 1. Its total must again equal the sum of the drawn tiles.
        assertEquals("Round 1 (" + pitch(dream)[0] + " pts)", text(dream, R.id.round));

        main.findViewById(R.id.overall_dream_team).performClick();
        await(() -> main.dreamTeamFragment.getView() != null && text(main.dreamTeamFragment.getView(), R.id.round).startsWith("Season "));
        View season = main.dreamTeamFragment.getView();
        // The overall dream team labels its header by season instead of by round, and it hides the
        // standing line.
        assertEquals("Season 2026 (" + pitch(season)[0] + " pts)", text(season, R.id.round));
        assertEquals(View.GONE, season.findViewById(R.id.standing).getVisibility());
    }

    @Test
    public void historyAndDreamTeamsEndTheLoadingWhenTheServerHasNoneOrFails() {
        State state = StandIn.state();
        State.Account account = newTeam("i5b_history_faults");
        // current_round is raised to 5 here and put back to 4 in finally, because State is shared
        // by every test.
        state.config.put("current_round", "5");
        try {
            MainActivity main = launch(account);
            String error = main.getString(R.string.general_error);
            View history = openHistoryTab(main);
            // the server has no history of round 1 for the team (it now plays from round 2), then fails
            account.starting_round = "2";
            pickRound(history, 0);
            await(() -> history.findViewById(R.id.invisible_message).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, history.findViewById(R.id.loading_progressBar).getVisibility());
            // Round 2 is then requested with history.php failing. The error toast must appear and
            // the loading view must end.
            StandIn.fault("history.php", 500);
            pickRound(history, 1);
            await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, history.findViewById(R.id.loading).getVisibility());

            // the dream teams fail; then round 4, before the current one, has no dream team yet
            for (int status : new int[]{500, 0}) {
                StandIn.fault("dreamteam.php", status);
                StandIn.fault("seasondreamteam.php", status);
                for (int item : new int[]{R.id.dream_team_by_round, R.id.overall_dream_team}) {
                    ShadowToast.reset();
                    main.findViewById(item).performClick();
                    await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
                    assertEquals(View.GONE, main.dreamTeamFragment.getView().findViewById(R.id.loading).getVisibility());
                }
            }
            StandIn.clearFaults();
            // With the faults cleared, round 4 comes before current round 5. Its empty dream team
            // must show invisible_message with no progress bar.
            main.findViewById(R.id.dream_team_by_round).performClick();
            await(() -> main.dreamTeamFragment.getView() != null
                    && main.dreamTeamFragment.getView().findViewById(R.id.invisible_message).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.dreamTeamFragment.getView().findViewById(R.id.loading_progressBar).getVisibility());
        } finally {
            state.config.put("current_round", "4");
        }
    }
}
