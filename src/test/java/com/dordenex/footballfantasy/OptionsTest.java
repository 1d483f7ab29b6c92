package com.dordenex.footballfantasy;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyTeamContainer.OptionsFragment;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** My Team's options: visibility, disposition, formation, captain and vice-captain, saved on the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** The main screen on My Team's stats page, its Options tab picked; answers the options view. */
    private static View openOptions(MainActivity main) {
        // The stats page must be handled and laid out before its container fragment has a view;
        // settle lets that posted work run.
        main.findViewById(R.id.my_team_stats_button).performClick();
        StandIn.settle();
        View page = main.myTeamFragment.myTeamContainerFragment.getView();
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.settle();
        return page;
    }

    /** Taps an option row, then the picker's item at position. */
    private static void pick(View options, int row, int position) {
        options.findViewById(row).performClick();
        StandIn.settle();
        // The picker is taken as the most recent dialog, so the row click must have opened a new
        // dialog by now, or the earlier one is used.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The item view is built from the adapter rather than taken from the list's children, so
        // the click works even if the dialog's list has laid out no rows; the position doubles as
        // the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StandIn.settle();
    }

    /** The message of the alert the answer brings. */
    private static String dialogMessage() {
        // It waits for an AlertDialog in particular, because until the answer arrives the latest
        // dialog is still the picker that led here.
        MainScreenTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void optionsAreSavedAndShown() {
        State.Account account = StandIn.newTeam("i5a_options");
        State state = StandIn.state();
        MainActivity main = MainScreenTest.launch(account);
        View options = openOptions(main);
        // A new team starts balanced, on 4-4-2, with the model team's captain.
        assertEquals(main.getString(R.string.balanced), MainScreenTest.text(options, R.id.team_disposition_tv));
        assertEquals("4-4-2", MainScreenTest.text(options, R.id.formation_tv));
        assertEquals(state.player(account.captain).name, MainScreenTest.text(options, R.id.captain_tv));

        pick(options, R.id.team_disposition_layout, 1);
        // The screen shows the localized label while the server keeps the lowercase key, so both
        // sides are checked.
        MainScreenTest.await(() -> MainScreenTest.text(options, R.id.team_disposition_tv).equals(main.getString(R.string.attacking)));
        assertEquals("attacking", account.disposition);

        pick(options, R.id.formation_layout, 2);
        // Waiting on the app's in-memory team shows the answer was taken in; the account then
        // stores "433" while the label shows "4-3-3".
        MainScreenTest.await(() -> "433".equals(FantasyFootball.myTeam.formation));
        assertEquals("433", account.formation);
        assertEquals("4-3-3", MainScreenTest.text(options, R.id.formation_tv));

        // the picker lists st1-4, mid1-6, def1-6, gk1-2: position 5 is mid2
        Integer mid2 = account.squad.get("mid2");
        pick(options, R.id.captaion_layout, 5);
        MainScreenTest.await(() -> MainScreenTest.text(options, R.id.captain_tv).equals(state.player(mid2).name));
        assertEquals(mid2, account.captain);

        Integer st2 = account.squad.get("st2");
        // In the same st1..gk2 order, position 1 is st2.
        pick(options, R.id.vice_captain_layout, 1);
        MainScreenTest.await(() -> MainScreenTest.text(options, R.id.vice_captain_tv).equals(state.player(st2).name));
        assertEquals(st2, account.vice_captain);

        // The box starts checked for a new team, so one tap turns visibility off, which the
        // account stores as "0".
        options.findViewById(R.id.let_others).performClick();
        MainScreenTest.await(() -> "0".equals(account.visible));
        assertFalse(((CompoundButton) options.findViewById(R.id.let_others)).isChecked());
    }

    @Test
    public void openingSendsNothingAndFailedOptionsEndTheLoading() {
        // The fault is set before launch, so any visibility request sent while the tab opens would
        // fail and show the general error toast.
        StandIn.fault("setvisible.php", 500);
        State.Account account = StandIn.newTeam("i5a_options_faults");
        MainActivity main = PitchTest.launch(account);
        View options = openOptions(main);
        String error = main.getString(R.string.general_error);
        // the box shows the team's visibility without sending it back
        assertTrue(((CompoundButton) options.findViewById(R.id.let_others)).isChecked());
        // The absence of an error toast shows the box was filled from the team without a
        // setvisible request.
        assertNotEquals(error, ShadowToast.getTextOfLatestToast());
        // The options fragment's own loading view is reached through its fragment, since the
        // screen holds other views with the same id.
        View loading = PitchTest.find(main.getSupportFragmentManager(), OptionsFragment.class).getView().findViewById(R.id.loading);
        options.findViewById(R.id.let_others).performClick();
        MainScreenTest.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, loading.getVisibility());
        String[] endpoints = {"setdisposition.php", "setcaptain.php"};
        int[] rows = {R.id.team_disposition_layout, R.id.captaion_layout};
        for (int i = 0; i < rows.length; i++) {
            // 500 * i gives setdisposition a dropped connection (0) and setcaptain an error status
            // (500), so both kinds of failure are covered.
            StandIn.fault(endpoints[i], 500 * i);
            // Clearing the last toast keeps the previous step's error from satisfying the next
            // wait.
            ShadowToast.reset();
            pick(options, rows[i], 1);
            MainScreenTest.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, loading.getVisibility());
        }
        // Neither failed request changed the stored disposition.
        assertEquals("normal", account.disposition);
    }

    @Test
    public void refusalsAreShown() {
        State.Account account = StandIn.newTeam("i5a_refused");
        State state = StandIn.state();
        MainActivity main = MainScreenTest.launch(account);
        View options = openOptions(main);

        // the captain can't also be vice-captain: st1..st4 come first, the captain is alice's st1
        assertEquals(account.captain, account.squad.get("st1"));
        // Position 0 is st1, the captain, so the server refuses him as vice-captain.
        pick(options, R.id.vice_captain_layout, 0);
        assertEquals(main.getString(R.string.same_captain), dialogMessage());

        // The flag sits in the shared server's config; the finally block puts it back so that
        // later tests are not refused too.
        state.config.put("round_in_progress", "1");
        try {
            pick(options, R.id.team_disposition_layout, 2);
            assertEquals(main.getString(R.string.cannot_change_round_in_progress), dialogMessage());
        } finally {
            state.config.put("round_in_progress", "0");
        }
        // After both refusals nothing changed: the stored key is still "normal", shown as
        // balanced, and the loading view is hidden again.
        assertEquals("normal", account.disposition);
        assertEquals(main.getString(R.string.balanced), MainScreenTest.text(options, R.id.team_disposition_tv));
        assertEquals(View.GONE, options.findViewById(R.id.loading).getVisibility());
    }
}
