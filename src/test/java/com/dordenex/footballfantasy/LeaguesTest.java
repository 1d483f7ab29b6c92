/*
 * Robolectric tests that drive the league screens against the shared State held by StandIn. Each
 * test creates a fresh account with StandIn.newTeam and signs in through login. It then walks from
 * the drawer to a screen, clicks views and waits with StandIn.waitFor until the UI or the State
 * shows the answer. Tests change the State directly inside blocks synchronized on it, the same
 * lock start() holds to make the server wait. Failure tests arm StandIn.fault for one endpoint,
 * expect the general error toast and a hidden loading view, then call StandIn.clearFaults before
 * going on.
 */
package com.dordenex.footballfantasy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.Fragments.JoinLeagueFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.MyLeaguesActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.H2HMatchCenterFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.LeagueEditFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.LeagueMembersAdapter;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.Fragments.LeagueMembersFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.GroupListActivity;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.POJOs.LeagueMember;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leagues: My Leagues (create, join, manage), a league's screen and its admin page, the H2H page, the league lists. */
@RunWith(RobolectricTestRunner.class)
public class LeaguesTest {

    // ---- My Leagues ----

    @Test
    public void myLeaguesTabsSwitchByButtonAndSwipe() {
        // A brand-new team with no leagues, so the pager starts on page 0, the create page, and
        // the action bar title follows it.
        MyLeaguesActivity screen = myLeagues(login(StandIn.newTeam("i7_tabs")));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(screen.getString(R.string.create_league), screen.getSupportActionBar().getTitle().toString());

        // The buttons jump straight to a page: manage is page 2, join is page 1. Each jump also
        // sets the title.
        click(screen.findViewById(R.id.manage_leagues_button));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(screen.getString(R.string.manage_leagues), screen.getSupportActionBar().getTitle().toString());
        click(screen.findViewById(R.id.join_league_button));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(screen.getString(R.string.join_league), screen.getSupportActionBar().getTitle().toString());

        // Lets the smooth scroll to page 1 run for 40 frames of 16 ms, so the fake drag starts
        // from a settled pager.
        frames(pager);
        pager.beginFakeDrag();
        // A negative drag of 80% of a page width moves the content left, toward the next page, far
        // enough for the pager to settle on page 2.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        StandIn.settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(screen.getString(R.string.manage_leagues), screen.getSupportActionBar().getTitle().toString());

        // the screen hears about a lost connection (its listener is registered on resume)
        ConnectivityManager connectivity = screen.getSystemService(ConnectivityManager.class);
        // With no active network the screen's receiver sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Changing the shadow alone notifies no one, so the connectivity broadcast is sent by hand
        // to reach the receiver the screen registered on resume.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.settle();
        assertTrue(StandIn.texts(screen).contains(screen.getString(R.string.no_internet_connection)));
    }

