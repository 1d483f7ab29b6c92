/*
 * Drives the team-building screen end to end under Robolectric. manager() creates an account in
 * the shared State from StandIn.state(), and launch() signs it in through LoginActivity and builds
 * whatever activity the sign-in starts. openTeamBuilding() then waits for that screen's loading
 * overlay to go. The tests act through the squad list, the market list, their replacement panels
 * and dialogs, and check both the views and the account's squad, budget and team_complete in
 * State. Each tap, swipe or dialog answer is followed by a fixed idle() on the main looper, so
 * animations and posted work have run before views are read. The package-visible static helpers
 * are shared with TransfersTest.
 */
package com.dordenex.footballfantasy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.LoginActivity;
import com.dordenex.footballfantasy.Activities.TeamTransfers.TeamTransfersActivity;
import com.dordenex.footballfantasy.POJOs.Player;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Team building (TeamTransfersActivity): the squad, the market, picks through addplayer.php, confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TeamBuildingTest {

    // ---- helpers shared with TransfersTest ----

    /** A manager of our own: the given slot → player id pairs filled, the rest empty, the budget what they leave. */
    static State.Account manager(Object... slotIds) {
        State state = StandIn.state();
        // Holding the State monitor covers creating the account, filling its squad and computing
        // its budget in one step, under the same lock the other helpers take.
        synchronized (state) {
            State.Account account = state.newAccount();
            account.username = "builder" + account.id;
            account.password = "secret1";
            account.real_name = "Builder " + account.id;
            account.team_name = "Builders " + account.id;
            account.country_id = "GB";
            account.favteam_id = "0";
            // Arguments come in pairs, a slot name then a player id. manager("gk1", 1, "def1", 3)
            // puts player 1 in gk1 and player 3 in def1. An odd count throws
            // ArrayIndexOutOfBoundsException, a wrong type throws ClassCastException, and a
            // repeated slot keeps its last id.
            for (int i = 0; i < slotIds.length; i += 2) {
                account.squad.put((String) slotIds[i], (Integer) slotIds[i + 1]);
            }
            // The budget is the start budget less the value of the players just placed, so
            // manager() with no arguments holds the whole start budget. Tests that need another
            // figure overwrite budget later under the same lock.
            account.budget = state.startBudget - state.squadValue(account);
            return account;
        }
    }

    /** Signs in on the sign-in screen and opens the screen it leads to. */
    static android.app.Activity launch(State.Account account) {
        StandIn.server();
        // StandIn.server() is called before every sign-in screen is built.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(account.username);
        ((TextView) login.findViewById(R.id.password)).setText(account.password);
        login.findViewById(R.id.signin_bt).performClick();
        // Blocks until the sign-in click has started another activity. Peeking leaves the intent
        // queued, so getNextStartedActivity below still takes it.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        try {
            // The class comes from the intent's component name and is built with that same intent,
            // so the caller gets whichever screen the account is sent to. A class that is not an
            // Activity fails asSubclass with ClassCastException.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(android.app.Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static TeamTransfersActivity openTeamBuilding(State.Account account) {
        // The cast throws ClassCastException if sign-in leads anywhere other than
        // TeamTransfersActivity.
        TeamTransfersActivity activity = (TeamTransfersActivity) launch(account);
        // Returns only once the overlay is GONE, after the first load has ended in success or in
        // error; serverErrorsEndTheLoadingAndKeepTheScreen depends on the error case.
        StandIn.waitFor(() -> activity.loading_RelativeLayout.getVisibility() == View.GONE);
        return activity;
    }

    static void idle(int millis) {
        // Moves the main looper's clock forward by millis and runs whatever falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static RecyclerView list(Fragment fragment, int id) {
        return (RecyclerView) fragment.getView().findViewById(id);
    }

    /** The row at a list position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Scrolling and idling first makes the list lay out a holder for this position.
        // findViewHolderForAdapterPosition returns null for a row not laid out, which would throw
        // here. The 2000dp-high screen from @Config leaves room for many rows at once.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // One second covers the row's animation and a page switch the tap may cause.
        idle(1000);
    }

    static void tapInfo(RecyclerView list, int position) {
        // The click lands on the info icon inside the row, not on the row itself.
        row(list, position).findViewById(R.id.info).performClick();
        idle(100);
    }

    /** Drags a row across most of the list's width (right or left) and lets go; away = false drags it a little the other way. */
    static void swipe(RecyclerView list, int position, boolean right, boolean away) {
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        float width = list.getWidth();
        // With a list width of 1000: away to the right drags 50 to 950, away to the left drags 950
        // to 50. With away false, right drags 500 to 200 and left drags 500 to 800. So the short
        // drag goes against the named direction and serves as the swipe back.
        float from = !away ? width * 0.5f : right ? width * 0.05f : width * 0.95f;
        float to = away ? width - from : from + (right ? -0.3f : 0.3f) * width;
        long down = SystemClock.uptimeMillis();
        // Sends DOWN, then ten MOVE events 16ms apart, each covering a tenth of the distance, then
        // UP at down+176ms, one step after the last move, at the end point.
        touch(list, MotionEvent.ACTION_DOWN, down, down, from, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, down, down + 16 * i, from + (to - from) * i / 10, y);
        }
        touch(list, MotionEvent.ACTION_UP, down, down + 176, to, y);
        // The long idle lets the row settle and any request the swipe started be answered.
        idle(1500);
    }

    private static void touch(View view, int action, long down, long time, float x, float y) {
        // The event is sent to the list, not the row, so the list's own touch handling sees the
        // whole gesture. It is recycled after dispatch and never used again.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The players (not headers) a list holds, in order. */
    static List<Player> players(RecyclerView list) {
        List<Player> players = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView name = row.findViewById(R.id.team_name);
            // Only player rows have a team_name view; club headers are skipped.
            if (name != null) {
                // The shown name is mapped back to a Player built from the State record, carrying
                // position, club name and id, which is what the tests compare.
                players.add(byName(name.getText().toString()));
            }
        }
        return players;
    }

    private static Player byName(String name) {
        State state = StandIn.state();
        synchronized (state) {
            for (State.PlayerRec rec : state.players) {
                // Matches on the exact name and returns the first record, so a repeated name
                // always maps to the earlier player.
                if (rec.name.equals(name)) {
                    Player player = new Player(rec.position, rec.name);
                    player.setTeam(state.club(rec.club).name);
                    player.setId(rec.id);
                    return player;
                }
            }
        }
        throw new AssertionError(name + " is no player");
    }

    /** What a list shows, row by row: "#club" for a header, else the player's name. */
    static List<String> shownRows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView name = row.findViewById(R.id.team_name);
            // A row without team_name is a header, read from its title. A market showing one
            // Northbridge FC player would give ["#Northbridge FC", his name].
            rows.add(name != null ? name.getText().toString() : "#" + ((TextView) row.findViewById(R.id.title)).getText());
        }
        return rows;
    }

    /** The market shows what its list holds: once the defender slot's panel is closed, each player under his club, each row keeping its player. */
    static void checkMarketRows(RecyclerView squad, View page, List<Player> items) {
        // items is the market adapter's own item list, so index 0 is a club header and index 1 the
        // first player under it.
        RecyclerView market = page.findViewById(R.id.transfer_list);
        TextView positions = page.findViewById(R.id.positions);
        TextView search = page.findViewById(R.id.search);
        // Squad row 4 is the first defender slot: rows 0 and 3 are the goalkeeper and defender
        // headers, and rows 1 and 2 are the goalkeeper slots. Tapping it opens the market for that
        // slot. Closing the panel must leave row 1 showing items.get(1).
        tap(squad, 4);
        page.findViewById(R.id.close).performClick();
        idle(500);
        assertTrue(StandIn.texts(row(market, 1)).contains(items.get(1).getName()));
        // Each click moves the position filter one step. The loop stops on ALL POSITIONS and never
        // ends if that label never appears.
        while (!positions.getText().toString().equals("ALL POSITIONS")) {
            positions.performClick();
        }
        search.setText("judd"); // none at Northbridge or at Castleford
        idle(100);
        // Each Judd follows his own club's header, and clubs with no match get no header at all.
        assertEquals(java.util.Arrays.asList("#Riverside United", "Leo Judd", "#Harbour City", "Marco Judd"), shownRows(market));
        search.setText("");
        idle(100);
        // With the search cleared, the list starts again at the Northbridge FC header.
        assertTrue(StandIn.texts(row(market, 0)).contains("Northbridge FC"));
        // Keeps the view showing Leo Shaw, then filters to "shaw". The same view must still show
        // Leo Shaw, so rebinding after a filter does not leave another player in his row.
        View leo = row(market, rowOf(market, "Leo Shaw"));
        search.setText("shaw");
        idle(100);
        assertTrue(StandIn.texts(leo).contains("Leo Shaw"));
    }

    /** The position in a list of the row showing this name. */
    static int rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // texts() is matched element by element, so the name must equal one shown text, not
            // merely occur inside it. The first matching row wins.
            if (StandIn.texts(row(list, i)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    static String dialogText() {
        // Takes the most recent dialog, which must still be showing. Its text is read from
        // android.R.id.message, the view AlertDialog uses for its message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(100);
    }

    static String name(int playerId) {
        return StandIn.state().player(playerId).name;
    }

    static Integer slot(State.Account account, String slot) {
        synchronized (StandIn.state()) {
            // Returns null both for an empty slot and for a slot name the squad map lacks.
            return account.squad.get(slot);
        }
    }

    static View page(TeamTransfersActivity activity) {
        return activity.transferListFragment.getView();
    }

    static boolean shown(View view) {
        // INVISIBLE and GONE both count as not shown.
        return view.getVisibility() == View.VISIBLE;
    }

    // ---- the jobs ----

    @Test
    public void squadShowsSlotsAndBudgetAndMarketListsTheRestByClub() {
        // Kai Ellis, player 1, fills gk1.
        State.Account account = manager("gk1", 1);
        TeamTransfersActivity activity = openTeamBuilding(account);
        RecyclerView squad = list(activity.myTeamFragment, R.id.my_player_list);

        // 22 rows are four position headers plus 18 slots (2 goalkeepers, 6 defenders, 6
        // midfielders, 4 strikers, as confirmFullTeamOpensMainScreen fills them), and all but gk1
        // are empty.
        assertEquals(22, squad.getAdapter().getItemCount());
        List<String> texts = StandIn.texts(squad);
        assertEquals(17, texts.stream().filter("Add player"::equals).count());
        assertEquals(0, texts.indexOf(activity.getString(R.string.goalkeepers)));
        assertTrue(texts.containsAll(java.util.Arrays.asList(activity.getString(R.string.defenders),
                activity.getString(R.string.midfielders), activity.getString(R.string.strikers), "Kai Ellis", "6.0M")));
        // The budget line already has Kai Ellis's value taken off.
        assertEquals("Budget: 129M", activity.budget.getText().toString());

        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);
        List<String> clubs = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // A row without team_name is a club header and is remembered. Each player row's real_name
        // must equal the latest header, so every player is listed under his own club.
        for (int i = 0; i < market.getAdapter().getItemCount(); i++) {
            View row = row(market, i);
            if (row.findViewById(R.id.team_name) == null) {
                clubs.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            } else {
                names.add(((TextView) row.findViewById(R.id.team_name)).getText().toString());
                assertEquals(clubs.get(clubs.size() - 1), ((TextView) row.findViewById(R.id.real_name)).getText());
            }
        }
        assertEquals(java.util.Arrays.asList("Northbridge FC", "Riverside United", "Castleford Athletic",
                "Harbour City", "Westmoor Rovers", "Eastvale Town"), clubs);
        // The market holds every player in State except Kai Ellis, who is already in the squad.
        assertEquals(StandIn.state().players.size() - 1, names.size());
        assertFalse(names.contains("Kai Ellis"));
    }

    @Test
    public void serverErrorsEndTheLoadingAndKeepTheScreen() {
        for (String endpoint : new String[]{"myteam.php", "playerlist.php"}) {
            for (int status : new int[]{500, 0}) {
                // Four launches, each with a fresh manager and one endpoint failing with status
                // 500 or 0. The screen must still finish loading and show the general_error toast;
                // the assertion message names the endpoint.
                StandIn.fault(endpoint, status);
                ShadowToast.reset();
                TeamTransfersActivity activity = openTeamBuilding(manager());
                assertEquals(endpoint, activity.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
                // Faults are cleared each round so only one endpoint fails at a time.
                StandIn.clearFaults();
            }
        }
        State.Account account = manager(java.util.Arrays.copyOf(TransfersTest.SQUAD, 34)); // st4 empty
        TeamTransfersActivity activity = openTeamBuilding(account);
        View confirm = activity.findViewById(R.id.confirm);
        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);
        StandIn.fault("addplayer.php", 500);
        // st4 is the only free slot, so tapping player 29 tries to add him there. Once the failed
        // addplayer.php call hides the overlay, st4 must still be empty in State.
        tap(market, rowOf(market, name(29)));
        StandIn.waitFor(() -> !shown(activity.loading_RelativeLayout));
        assertNull(slot(account, "st4"));
        StandIn.clearFaults();
        // The same tap without the fault succeeds, and the confirm button appears once all 18
        // slots are filled.
        tap(market, rowOf(market, name(29)));
        StandIn.waitFor(() -> shown(confirm));
        // confirmteam.php: an error status, a dropped connection, then a refusal (-1: the team is no longer full)
        for (int status : new int[]{500, 0, -1}) {
            if (status < 0) {
                StandIn.clearFaults();
                synchronized (StandIn.state()) {
                    account.squad.put("st4", null);
                }
            } else {
                StandIn.fault("confirmteam.php", status);
            }
            // After each failed confirm the button must be back and the overlay gone.
            // team_complete is checked only after all three failures.
            confirm.performClick();
            StandIn.waitFor(() -> shown(confirm) && !shown(activity.loading_RelativeLayout));
        }
        assertFalse(account.team_complete);
    }

    @Test
    public void pickSlotThenFillFromMarketByTapOrSwipe() {
        State.Account account = manager();
        TeamTransfersActivity activity = openTeamBuilding(account);
        RecyclerView squad = list(activity.myTeamFragment, R.id.my_player_list);
        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);
        ViewPagerProbe pager = new ViewPagerProbe(activity);

        // Tapping gk1 switches the pager to the market page. There a panel names the position, and
        // the market holds only goalkeepers.
        tap(squad, 1);
        assertEquals(1, pager.page());
        View panel = activity.transferListFragment.getView().findViewById(R.id.replacement);
        assertTrue(StandIn.texts(panel).contains("Pick a replacement Goalkeeper"));
        assertTrue(StandIn.texts(panel).contains("Add player"));
        for (Player player : players(market)) {
            assertEquals("G", player.getPosition());
        }
        tap(market, rowOf(market, "Kai Ellis"));
        // The budget text changes only after the server's answer, so the wait also orders the
        // State and pager checks after it.
        StandIn.waitFor(() -> "Budget: 129M".equals(activity.budget.getText().toString()));
        assertEquals(Integer.valueOf(1), slot(account, "gk1"));
        assertEquals(0, pager.page());
        assertTrue(StandIn.texts(row(squad, 1)).contains("Kai Ellis"));

        // A rightward swipe away across the def1 row opens the market for that slot, just as a tap
        // does.
        swipe(squad, 4, true, true);
        assertEquals(1, pager.page());
        assertTrue(StandIn.texts(panel).contains("Pick a replacement Defender"));
        // A leftward swipe away on a market row picks that player, and the budget falls from 129M
        // to 124M.
        swipe(market, rowOf(market, "Oscar Reid"), false, true);
        StandIn.waitFor(() -> "Budget: 124M".equals(activity.budget.getText().toString()));
        // The extra idle lets the switch back to the squad page finish.
        idle(1000);
        assertEquals(Integer.valueOf(3), slot(account, "def1"));
        assertEquals(0, pager.page());
        assertTrue(StandIn.texts(row(squad, 4)).contains("Oscar Reid"));
    }

    @Test
    public void quickAddTakesFirstFreeSlotOrOpensSquadAtHisPosition() {
        State.Account account = manager("gk1", 1);
        TeamTransfersActivity activity = openTeamBuilding(account);
        RecyclerView squad = list(activity.myTeamFragment, R.id.my_player_list);
        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);
        ViewPagerProbe pager = new ViewPagerProbe(activity);
        // The market is opened through its tab, so no slot is chosen.
        pager.select(1);

        // With no slot chosen, Will Brook goes into the first free goalkeeper slot. gk1 is taken,
        // so he lands in gk2 and leaves the market's items.
        tap(market, rowOf(market, "Will Brook"));
        StandIn.waitFor(() -> StandIn.texts(row(squad, 2)).contains("Will Brook"));
        assertEquals(Integer.valueOf(2), slot(account, "gk2"));
        assertFalse(activity.transferListFragment.adapter.items.stream().anyMatch(p -> p.getId() == 2));

        // both goalkeeper slots taken: the squad page opens with him waiting and only the goalkeeper rows open
        String third = activity.transferListFragment.adapter.items.stream()
                .filter(p -> "G".equals(p.getPosition())).findFirst().get().getName();
        // No goalkeeper slot is free now, so the tap opens the squad page with him waiting in its
        // panel. Goalkeeper rows are left uncovered while other rows, such as def1 at row 4, are
        // covered.
        tap(market, rowOf(market, third));
        assertEquals(0, pager.page());
        View panel = activity.myTeamFragment.getView().findViewById(R.id.replacement);
        assertTrue(shown(panel));
        assertTrue(StandIn.texts(panel).contains(third));
        assertFalse(shown(row(squad, 2).findViewById(R.id.cover)));
        assertTrue(shown(row(squad, 4).findViewById(R.id.cover)));

        // he goes into the row the user taps
        tap(squad, 2);
        // Tapping gk2 puts him in place of Will Brook; the check waits for the row, then reads
        // State.
        StandIn.waitFor(() -> StandIn.texts(row(squad, 2)).contains(third));
        assertEquals(third, name(slot(account, "gk2")));
    }

    @Test
    public void serverRefusalsShowAsTheAppWordsThem() {
        // three Northbridge defenders and 5.0M left
        State.Account account = manager("def1", 3, "def2", 4, "def3", 5);
        // The budget from manager() is overwritten after the three defenders were charged.
        synchronized (StandIn.state()) {
            account.budget = 5.0;
        }
        TeamTransfersActivity activity = openTeamBuilding(account);
        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);

        tap(market, rowOf(market, "Ben Carver")); // 6.5M
        // settle() lets the refused request be answered before the dialog is read. The over-budget
        // text comes from the app's own string resources.
        StandIn.settle();
        assertEquals(activity.getString(R.string.over_budget), dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);

        synchronized (StandIn.state()) {
            // With the budget raised, only the per-club limit can refuse Will Brook, whose message
            // is expected word for word. gk1 must stay empty in State, and squad row 1 must still
            // read Add player.
            account.budget = 50;
        }
        tap(market, rowOf(market, "Will Brook"));
        StandIn.settle();
        assertEquals("You can only pick 3 players from the same team.", dialogText());
        assertNull(slot(account, "gk1"));
        assertEquals("Add player", ((TextView) row(list(activity.myTeamFragment, R.id.my_player_list), 1)
                .findViewById(R.id.team_name)).getText().toString());
    }

    @Test
    public void cancelChosenSlotOrPendingPlayerWithXOrSwipingBack() {
        State.Account account = manager("gk1", 1, "gk2", 2);
        TeamTransfersActivity activity = openTeamBuilding(account);
        RecyclerView squad = list(activity.myTeamFragment, R.id.my_player_list);
        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);
        View slotPanel = activity.transferListFragment.getView().findViewById(R.id.replacement);
        View pendingPanel = activity.myTeamFragment.getView().findViewById(R.id.replacement);

        // Tapping def1 shows the slot panel on the market page.
        tap(squad, 4);
        assertTrue(shown(slotPanel));
        assertEquals(0f, row(squad, 4).findViewById(R.id.container).getAlpha(), 0.01); // slid aside
        // Closing the panel must enable the position filter again and slide the row back to full
        // opacity.
        activity.transferListFragment.getView().findViewById(R.id.close).performClick();
        idle(500);
        assertFalse(shown(slotPanel));
        assertTrue(page(activity).findViewById(R.id.positions).isEnabled());
        assertEquals(1f, row(squad, 4).findViewById(R.id.container).getAlpha(), 0.01);

        // Swiping def2 away opens the panel, and the short drag back closes it without a pick.
        swipe(squad, 5, true, true);
        assertTrue(shown(slotPanel));
        swipe(squad, 5, true, false);
        assertFalse(shown(slotPanel));

        // a goalkeeper with no free slot waits on the squad page
        new ViewPagerProbe(activity).select(1);
        TextView positions = page(activity).findViewById(R.id.positions);
        // The filter is cycled to GOALKEEPERS. With both goalkeeper slots full, tapping a keeper
        // only leaves him waiting in the squad page's panel.
        while (!positions.getText().toString().equals("GOALKEEPERS")) {
            positions.performClick();
        }
        String keeper = activity.transferListFragment.adapter.items.stream()
                .filter(p -> "G".equals(p.getPosition())).findFirst().get().getName();
        tap(market, rowOf(market, keeper));
        assertTrue(shown(pendingPanel));
        // The panel's X clears him, and it also clears the cover laid over the def1 row.
        activity.myTeamFragment.getView().findViewById(R.id.close).performClick();
        idle(1000);
        assertFalse(shown(pendingPanel));
        assertFalse(shown(row(squad, 4).findViewById(R.id.cover)));

        // swiped in from the market, then swiped back
        new ViewPagerProbe(activity).select(1);
        // The same wait begins from a leftward swipe in the market and ends by dragging the row
        // back. gk2 keeps player 2 throughout.
        swipe(market, rowOf(market, keeper), false, true);
        assertTrue(shown(pendingPanel));
        swipe(market, rowOf(market, keeper), false, false);
        idle(1000);
        assertFalse(shown(pendingPanel));
        assertEquals(Integer.valueOf(2), slot(account, "gk2"));
    }

    @Test
    public void marketFiltersSearchAndSorts() {
        TeamTransfersActivity activity = openTeamBuilding(manager());
        View page = activity.transferListFragment.getView();
        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);
        TextView positions = page.findViewById(R.id.positions);

        // From the screen's first state, one click shows STRIKERS and a second shows MIDFIELDERS.
        positions.performClick();
        assertEquals("STRIKERS", positions.getText().toString());
        positions.performClick();
        assertEquals("MIDFIELDERS", positions.getText().toString());
        for (Player player : players(market)) {
            assertEquals("M", player.getPosition());
        }

        page.findViewById(R.id.clubs).performClick();
        // performItemClick takes a null view with position and id both 2, which must select
        // Riverside United.
        ListView clubs = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        clubs.performItemClick(null, 2, 2);
        idle(100);
        assertEquals("Riverside United", ((TextView) page.findViewById(R.id.clubs)).getText().toString());
        List<Player> shown = players(market);
        // Riverside United has five midfielders.
        assertEquals(5, shown.size());
        for (Player player : shown) {
            assertEquals("Riverside United", player.getTeam());
        }

        ((TextView) page.findViewById(R.id.search)).setText("shaw");
        // The search applies on top of the position and club filters, and the two Shaws keep the
        // list's order.
        idle(100);
        assertEquals(java.util.Arrays.asList("Owen Shaw", "Carl Shaw"),
                players(market).stream().map(Player::getName).collect(java.util.stream.Collectors.toList()));

        ((TextView) page.findViewById(R.id.search)).setText("");
        // Club item 0 is picked again before sorting.
        page.findViewById(R.id.clubs).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        TextView sortBy = page.findViewById(R.id.sort_by);
        String[] sorts = {"POINTS", "VALUE", "FORM"};
        for (String sort : sorts) {
            // Each click moves the sort one step, through POINTS, VALUE and FORM. Each is
            // descending with the order toggle shown, and the list then holds no headers.
            sortBy.performClick();
            idle(100);
            assertEquals(sort, sortBy.getText().toString());
            assertTrue(shown(page.findViewById(R.id.sort_order)));
            assertSorted(activity.transferListFragment.adapter.items, sort, true);
        }
        // The order toggle turns FORM ascending.
        page.findViewById(R.id.sort_order).performClick();
        idle(100);
        assertSorted(activity.transferListFragment.adapter.items, "FORM", false);
        // A fourth click returns to SORT BY, which hides the toggle and brings back the club
        // headers.
        sortBy.performClick();
        assertEquals("SORT BY", sortBy.getText().toString());
        assertFalse(shown(page.findViewById(R.id.sort_order)));
        assertTrue(activity.transferListFragment.adapter.items.get(0).isSectionHeader());
    }

    @Test
    public void marketRowsFollowTheFilters() {
        TeamTransfersActivity activity = openTeamBuilding(manager());
        checkMarketRows(list(activity.myTeamFragment, R.id.my_player_list), page(activity), activity.transferListFragment.adapter.items);
    }

    /**
     * Compares each adjacent pair, so ties pass and a list of fewer than two items always passes.
     * A header anywhere after the first item fails, and any sort name other than POINTS or VALUE
     * compares form.
     */
    private static void assertSorted(List<Player> items, String sort, boolean descending) {
        for (int i = 1; i < items.size(); i++) {
            Player a = items.get(i - 1), b = items.get(i);
            assertFalse(a.isSectionHeader());
            double x = sort.equals("POINTS") ? a.getPts_total() : sort.equals("VALUE") ? a.getCurrent_value() : a.getForm();
            double y = sort.equals("POINTS") ? b.getPts_total() : sort.equals("VALUE") ? b.getCurrent_value() : b.getForm();
            assertTrue(sort + " " + x + " " + y, descending ? x >= y : x <= y);
        }
    }

    @Test
    public void infoIconOpensPlayerDetails() {
        TeamTransfersActivity activity = openTeamBuilding(manager("def1", 3));
        synchronized (StandIn.state()) { // the answer comes once the dialog has been laid out
            // Row 4 is def1, which holds Oscar Reid (player 3).
            tapInfo(list(activity.myTeamFragment, R.id.my_player_list), 4);
            idle(100);
        }
        // The details dialog is found by its tag in the squad fragment's child fragment manager.
        DialogFragment details = (DialogFragment) activity.myTeamFragment.getChildFragmentManager()
                .findFragmentByTag("fragment_alert");
        // The details have arrived once the dialog's loading view is hidden.
        StandIn.waitFor(() -> !shown(details.getView().findViewById(R.id.loading)));
        List<String> texts = StandIn.texts(details.getView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Oscar Reid", "Northbridge FC",
                "5.0/5.0M", "Fit", "L W W")));
        // the overview (season minutes), history (a played round) and fixtures (an upcoming one) tabs
        List<String> all = StandIn.texts(details.getView().findViewById(R.id.viewpager));
        // All three tabs' texts are read through the dialog's own ViewPager.
        assertTrue(all.toString(), all.contains("270"));
        assertTrue(all.toString(), all.contains("90 minutes played"));
        assertTrue(all.toString(), all.contains("Harbour City - Northbridge FC"));
    }

    @Test
    public void confirmFullTeamOpensMainScreen() {
        // Seventeen slots are filled and st4 is left empty.
        State.Account account = manager("gk1", 2, "gk2", 31, "def1", 79, "def2", 3, "def3", 35, "def4", 78,
                "def5", 52, "def6", 82, "mid1", 39, "mid2", 9, "mid3", 69, "mid4", 71, "mid5", 68, "mid6", 53,
                "st1", 30, "st2", 58, "st3", 28);
        TeamTransfersActivity activity = openTeamBuilding(account);
        View confirm = activity.findViewById(R.id.confirm);
        // The confirm button stays hidden while any slot is empty.
        assertFalse(shown(confirm));
        RecyclerView market = list(activity.transferListFragment, R.id.transfer_list);

        // Player 29 can only go into st4, and filling it shows the confirm button.
        tap(market, rowOf(market, name(29)));
        StandIn.waitFor(() -> shown(confirm));
        assertEquals(Integer.valueOf(29), slot(account, "st4"));
        confirm.performClick();
        // Confirming sets team_complete in State and starts MainActivity. Built from that intent,
        // MainActivity must show the team name.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(account.team_complete);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        StandIn.waitFor(() -> StandIn.texts(mainActivity).contains(account.team_name));
    }

    @Test
    public void tabsSwitchPagesAndUpLeaves() {
        TeamTransfersActivity activity = openTeamBuilding(manager());
        ViewPagerProbe pager = new ViewPagerProbe(activity);
        // The selected tab's title is fully opaque and the other's is at half opacity.
        pager.tab(1).performClick();
        idle(500);
        assertEquals(1, pager.page());
        assertEquals(1f, pager.tab(1).findViewById(R.id.title).getAlpha(), 0.01);
        assertEquals(0.5f, pager.tab(0).findViewById(R.id.title).getAlpha(), 0.01);
        pager.tab(0).performClick();
        idle(500);
        assertEquals(0, pager.page());

        // The toolbar's home item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /** The ViewPager and TabLayout of a transfers screen (either version). */
    static class ViewPagerProbe {
        final android.support.v4.view.ViewPager pager;
        final android.support.design.widget.TabLayout tabs;

        ViewPagerProbe(android.app.Activity activity) {
            // Both views are looked up from the window's decor view.
            this(activity.getWindow().getDecorView());
        }

        ViewPagerProbe(View root) {
            pager = root.findViewById(R.id.viewpager);
            tabs = root.findViewById(R.id.tabs);
        }

        int page() {
            return pager.getCurrentItem();
        }

        void select(int page) {
            tab(page).performClick();
            // The wait lets the page scroll finish before the caller reads the pager.
            idle(500);
        }

        /** The tab as the user taps it (its custom view's holder). */
        View tab(int index) {
            // The tap lands on the custom view's parent, the tab's own view. A missing index or a
            // tab without a custom view throws NullPointerException.
            return (View) tabs.getTabAt(index).getCustomView().getParent();
        }
    }
}
