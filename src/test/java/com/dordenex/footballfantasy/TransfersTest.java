/*
 * Drives MainActivity's Transfers screen under Robolectric against StandIn, whose shared state the
 * tests read and change under its lock. Each test builds an account around the fixed SQUAD and
 * signs in through openTransfers. It then taps squad and market rows with TeamBuildingTest's
 * helpers and checks the budget label, dialogs, toasts and the slots StandIn holds for the
 * account. Endpoint faults are set with StandIn.fault and cleared again, and config edits are
 * copied first and restored in finally blocks. The tall w360dp-h2000dp screen lets the
 * RecyclerViews lay out more rows at once, so rows such as 6 and 7 exist to tap.
 */
package com.dordenex.footballfantasy;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.Transfers.TransfersFragment;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.dordenex.footballfantasy.TeamBuildingTest.answer;
import static com.dordenex.footballfantasy.TeamBuildingTest.dialogText;
import static com.dordenex.footballfantasy.TeamBuildingTest.idle;
import static com.dordenex.footballfantasy.TeamBuildingTest.list;
import static com.dordenex.footballfantasy.TeamBuildingTest.row;
import static com.dordenex.footballfantasy.TeamBuildingTest.rowOf;
import static com.dordenex.footballfantasy.TeamBuildingTest.shown;
import static com.dordenex.footballfantasy.TeamBuildingTest.slot;
import static com.dordenex.footballfantasy.TeamBuildingTest.swipe;
import static com.dordenex.footballfantasy.TeamBuildingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Transfers from the main screen (TransfersFragment and the *New classes): swaps on the device, then transfer.php. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TransfersTest {

    /** Row 5 of the squad is def2: Oscar Reid (Northbridge FC, 5.0M). Every club has 3 players in this squad. */
    static final Object[] SQUAD = {"gk1", 2, "gk2", 31, "def1", 79, "def2", 3, "def3", 35, "def4", 78,
            "def5", 52, "def6", 82, "mid1", 39, "mid2", 9, "mid3", 69, "mid4", 71, "mid5", 68, "mid6", 53,
            "st1", 30, "st2", 58, "st3", 28, "st4", 29};

    /**
     * Set once by openTransfers. The next two are refreshed by every reopen, because Transfers may
     * come back with new child views.
     */
    private MainActivity main;
    private TransfersFragment transfers;
    private RecyclerView squad, market;

    /**
     * Builds the account from SQUAD, then marks the team complete. Captain 30 and vice-captain 39
     * are the ids of st1 and mid1 in SQUAD.
     */
    private State.Account manager() {
        State.Account account = TeamBuildingTest.manager(SQUAD);
        // Like every change to StandIn's data in these tests, this is done while holding the lock
        // on StandIn.state().
        synchronized (StandIn.state()) {
            account.team_complete = true;
            account.captain = 30;
            account.vice_captain = 39;
        }
        return account;
    }

    /** Signs in, waits for the main screen's team, and opens Transfers from the drawer. */
    private void openTransfers(State.Account account) {
        // The cast assumes that an account with a complete team lands on MainActivity.
        main = (MainActivity) TeamBuildingTest.launch(account);
        // Both fields are filled asynchronously after sign-in. The id check ensures myTeam is this
        // account's team and not an earlier one.
        StandIn.waitFor(() -> FantasyFootball.myTeam != null && account.id.equals(FantasyFootball.myTeam.id)
                && FantasyFootball.config != null);
        idle(1000);
        reopen();
    }

    /** Opens Transfers from the drawer. */
    private void reopen() {
        main.findViewById(R.id.transfers).performClick();
        idle(500);
        // Read after the click, because the click is what shows the fragment held in
        // main.transfersFragment.
        transfers = main.transfersFragment;
        // Hiding the loading view also ends a load that failed, which
        // serverErrorsEndTheLoadingAndKeepConfirm relies on when it reopens with a fault in place.
        StandIn.waitFor(() -> transfers.isVisible() && !shown(transfers.loading));
        // Looked up again on every reopen rather than kept, since the child fragments' views may
        // have been rebuilt.
        squad = list(transfers.myTeamFragment, R.id.my_player_list);
        market = list(transfers.transferListFragment, R.id.transfer_list);
    }

    /**
     * Returns the label as shown, for example "Budget: 10M".
     */
    private String budget() {
        return ((TextView) main.findViewById(R.id.budget)).getText().toString();
    }

    /** Picks the squad row, then the named player on the market for it. */
    private void swap(int row, String name) {
        tap(squad, row);
        tap(market, rowOf(market, name));
    }

    /**
     * Runs one transfer end to end. Picking row 5 (def2, Oscar Reid, 5.0M) and Theo Quinn (5.5M)
     * lowers the shown budget by 0.5M and shows Confirm. No on the preview keeps def2 at player 3
     * on the server. Yes moves def2 to player 5, puts Oscar Reid back on the market and counts one
     * transfer.
     */
    @Test
    public void swapThenConfirmPreviewsAndYesAppliesNoKeeps() {
        State.Account account = manager();
        openTransfers(account);
        // DecimalFormat("#.#") drops a trailing .0, so a budget of 10 shows as "Budget: 10M" and
        // 9.5 as "Budget: 9.5M".
        assertEquals(String.format("Budget: %sM", new java.text.DecimalFormat("#.#").format(account.budget)), budget());
        View confirm = transfers.getView().findViewById(R.id.confirm);
        assertFalse(shown(confirm));

        tap(squad, 5);
        // Tapping a squad row only marks it; the market page names the outgoing player in its
        // replacement view.
        assertTrue(StandIn.texts(transfers.transferListFragment.getView().findViewById(R.id.replacement)).contains("Oscar Reid"));
        tap(market, rowOf(market, "Theo Quinn"));
        // Only the device has changed so far. The budget falls by 5.5 − 5.0 = 0.5M before anything
        // is confirmed.
        assertEquals(String.format("Budget: %sM", new java.text.DecimalFormat("#.#").format(account.budget - 0.5)), budget());
        assertTrue(StandIn.texts(row(squad, 5)).contains("Theo Quinn"));
        assertTrue(shown(confirm));

        confirm.performClick();
        // Confirm first asks transfer.php for a preview, so the dialog appears only after that
        // call returns.
        StandIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The whole dialog text is passed as the failure message, so a mismatch shows the full
        // preview.
        assertTrue(dialogText(), dialogText().startsWith("Oscar Reid (5.0M) out, Theo Quinn (5.5M) in."));
        assertTrue(dialogText().endsWith("\n\nAre you sure?"));
        // No must keep the pending swap on the device, with Confirm still shown, and leave def2 at
        // player 3 on the server.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown(confirm));
        assertEquals(Integer.valueOf(3), slot(account, "def2"));

        confirm.performClick();
        // The earlier preview makes getLatestDialog non-null already; the wait is for the new
        // preview to show.
        StandIn.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The transfer is applied asynchronously, so the device side is checked only after def2
        // reads 5.
        StandIn.waitFor(() -> Integer.valueOf(5).equals(slot(account, "def2")));
        StandIn.waitFor(() -> !shown(transfers.loading));
        assertEquals("Transfers completed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.texts(row(squad, 5)).contains("Theo Quinn"));
        // Only the lookup matters here: Oscar Reid is expected to be listed on the market again.
        rowOf(market, "Oscar Reid");
        assertEquals(1, account.transfers_total);
    }

    /**
     * First reopens Transfers with myteam.php, then playerlist.php, failing with status 500 and
     * then status 0, and reopen expects the loading view to end each time. Then, with a swap
     * pending, each transfer.php case must end the loading with Confirm still shown. The cases are
     * a failure, a refusal over budget, a dismissed preview, and a Yes that fails, both on the
     * screen and after Back. def2 must still be player 3 at the end.
     */
    @Test
    public void serverErrorsEndTheLoadingAndKeepConfirm() {
        State.Account account = manager();
        openTransfers(account);
        for (String endpoint : new String[]{"myteam.php", "playerlist.php"}) {
            for (int status : new int[]{500, 0}) {
                // Back leaves Transfers, so the next reopen loads it again while the fault is in
                // place.
                main.onBackPressed();
                idle(500);
                StandIn.fault(endpoint, status);
                reopen();
                // Cleared straight after the load, so only that load sees the fault.
                StandIn.clearFaults();
            }
        }
        main.onBackPressed();
        idle(500);
        reopen();
        swap(5, "Theo Quinn");
        View confirm = transfers.getView().findViewById(R.id.confirm);
        // Every case below must end the same way: Confirm visible again and the loading view
        // hidden.
        Runnable ended = () -> StandIn.waitFor(() -> shown(confirm) && !shown(transfers.loading));
        // transfer.php: an error status, a dropped connection, a refusal (over the budget), the preview dismissed
        for (int status : new int[]{500, 0, -1, -2}) {
            // Removes the previous round's fault. -1 and -2 are case markers, not statuses, so
            // they set no fault.
            StandIn.clearFaults();
            if (status >= 0) {
                StandIn.fault("transfer.php", status);
            }
            synchronized (StandIn.state()) {
                // −10 makes transfer.php refuse for the -1 case. The other cases get 10, so any
                // refusal there cannot come from the budget.
                account.budget = status == -1 ? -10 : 10;
            }
            confirm.performClick();
            if (status == -2) {
                // For -2 the preview arrives and is cancelled, as when the user dismisses it.
                StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                ShadowDialog.getLatestDialog().cancel();
            }
            ended.run();
        }
        // Yes fails, on the screen and after the user has left it
        for (int i = 0; i < 2; i++) {
            confirm.performClick();
            StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // Set only once the preview is showing, so the preview call succeeds and only the call
            // made by Yes drops.
            StandIn.fault("transfer.php", 0);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (i == 1) {
                // On the second round the user leaves Transfers before the answer arrives.
                // executePendingTransactions applies the removal now instead of later on the
                // looper.
                main.onBackPressed();
                main.getSupportFragmentManager().executePendingTransactions();
            }
            ended.run();
            StandIn.clearFaults();
        }
        // None of the failed, refused or dismissed attempts may change the squad held by StandIn.
        assertEquals(Integer.valueOf(3), slot(account, "def2"));
    }

    /**
     * Runs with a round in progress, a budget of 0 and one live transfer. Ben Carver (6.5M) for
     * Oscar Reid (5.0M) is refused as over budget. A player from another club is refused because
     * that club already has 3 in SQUAD. Leo Shaw, same club and value, is accepted and uses the
     * last live transfer, so the next pick is refused when it is placed on a squad row.
     */
    @Test
    public void deviceRulesRefuseOverBudgetClubLimitAndNoLiveTransfers() {
        State.Account account = manager();
        // Copies the shared config, which the finally block puts back so later tests do not run
        // mid-round.
        Map<String, String> config = new LinkedHashMap<>(StandIn.state().config);
        synchronized (StandIn.state()) {
            account.budget = 0;
            account.live_transfers = 1;
            // With a round in progress, swaps count against live transfers, as the label going
            // from 1 to 0 shows.
            StandIn.state().config.put("round_in_progress", "1");
        }
        try {
            openTransfers(account);
            TextView live = main.findViewById(R.id.live_transfers);
            assertEquals("Live Transfers: 1", live.getText().toString());

            tap(squad, 5);
            tap(market, rowOf(market, "Ben Carver")); // 6.5M for 5.0M with nothing left
            assertEquals(main.getString(R.string.over_budget), dialogText());
            answer(DialogInterface.BUTTON_POSITIVE);

            // Chooses from the market's own items: the first real player, not a section header,
            // who is outside Northbridge FC and costs at most 5.0M. The budget cannot be the
            // reason for the refusal, so the club rule must be.
            String otherClub = transfers.transferListFragment.adapter.items.stream()
                    .filter(p -> !p.isSectionHeader() && !p.getTeam().equals("Northbridge FC")
                            && p.getCurrent_value() <= 5.0).findFirst().get().getName();
            tap(market, rowOf(market, otherClub));
            assertEquals("You can only pick 3 players from the same team.", dialogText());
            answer(DialogInterface.BUTTON_POSITIVE);

            tap(market, rowOf(market, "Leo Shaw")); // same club, same value
            assertTrue(StandIn.texts(row(squad, 5)).contains("Leo Shaw"));
            assertEquals("Live Transfers: 0", live.getText().toString());

            // no live transfers left: a waiting player is refused on the squad page
            new TeamBuildingTest.ViewPagerProbe(transfers.getView()).select(1);
            // On the market page the pick waits for a squad row, shown in the squad page's
            // replacement view; the refusal comes only when a row is tapped.
            tap(market, rowOf(market, "Theo Quinn"));
            assertTrue(shown(transfers.myTeamFragment.getView().findViewById(R.id.replacement)));
            // Row 6 is def3. def2 must still be player 3 on the server, since nothing was
            // confirmed.
            tap(squad, 6);
            assertEquals("You have reached the limit of your Live Transfers. You can buy more in the Store.", dialogText());
            assertEquals(Integer.valueOf(3), slot(account, "def2"));
        } finally {
            synchronized (StandIn.state()) {
                StandIn.state().config.putAll(config);
            }
        }
    }

    /**
     * With a round in progress, Oscar Reid out for Theo Quinn spends one of two live transfers.
     * Swapping Theo Quinn for Ned Carver before confirming still replaces the same outgoing
     * player, so the count stays at 1.
     */
    @Test
    public void replacingASigningNotYetConfirmedSpendsNoSecondLiveTransfer() {
        State.Account account = manager();
        Map<String, String> config = new LinkedHashMap<>(StandIn.state().config);
        synchronized (StandIn.state()) {
            account.live_transfers = 2;
            StandIn.state().config.put("round_in_progress", "1");
        }
        try {
            openTransfers(account);
            TextView live = main.findViewById(R.id.live_transfers);
            swap(5, "Theo Quinn");
            assertEquals("Live Transfers: 1", live.getText().toString());
            swap(5, "Ned Carver");
            assertTrue(StandIn.texts(row(squad, 5)).contains("Ned Carver"));
            assertEquals("Live Transfers: 1", live.getText().toString());
        } finally {
            synchronized (StandIn.state()) {
                StandIn.state().config.putAll(config);
            }
        }
    }

    /**
     * Starts with a budget of 0. Nico Eaton out for Ben Vance frees 1M, and Victor Marsh out for
     * Victor Lowe spends it again, back to 0. Bringing Nico Eaton back would cost 1M more and is
     * refused. Undoing the second swap returns 1M, giving "Budget: 1M", and the first swap keeps
     * Confirm shown.
     */
    @Test
    public void bringingBackAPlayerKeepsTheBudgetRuleAndTheOtherChanges() {
        State.Account account = manager();
        synchronized (StandIn.state()) {
            account.budget = 0;
        }
        openTransfers(account);
        swap(6, "Ben Vance"); // 1M for Nico Eaton
        swap(7, "Victor Lowe"); // for Victor Marsh, 1M more
        swap(6, "Nico Eaton");
        assertEquals(main.getString(R.string.over_budget), dialogText());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Closes the market that was still open for row 6 after the refusal, so the budget is read
        // with no pick pending.
        transfers.transferListFragment.close.performClick();
        assertEquals("Budget: 0M", budget());
        swap(7, "Victor Marsh");
        assertEquals("Budget: 1M", budget());
        assertTrue(shown(transfers.getView().findViewById(R.id.confirm)));
    }

    /**
     * Reuses TeamBuildingTest's filter checks on the Transfers market and its adapter items.
     */
    @Test
    public void marketRowsFollowTheFilters() {
        openTransfers(manager());
        TeamBuildingTest.checkMarketRows(squad, transfers.transferListFragment.getView(), transfers.transferListFragment.adapter.items);
    }

    /**
     * On the market page, the first swipe of Theo Quinn picks him, switches to the squad page and
     * shows him as the waiting replacement. The second swipe of the same row clears the waiting
     * player and removes the cover from squad row 1.
     */
    @Test
    public void swipingBackAChosenMarketRowClearsTheWaitingPlayer() {
        openTransfers(manager());
        new TeamBuildingTest.ViewPagerProbe(transfers.getView()).select(1);
        View waiting = transfers.myTeamFragment.getView().findViewById(R.id.replacement);

        swipe(market, rowOf(market, "Theo Quinn"), false, true);
        assertEquals(0, new TeamBuildingTest.ViewPagerProbe(transfers.getView()).page());
        assertTrue(shown(waiting));
        assertTrue(StandIn.texts(waiting).contains("Theo Quinn"));

        swipe(market, rowOf(market, "Theo Quinn"), false, false);
        idle(1000);
        assertFalse(shown(waiting));
        assertFalse(shown(row(squad, 1).findViewById(R.id.cover)));
    }

    /**
     * Tab 1 shows the market page and dims the first tab's title to alpha 0.5, and tab 0 returns.
     * Back then leaves Transfers and hides transfers_info.
     */
    @Test
    public void tabsSwitchPagesAndBackReturnsToMyTeam() {
        openTransfers(manager());
        TeamBuildingTest.ViewPagerProbe pager = new TeamBuildingTest.ViewPagerProbe(transfers.getView());
        assertTrue(shown(main.findViewById(R.id.transfers_info)));
        pager.tab(1).performClick();
        idle(500);
        assertEquals(1, pager.page());
        assertEquals(0.5f, pager.tab(0).findViewById(R.id.title).getAlpha(), 0.01);
        pager.tab(0).performClick();
        idle(500);
        assertEquals(0, pager.page());

        main.onBackPressed();
        idle(500);
        assertFalse(transfers.isVisible());
        assertFalse(shown(main.findViewById(R.id.transfers_info)));
    }
}