    @Test
    public void createLeagueRefusesEmptyAndRudeNamesThenCreatesOne() {
        // The account is kept so its coins and its league can be checked after the server answers.
        State.Account me = StandIn.newTeam("i7_create");
        MyLeaguesActivity screen = myLeagues(login(me));
        TextInputLayout nameLayout = screen.findViewById(R.id.league_name_layout);

        // An empty name is refused before any request is made, which is why the error is asserted
        // at once without waiting.
        click(screen.findViewById(R.id.create_league));
        assertEquals("You must choose a league name which contains at least one letter.", nameLayout.getError().toString());
        // This name passes the local letter check and is refused only in the server's answer, so
        // the error is awaited rather than asserted at once.
        type(screen, R.id.league_name, "Shit United");
        click(screen.findViewById(R.id.create_league));
        StandIn.waitFor(() -> nameLayout.getError() != null && "That league name is unacceptable.".equals(nameLayout.getError().toString()));

        // The duration picker only applies to classic leagues: choosing head-to-head hides its
        // parent, and classic shows it again.
        click(screen.findViewById(R.id.head2head));
        assertEquals(View.GONE, screen.findViewById(R.id.league_duration_parent).getVisibility());
        click(screen.findViewById(R.id.classic));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.league_duration_parent).getVisibility());

        click(screen.findViewById(R.id.league_duration));
        Dialog durations = ShadowDialog.getLatestDialog();
        assertEquals("Choose league duration", text(durations.getWindow().getDecorView(), R.id.title));
        ListView list = durations.findViewById(R.id.list);
        // The choices run from the current round to the last one, both included. For example, 38
        // total rounds with round 36 current gives 38 - 36 + 1 = 3 entries.
        int left = Integer.parseInt(StandIn.state().config.get("total_rounds")) - Integer.parseInt(StandIn.state().config.get("current_round")) + 1;
        assertEquals(left, list.getCount());
        // Picking position 1 gives a one-round duration. The later check that the starting and
        // final rounds are equal confirms it.
        list.performItemClick(null, 1, 1);
        StandIn.settle();
        assertEquals("1 round", text(screen.getWindow().getDecorView(), R.id.league_duration));

        click(screen.findViewById(R.id.info));
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog loads a bundled HTML asset into its WebView, and its OK button closes
        // it.
        assertEquals("file:///android_asset/leagues_info.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        click(help.findViewById(R.id.ok));
        assertFalse(help.isShowing());

        // The prizes option reveals the entry fee field. The name is typed last, over the rejected
        // one.
        click(screen.findViewById(R.id.play_for_prizes));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.entry_fee_layout).getVisibility());
        type(screen, R.id.entry_fee, "5");
        type(screen, R.id.league_name, "Ivy Cup");
        click(screen.findViewById(R.id.create_league));
        // Success shows a new dialog. Comparing it with help keeps the closed help dialog from
        // matching.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != help && ShadowDialog.getLatestDialog().isShowing());

        // The account is new, so the only league it runs is the one just created.
        State.League league = adminOf(me);
        assertEquals("Ivy Cup", league.name);
        assertEquals("classic", league.type);
        assertEquals("5", league.fee);
        assertEquals(league.starting_round, league.final_round);
        // The entry fee of 5 is taken from the creator: the coins drop from startCoins to
        // startCoins - 5.
        assertEquals(StandIn.state().startCoins - 5, me.coins);
        assertTrue(String.join(" ", StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains(league.code));
        // The new code appears in the success dialog and is also put on the clipboard.
        assertEquals(league.code, clipboard());

        // The manage page reloads its list, so the new league shows up there without restarting
        // the screen.
        click(screen.findViewById(R.id.manage_leagues_button));
        StandIn.waitFor(() -> row(screen.findViewById(R.id.league_list), "Ivy Cup") != null);
    }

    @Test
    public void myLeaguesServerErrorsShowTheErrorAndEndTheLoading() {
        // The account is added to a seeded free league so that there is a league to fail to leave
        // later.
        State.Account me = StandIn.newTeam("i7_faults");
        // The server reads the same State, so it is changed under its lock.
        synchronized (StandIn.state()) {
            byCode("SUNDAY").members.add(me.id);
        }
        MyLeaguesActivity screen = myLeagues(login(me));
        String error = screen.getString(R.string.general_error);
        // The manage page's view is captured now, so its loading view can be checked later from
        // the join page.
        View manage = screen.manageLeaguesFragment.getView();
        // Creation fails with a 500. Afterwards the button must be enabled again so that the user
        // can retry.
        StandIn.fault("createleague.php", 500);
        type(screen, R.id.league_name, "Ivy Faults");
        click(screen.findViewById(R.id.create_league));
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.create_league).isEnabled());

        // the code's lookup, then the join
        click(screen.findViewById(R.id.join_league_button));
        type(screen, R.id.league_code, "LATE44");
        // First the code lookup itself fails, and its button is enabled again.
        StandIn.fault("leaguedetails.php", 500);
        ShadowToast.reset();
        click(screen.findViewById(R.id.get_league_details_button));
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.get_league_details_button).isEnabled());
        // With the lookup working again and only the join failing, the details dialog opens and
        // the error comes from the join.
        StandIn.clearFaults();
        StandIn.fault("joinleague.php", 500);
        ShadowToast.reset();
        click(screen.findViewById(R.id.get_league_details_button));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.join_league) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.join_league));
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        View join = PitchTest.find(screen.getSupportFragmentManager(), JoinLeagueFragment.class).getView();
        // The join page's own loading overlay must be hidden after the failed join.
        assertEquals(View.GONE, join.findViewById(R.id.loading_layout).getVisibility());

        // leaving a league, then the list's reload after a join
        click(screen.findViewById(R.id.manage_leagues_button));
        RecyclerView list = screen.findViewById(R.id.league_list);
        // Leaving fails. The manage page's loading view ends hidden and the membership stays, as
        // checked at the end.
        StandIn.fault("leaveleague.php", 500);
        ShadowToast.reset();
        click(row(list, "Sunday Legends").findViewById(R.id.button));
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, manage.findViewById(R.id.loading).getVisibility());
        StandIn.clearFaults();
        // This time the join succeeds on the server but the reload of the member's leagues fails.
        // The wait below therefore needs both the stored membership and the error toast.
        StandIn.fault("member_leagues.php", 500);
        click(screen.findViewById(R.id.join_league_button));
        // The code typed earlier is still in the field, so the lookup runs for the same league.
        click(screen.findViewById(R.id.get_league_details_button));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.join_league) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.join_league));
        StandIn.waitFor(() -> byCode("LATE44").members.contains(me.id) && error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, manage.findViewById(R.id.loading).getVisibility());
        // The failed leave changed nothing: the account is still in the seeded league.
        assertTrue(byCode("SUNDAY").members.contains(me.id));
    }

    @Test
    public void joinLeagueLooksUpTheCodeAndJoins() {
        // The account is new and belongs to no league, so the lookup can offer the join.
        State.Account me = StandIn.newTeam("i7_join");
        MyLeaguesActivity screen = myLeagues(login(me));
        TextInputLayout codeLayout = screen.findViewById(R.id.league_code_layout);
        click(screen.findViewById(R.id.join_league_button));

        // An empty code is refused locally with an error on the layout, before any request.
        click(screen.findViewById(R.id.get_league_details_button));
        assertEquals("Please enter League Code", codeLayout.getError().toString());

        type(screen, R.id.league_code, "LATE44");
        click(screen.findViewById(R.id.get_league_details_button));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.join_league) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        List<String> shown = StandIn.texts(details.getWindow().getDecorView());
        // The details dialog lists the league's name, its type, its fee with a c suffix and two
        // numbers. The dialog's texts are passed as the failure message to show what appeared
        // instead.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Late Starters", "Classic League", "10c", "4", "5")));

        click(details.findViewById(R.id.join_league));
        StandIn.waitFor(() -> "Joined League successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(byCode("LATE44").members.contains(me.id));
        // Joining takes the league's fee of 10 from the new member's coins.
        assertEquals(StandIn.state().startCoins - 10, me.coins);
        click(screen.findViewById(R.id.manage_leagues_button));
        StandIn.waitFor(() -> row(screen.findViewById(R.id.league_list), "Late Starters") != null);

        // The code is still in the join field. Looking it up again is now refused because the
        // account is a member.
        click(screen.findViewById(R.id.get_league_details_button));
        StandIn.waitFor(() -> codeLayout.getError() != null && "You are already a member of this league.".equals(codeLayout.getError().toString()));
    }

    @Test
    public void manageListsMyLeaguesOpensThemAndLeavesOne() {
        State.Account me = StandIn.newTeam("i7_manage");
        // A free head-to-head league with the account as admin and only member, starting at round
        // 4.
        State.League mine = league("Ivy Manage Duel", "h2h", "0", "4", me);
        State.League sunday = byCode("SUNDAY");
        State.League lisbon = byCode("LISBON");
        synchronized (StandIn.state()) {
            sunday.members.add(me.id);
            lisbon.members.add(me.id);
        }
        MyLeaguesActivity screen = myLeagues(login(me));
        click(screen.findViewById(R.id.manage_leagues_button));
        RecyclerView list = screen.findViewById(R.id.league_list);
        // Waiting for two rows at once makes sure the whole list has loaded.
        StandIn.waitFor(() -> row(list, "Sunday Legends") != null && row(list, "Ivy Manage Duel") != null);
        // For a one-member league the row's last text reads 1/1.
        assertTrue(StandIn.texts(row(list, "Ivy Manage Duel")).containsAll(Arrays.asList("Head-to-Head League", "1/1")));
        List<String> sundayRow = StandIn.texts(row(list, "Sunday Legends"));
        assertTrue(sundayRow.contains("Classic League"));
        // Each row's last text ends with a slash and the member count, so the seeded league's row
        // ends with its current member count.
        assertTrue(sundayRow.toString(), sundayRow.get(sundayRow.size() - 1).endsWith("/" + sunday.members.size()));

        // my own league opens in edit mode, another one read-only with its info page
        click(row(list, "Ivy Manage Duel"));
        // The account runs this league, so the intent asks for edit mode.
        Intent edit = next(screen);
        assertEquals(mine.id, edit.getStringExtra("league_id"));
        assertTrue(edit.getBooleanExtra("isEdit", false));
        click(row(list, "Sunday Legends"));
        Intent view = next(screen);
        // The default here is true, so an intent without the extra would fail the assertion.
        assertFalse(view.getBooleanExtra("isEdit", true));
        // The read-only screen loads the league's admin and starting round, and it hides the fee
        // row for a free league.
        SingleLeagueActivity single = start(view);
        StandIn.waitFor(() -> "Alice Moss".equals(text(single.getWindow().getDecorView(), R.id.league_admin)));
        assertEquals("1", text(single.getWindow().getDecorView(), R.id.starting_round));
        assertEquals(View.GONE, single.findViewById(R.id.entry_fee_layout).getVisibility());

        // a paid league that has started can't be left; a free one can
        click(row(list, "Lisbon Friends").findViewById(R.id.button));
        // The server refuses and the toast says so. The membership stays in the State.
        StandIn.waitFor(() -> "It is too late to leave this league.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lisbon.members.contains(me.id));
        click(row(list, "Sunday Legends").findViewById(R.id.button));
        // Leaving the free league succeeds. The list then reloads until the row is gone and the
        // membership has been removed.
        StandIn.waitFor(() -> "You have successfully left the league.".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.waitFor(() -> row(list, "Sunday Legends") == null);
        assertFalse(sunday.members.contains(me.id));
    }

    // ---- a league's screen ----

    @Test
    public void leagueScreenRanksPagesExpandsOpensAndBoots() {
        // The account runs a classic league of 105 members: itself, the four seeded managers and
        // 100 new fillers.
        State.Account me = StandIn.newTeam("i7_single");
        State state = StandIn.state();
        State.League big = league("Ivy Hundred", "classic", "0", "1", me, others(100, "Filler"));
        SingleLeagueActivity single = openFromManage(login(me), "Ivy Hundred");
        RecyclerView members = single.findViewById(R.id.league_list);
        // The first page holds 100 rows. The other 5 only come after a scroll to the end.
        StandIn.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 100);

        // my team is a copy of alice's: the two lead on the same points
        State.Account alice = state.byUsername("alice");
        State.Round last = state.playedRounds().get(state.playedRounds().size() - 1);
        // A row shows the season total and then the last played round's points in brackets with
        // pts, for example 120(8)pts.
        String points = state.teamTotal(alice) + "(" + state.teamPoints(alice, last) + ")pts";
        // The top row carries rank 1 and the shared points.
        assertTrue(StandIn.texts(members.getChildAt(0)).containsAll(Arrays.asList("1", points)));
        // The copied team's row has the same points but shows rank 2, so tied teams still get
        // separate numbers.
        assertTrue(StandIn.texts(row(members, "Moss Rovers")).containsAll(Arrays.asList("Alice Moss", "2", points)));

        // Scrolling far past the end reaches the last row and loads the next page, which brings
        // the count to 105.
        members.scrollBy(0, 1000000);
        StandIn.waitFor(() -> members.getAdapter().getItemCount() == 105);
        // Back at the top the seeded rows are laid out again, so row() can find them.
        members.scrollToPosition(0);
        StandIn.settle();

        // Tapping a row expands it to show its extra buttons.
        click(row(members, "Costa Kings").findViewById(R.id.item_layout));
        assertEquals(View.VISIBLE, row(members, "Costa Kings").findViewById(R.id.additional_fields).getVisibility());
        click(row(members, "Costa Kings").findViewById(R.id.button1));
        // The first button opens the group standings for the team's country, with the country code
        // as the group item.
        Intent country = next(single);
        assertEquals(GroupListActivity.class.getName(), country.getComponent().getClassName());
        assertEquals("Portugal Standings", country.getStringExtra("title"));
        assertEquals("PT", country.getStringExtra("group_item"));
        // The info button opens the team's own screen with its id.
        click(row(members, "Costa Kings").findViewById(R.id.info));
        Intent team = next(single);
        assertEquals(SingleTeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("3", team.getStringExtra("team_id"));

        // The second button asks for confirmation before booting the team.
        click(row(members, "Costa Kings").findViewById(R.id.button2));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StandIn.texts(confirm.getWindow().getDecorView()).contains("Are you sure you want to boot Team Costa Kings?"));
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "Team Costa Kings booted.".equals(ShadowToast.getTextOfLatestToast()));
        // The boot removed the team's id from the league's members in the State.
        assertFalse(big.members.contains("3"));
        // The list reloads. Another row still being present shows that the reload finished and was
        // not merely empty.
        StandIn.waitFor(() -> row(members, "Costa Kings") == null && row(members, "Moss Rovers") != null);
    }

    @Test
    public void leagueScreenFailuresEndTheLoadingAndPagingGoesOn() {
        State.Account me = StandIn.newTeam("i7_single_faults");
        // 97 fillers, four seeded managers and the admin make 102 members: a full first page of
        // 100 and a second page of 2.
        league("Ivy Faults", "classic", "0", "1", me, others(97, "Fault Filler"));
        MyLeaguesActivity screen = myLeagues(login(me));
        String error = screen.getString(R.string.general_error);
        click(screen.findViewById(R.id.manage_leagues_button));
        RecyclerView list = screen.findViewById(R.id.league_list);
        StandIn.waitFor(() -> row(list, "Ivy Faults") != null);
        click(row(list, "Ivy Faults"));
        Intent open = next(screen);
        // The fault is armed before the screen starts, so its very first load fails.
        StandIn.fault("league.php", 500);
        SingleLeagueActivity failed = start(open);
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The loading view is a private field of the activity, so it is read by reflection.
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(failed, "loading")).getVisibility());
        StandIn.clearFaults();

        // A second screen from the same intent loads normally now that the fault is cleared.
        SingleLeagueActivity single = start(open);
        RecyclerView members = single.findViewById(R.id.league_list);
        StandIn.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 100);
        // a team whose rank number grew fell: the down icon; one whose number shrank rose
        StandIn.settle();
        int moved = 0;
        for (int i = 0; i < members.getChildCount(); i++) {
            View row = members.getChildAt(i);
            LeagueMember member = ((LeagueMembersAdapter) members.getAdapter()).items.get(members.getChildAdapterPosition(row));
            // A positive change means a bigger rank number, that is, a fall. For example, 5 now
            // against 3 before gives +2 and the down icon.
            int change = Integer.parseInt(member.getStanding()) - Integer.parseInt(member.getStanding_prev());
            if (change != 0) {
                moved++;
                ImageView icon = row.findViewById(R.id.form_icon);
                assertEquals(change > 0 ? R.drawable.trend_down : R.drawable.trend_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        // Fails if no shown row had moved, since then no icon would have been checked.
        assertTrue(moved > 0);

        // the next page fails, then comes on a later scroll
        StandIn.fault("league.php", 0);
        ShadowToast.reset();
        members.scrollBy(0, 1000000);
        StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The footer that shows a page loading is hidden again after the failure.
        assertEquals(View.GONE, single.findViewById(R.id.load_more).getVisibility());
        StandIn.clearFaults();
        // The list is already at its end. Moving up first lets the next scroll reach the end again
        // and ask for the page once more.
        members.scrollBy(0, -200);
        members.scrollBy(0, 1000000);
        // The second page adds the last 2 members, giving 102.
        StandIn.waitFor(() -> members.getAdapter().getItemCount() == 102);
        // Scrolling to the end puts the last filler's row on screen for the boot attempts.
        members.scrollBy(0, 1000000);
        StandIn.settle();

        // booting fails; booted, the list starts again and pages on
        View loading = PitchTest.find(single.getSupportFragmentManager(), LeagueMembersFragment.class).getView().findViewById(R.id.loading);
        click(row(members, "i7 Fault Filler 96").findViewById(R.id.item_layout));
        // The same boot is tried three times: a 500, a status 0 and finally no fault. Only the
        // last attempt succeeds.
        for (int status : new int[]{500, 0, 200}) {
            if (status != 200) {
                StandIn.fault("bootplayer.php", status);
            }
            ShadowToast.reset();
            click(row(members, "i7 Fault Filler 96").findViewById(R.id.button2));
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // Every attempt ends in a toast: the error for the first two, the success message for
            // the third.
            StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(View.GONE, loading.getVisibility());
            StandIn.clearFaults();
        }
        // Only the third attempt booted the team, so the last toast is the success message.
        assertEquals("Team i7 Fault Filler 96 booted.", ShadowToast.getTextOfLatestToast());
        // After the boot the list starts again from its first page: 101 members remain, so 100
        // show and a scroll brings the last one.
        StandIn.waitFor(() -> members.getAdapter().getItemCount() == 100);
        members.scrollBy(0, 1000000);
        StandIn.waitFor(() -> members.getAdapter().getItemCount() == 101);
    }

    @Test
    public void adminPageCopiesCodeCancelsInvitesAndDeletesTheLeague() {
        State.Account me = StandIn.newTeam("i7_admin");
        // A classic league with a fee of 15, starting at round 4, with the admin and account 4 as
        // its members.
        State.League mine = league("Ivy Admin Cup", "classic", "15", "4", me, "4");
        // Account 3 gets a pending invite that the admin page can cancel.
        invite(mine, "3");
        State state = StandIn.state();
        MainActivity main = login(me);
        MyLeaguesActivity screen = myLeagues(main);
        click(screen.findViewById(R.id.manage_leagues_button));
        RecyclerView list = screen.findViewById(R.id.league_list);
        StandIn.waitFor(() -> row(list, "Ivy Admin Cup") != null);
        click(row(list, "Ivy Admin Cup"));
        Intent open = next(screen);
        SingleLeagueActivity single = start(open);
        View page = single.getWindow().getDecorView();

        // The info button switches to the admin page, whose title is the league name followed by
        // Info.
        click(single.findViewById(R.id.league_info_button));
        assertEquals("Ivy Admin Cup Info", single.getSupportActionBar().getTitle().toString());
        StandIn.waitFor(() -> mine.code.equals(text(page, R.id.join_code)));
        assertEquals(me.real_name, text(page, R.id.league_admin));
        assertEquals("15c", text(page, R.id.entry_fee));
        // The two members pay 15 each, and the prize shows 30.
        assertEquals("30", text(page, R.id.prize));

        // Tapping the join code copies it to the clipboard and confirms with a toast.
        click(single.findViewById(R.id.join_code));
        assertEquals(mine.code, clipboard());
        assertEquals("League code copied to clipboard", ShadowToast.getTextOfLatestToast());

        click(single.findViewById(R.id.invites));
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        ListView invites = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The first invite's row is built straight from the dialog list's adapter rather than read
        // from the list's children.
        View invited = invites.getAdapter().getView(0, null, invites);
        assertEquals("Bruno Costa", text(invited, R.id.title));
        click(invited.findViewById(R.id.remove));
        StandIn.waitFor(() -> "Invite cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        // After cancelling, no invite for this league is left in the State.
        for (State.LeagueInvite left : state.invites) {
            assertFalse(left.league_id.equals(mine.id));
        }
        // With no invites left the button shows a toast instead of a list.
        click(single.findViewById(R.id.invites));
        StandIn.waitFor(() -> "You haven't invited anyone yet.".equals(ShadowToast.getTextOfLatestToast()));

        click(single.findViewById(R.id.delete_league));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.waitFor(() -> "League deleted successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The deleted league's screen finishes itself, and the league is gone from the State.
        assertTrue(single.isFinishing());
        assertFalse(state.leagues.contains(mine));
        // The test passes the finished screen's result to My Leagues by hand. That result makes
        // the list drop the deleted league.
        shadowOf(screen).receiveResult(open, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        StandIn.waitFor(() -> row(list, "Ivy Admin Cup") == null);
    }

    @Test
    public void adminPageFailuresShowTheErrorAndEndTheLoading() {
        State.Account me = StandIn.newTeam("i7_admin_faults");
        // A free league with a pending invite, so every admin request has something to act on.
        State.League mine = league("Ivy Admin Faults", "classic", "0", "4", me);
        invite(mine, "3");
        State state = StandIn.state();
        SingleLeagueActivity single = openFromManage(login(me), "Ivy Admin Faults");
        click(single.findViewById(R.id.league_info_button));
        String error = single.getString(R.string.general_error);
        View loading = PitchTest.find(single.getSupportFragmentManager(), LeagueEditFragment.class).getView().findViewById(R.id.loading);
        // Each endpoint is tried twice: steps 0-1 view the invites, steps 2-3 cancel one, steps
        // 4-5 delete the league.
        String[] endpoints = {"viewinvites.php", "cancelinvite.php", "deleteleague.php"};
        for (int step = 0; step < 6; step++) {
            // step / 2 picks the endpoint and step % 2 the status. For example, step 3 arms
            // cancelinvite.php with status 0.
            StandIn.fault(endpoints[step / 2], step % 2 == 0 ? 500 : 0);
            ShadowToast.reset();
            if (step < 2) {
                click(single.findViewById(R.id.invites));
            } else if (step < 4) {
                // The cancel steps need the invite list open first, so the fault is cleared until
                // the dialog shows and then armed again on the cancel endpoint.
                StandIn.clearFaults();
                click(single.findViewById(R.id.invites));
                StandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
                ListView invites = ShadowDialog.getLatestDialog().findViewById(R.id.list);
                StandIn.fault(endpoints[1], step % 2 == 0 ? 500 : 0);
                click(invites.getAdapter().getView(0, null, invites).findViewById(R.id.remove));
            } else {
                click(single.findViewById(R.id.delete_league));
                click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            }
            StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, loading.getVisibility());
            StandIn.clearFaults();
        }
        // Every request failed, so nothing changed: the screen is still open, the league exists
        // and its one invite remains.
        assertFalse(single.isFinishing());
        assertTrue(state.leagues.contains(mine));
        assertEquals(1, state.invites.stream().filter(invite -> invite.league_id.equals(mine.id)).count());
    }

    // ---- head-to-head page and the league lists ----

    @Test
    public void h2hPageShowsPairingsPicksRoundsAndOpensATeam() {
        MainActivity main = login(StandIn.newTeam("i7_h2h"));
        // The drawer opens the head-to-head league list on the main screen.
        drawer(main, R.id.h2h_leagues);
        RecyclerView leagues = main.findViewById(R.id.league_list);
        StandIn.waitFor(() -> row(leagues, "Derby Duel") != null);
        click(row(leagues, "Derby Duel"));
        SingleLeagueActivity single = start(next(main));
        // The match center button is shown for a head-to-head league.
        assertEquals(View.VISIBLE, single.findViewById(R.id.h2h_matches_button).getVisibility());
        click(single.findViewById(R.id.h2h_matches_button));
        assertEquals("H2H Match Center", single.getSupportActionBar().getTitle().toString());
        View page = single.getWindow().getDecorView();
        RecyclerView matches = single.findViewById(R.id.matches_list);
        // Round 1 is shown with two matches, enough for the four members to play once each.
        StandIn.waitFor(() -> "Round 1 matches".equals(text(page, R.id.round)) && matches.getChildCount() == 2);

        // every member plays once; the score is both teams' points that round
        State state = StandIn.state();
        List<String> teams = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View match = matches.getChildAt(i);
            String home = text(match, R.id.home_team), away = text(match, R.id.away_team);
            teams.add(home);
            teams.add(away);
            // Each score is the home team's points, then a colon, then the away team's points for
            // round 1, looked up with points().
            assertEquals(points(home, "1") + " : " + points(away, "1"), text(match, R.id.result));
        }
        Collections.sort(teams);
        // After sorting, the eight team names are exactly the four members, each seen once.
        assertEquals(Arrays.asList("Costa Kings", "Diaz Dynamo", "Ivanov Eleven", "Moss Rovers"), teams);

        click(single.findViewById(R.id.select_round));
        Dialog rounds = ShadowDialog.getLatestDialog();
        ListView list = rounds.findViewById(R.id.list);
        // The round picker offers six rounds.
        assertEquals(6, list.getCount());
        // Position 3 selects round 4, which has not been played yet.
        list.performItemClick(null, 3, 3);
        StandIn.waitFor(() -> "Round 4 matches".equals(text(page, R.id.round)));
        StandIn.settle();
        View first = matches.getChildAt(0);
        // An unplayed round shows dashes instead of points.
        assertEquals("- : -", text(first, R.id.result));
        String home = text(first, R.id.home_team);
        // Tapping a team name opens that team's screen, passing a name and an id that belong to
        // the same account.
        click(first.findViewById(R.id.home_team));
        Intent team = next(single);
        assertEquals(SingleTeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(home, team.getStringExtra("team_name"));
        assertEquals(home, state.byId(team.getStringExtra("team_id")).team_name);
    }

    @Test
    public void leagueListAndH2hPageFailuresShowTheErrorAndEndTheLoading() {
        MainActivity main = login(StandIn.newTeam("i7_h2h_faults"));
        String error = main.getString(R.string.general_error);
        // Both fault statuses are tried on the league list. Each must end with the error toast and
        // the list's loading view hidden.
        for (int status : new int[]{500, 0}) {
            StandIn.fault("leaguelist.php", status);
            ShadowToast.reset();
            drawer(main, R.id.h2h_leagues);
            StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, main.leagueListFragment.getView().findViewById(R.id.loading).getVisibility());
        }
        StandIn.clearFaults();
        drawer(main, R.id.h2h_leagues);
        RecyclerView leagues = main.findViewById(R.id.league_list);
        StandIn.waitFor(() -> row(leagues, "Derby Duel") != null);
        click(row(leagues, "Derby Duel"));
        Intent open = next(main);
        // Every attempt builds a new league screen from the same intent and then opens the match
        // center.
        for (int status : new int[]{500, 0}) {
            StandIn.fault("h2hmatchcenter.php", status);
            ShadowToast.reset();
            SingleLeagueActivity single = start(open);
            click(single.findViewById(R.id.h2h_matches_button));
            StandIn.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            View page = PitchTest.find(single.getSupportFragmentManager(), H2HMatchCenterFragment.class).getView();
            assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        }
    }

    @Test
    public void classicLeagueListSortsAndOpensALeague() {
        State.Account me = StandIn.newTeam("i7_lists");
        // the biggest league, run by the user
        league("Ivy List Cup", "classic", "0", "1", me, "2", "3", "4", "5");
        // With five members, the account's league is the biggest classic league.
        MainActivity main = login(me);
        drawer(main, R.id.classic_leagues);
        assertEquals("Classic Leagues", text(main.getWindow().getDecorView(), R.id.title));
        RecyclerView list = main.findViewById(R.id.league_list);
        // The rows are on screen once the list has children.
        StandIn.waitFor(() -> list.getChildCount() > 0);
        // rated leagues first, the best first
        assertEquals("#1", text(list.getChildAt(0), R.id.rating));

        // The expected name order is built from the State's classic leagues, ignoring case.
        List<State.League> classic = new ArrayList<>();
        for (State.League league : StandIn.state().leagues) {
            if (league.type.equals("classic")) {
                classic.add(league);
            }
        }
        classic.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
        // The first click sorts by name in ascending order. The second click reverses it, putting
        // the last name first.
        click(main.findViewById(R.id.sort_by_name));
        assertEquals(classic.get(0).name, text(list.getChildAt(0), R.id.league_name));
        click(main.findViewById(R.id.sort_by_name));
        assertEquals(classic.get(classic.size() - 1).name, text(list.getChildAt(0), R.id.league_name));
        // the reversed order stays for the size sort: the biggest league first
        click(main.findViewById(R.id.sort_by_size));
        // The size of the biggest classic league is the member count the first row should show.
        int biggest = 0;
        for (State.League league : classic) {
            biggest = Math.max(biggest, league.members.size());
        }
        assertEquals(biggest + " Members", text(list.getChildAt(0), R.id.members));

        // The name is kept so that the row can be looked for after the league is deleted.
        String name = text(list.getChildAt(0), R.id.league_name);
        click(list.getChildAt(0));
        Intent open = next(main);
        assertEquals(SingleLeagueActivity.class.getName(), open.getComponent().getClassName());
        // The intent carries the league's name and type, and the league opened is the account's
        // own.
        assertEquals("Ivy List Cup", open.getStringExtra("league_name"));
        assertEquals("classic", open.getStringExtra("league_type"));

        // deleted on its screen, it leaves the list
        SingleLeagueActivity single = start(open);
        // The account is this league's admin, so its info page offers the delete button.
        click(single.findViewById(R.id.league_info_button));
        click(single.findViewById(R.id.delete_league));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        StandIn.waitFor(single::isFinishing);
        // The test passes the result back by hand. The list then reloads without the deleted
        // league.
        shadowOf(main).receiveResult(open, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        StandIn.waitFor(() -> row(list, name) == null);
    }

    // ---- helpers ----

    /** A league run by admin with the given other members. */
    static State.League league(String name, String type, String fee, String start, State.Account admin, String... others) {
        // The league is built under the State's lock because the server reads the same lists.
        State state = StandIn.state();
        synchronized (state) {
            State.League league = new State.League();
            // Ids come from nextSeq, so the code "I7X" + id never repeats between leagues.
            league.id = state.nextSeq();
            league.code = "I7X" + league.id;
            league.name = name;
            league.type = type;
            league.length = "0";
            league.fee = fee;
            league.admin_id = admin.id;
            league.starting_round = start;
            // The league runs to the season's last round, whatever round it starts at.
            league.final_round = state.config.get("total_rounds");
            // The admin is always the first member. Other ids are appended as given, with no check
            // for duplicates.
            league.members.add(admin.id);
            Collections.addAll(league.members, others);
            state.leagues.add(league);
            return league;
        }
    }

    /** A pending invite to the league for the member with the given id. */
    private static void invite(State.League league, String memberId) {
        // The invite is added under the same lock, with its own id from nextSeq and the current
        // time as its date.
        State state = StandIn.state();
        synchronized (state) {
            State.LeagueInvite invite = new State.LeagueInvite();
            invite.id = state.nextSeq();
            invite.league_id = league.id;
            invite.member_id = memberId;
            invite.invited_on = State.now();
            state.invites.add(invite);
        }
    }

    /** The seed's four other managers and count new ones named after name ("i7 Filler 0", ...). */
    private static String[] others(int count, String name) {
        // The result starts with the seeded ids 2 to 5 and then adds each new account's id.
        List<String> others = new ArrayList<>(Arrays.asList("2", "3", "4", "5"));
        State state = StandIn.state();
        synchronized (state) {
            for (int i = 0; i < count; i++) {
                State.Account filler = state.newAccount();
                // Spaces in the name become underscores in the username. For example, "Fault
                // Filler" with i = 3 gives the username i7_fault_filler3 and the team "i7 Fault
                // Filler 3".
                filler.username = "i7_" + name.toLowerCase().replace(' ', '_') + i;
                filler.password = "secret1";
                filler.real_name = name + " " + i;
                filler.team_name = "i7 " + name + " " + i;
                filler.country_id = "FR";
                filler.favteam_id = "0";
                others.add(filler.id);
            }
        }
        return others.toArray(new String[0]);
    }

    private static State.League byCode(String code) {
        // Returns the first league with the code. With none, the AssertionError names the code and
        // fails the test.
        for (State.League league : StandIn.state().leagues) {
            if (league.code.equals(code)) {
                return league;
            }
        }
        throw new AssertionError(code);
    }

    private static State.League adminOf(State.Account account) {
        // Returns the first league the account runs. Tests call it only for a fresh account, which
        // runs at most one league.
        for (State.League league : StandIn.state().leagues) {
            if (league.admin_id.equals(account.id)) {
                return league;
            }
        }
        throw new AssertionError("no league");
    }

    /**
     * Finds the account with this team name and returns its points for the given round as text. An
     * unknown name fails the test.
     */
    private static String points(String teamName, String round) {
        State state = StandIn.state();
        for (State.Account account : state.accounts) {
            if (teamName.equals(account.team_name)) {
                return String.valueOf(state.teamPoints(account, state.round(round)));
            }
        }
        throw new AssertionError(teamName);
    }

    /** Signed in with the account's token, the main screen loaded. */
    static MainActivity login(State.Account account) {
        // The token is written both to the stored preferences and to the static field before the
        // main screen starts.
        StandIn.server();
        FantasyFootball.preferences.putString("access_token", account.token);
        FantasyFootball.access_token = account.token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the main screen has loaded this account's team.
        StandIn.waitFor(() -> FantasyFootball.myTeam != null && account.id.equals(FantasyFootball.myTeam.id));
        StandIn.settle();
        return main;
    }

    /**
     * Opens the menu, lets its slide finish, clicks the item and lets the slide finish again.
     */
    private static void drawer(MainActivity main, int item) {
        click(main.findViewById(R.id.menuButton));
        frames(main.findViewById(R.id.activity_my_team));
        click(main.findViewById(item));
        frames(main.findViewById(R.id.activity_my_team));
    }

    /** Runs a view's slide or scroll to its end: Robolectric draws no frames, so the frames' scroll step is run here. */
    private static void frames(View view) {
        // Forty 16 ms frames give 640 ms of main-looper time. computeScroll is called after each
        // frame to move the scroll on.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    /**
     * Starts a league screen. The stand-in answers at once, before Robolectric's first layout builds the pager's
     * pages, which on a device come first: the answer is held (the server waits for the state) until they exist.
     */
    private static SingleLeagueActivity start(Intent intent) {
        synchronized (StandIn.state()) {
            // The lock is held from before the screen is built until after the 100 ms idle, so no
            // answer can reach the screen before its pages exist.
            SingleLeagueActivity activity = Robolectric.buildActivity(SingleLeagueActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        }
    }

    private static MyLeaguesActivity myLeagues(MainActivity main) {
        // The drawer only records the start of My Leagues. The test takes that intent and builds
        // the screen itself.
        drawer(main, R.id.my_leagues);
        Intent intent = next(main);
        assertEquals(MyLeaguesActivity.class.getName(), intent.getComponent().getClassName());
        MyLeaguesActivity screen = Robolectric.buildActivity(MyLeaguesActivity.class, intent).setup().get();
        StandIn.settle();
        return screen;
    }

    private static SingleLeagueActivity openFromManage(MainActivity main, String name) {
        // Goes to the manage page, waits for the league's row, taps it and starts the league
        // screen from the intent it fires.
        MyLeaguesActivity screen = myLeagues(main);
        click(screen.findViewById(R.id.manage_leagues_button));
        RecyclerView list = screen.findViewById(R.id.league_list);
        StandIn.waitFor(() -> row(list, name) != null);
        click(row(list, name));
        return start(next(screen));
    }

    private static Intent next(Activity from) {
        // Waits for an intent to be started, then removes it, so each call takes the next one.
        StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The shown row of a list that holds the text. */
    private static View row(RecyclerView list, String text) {
        // Only rows that are laid out are searched. A row scrolled off screen gives null, just as
        // a missing one does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void click(View view) {
        // A missing view fails here with a clear assertion instead of a NullPointerException.
        // After the click the queued work is settled.
        assertNotNull(view);
        view.performClick();
        StandIn.settle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String clipboard() {
        // Reads the first item of the primary clip that the app put on the application's
        // clipboard.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
