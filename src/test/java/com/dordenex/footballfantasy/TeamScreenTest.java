package com.dordenex.footballfantasy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.ActiveGamesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges.ChallengesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.HistoryFragment;
import com.dordenex.footballfantasy.Activities.OneVSOneActivity.OneVSOneActivity;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.Activities.SingleTeam.TeamInfoFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.Challenges.ChallengeFragment;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.dordenex.footballfantasy.StandingsTest.await;
import static com.dordenex.footballfantasy.StandingsTest.click;
import static com.dordenex.footballfantasy.StandingsTest.find;
import static com.dordenex.footballfantasy.StandingsTest.launch;
import static com.dordenex.footballfantasy.StandingsTest.text;
import static com.dordenex.footballfantasy.StandingsTest.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another team's screen (history, info, challenge, league invite, message) and My Team's 1-on-1 tab. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreenTest {

    /** The team screen of another team, as the standings list opens it, with the team's answer shown. */
    static SingleTeamActivity teamScreen(State.Account team) {
        // Passes the same two extras the standings list sends; the screen loads the team by id and
        // shows the name.
        Intent intent = new Intent().putExtra("team_id", team.id).putExtra("team_name", team.team_name);
        SingleTeamActivity screen = up(Robolectric.buildActivity(SingleTeamActivity.class, intent));
        // The team's answer has arrived once the loading view is GONE; settle then lets the pages
        // it fills lay out.
        await(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
        StandIn.settle();
        return screen;
    }

    /**
     * Reads R.id.title from each child in order, so the list mirrors the rows on screen; an empty
     * container gives an empty list.
     */
    static List<String> rowTitles(ViewGroup container) {
        String[] titles = new String[container.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = text(container.getChildAt(i), R.id.title);
        }
        return Arrays.asList(titles);
    }

    /** My Team's 1-on-1 tab with one of its tabs picked. */
    static void oneOnOneTab(MainActivity main, int tab) {
        // The challenge button opens ChallengeFragment; its view must exist before a tab can be
        // picked, and settle lets the picked tab's page load.
        click(main.findViewById(R.id.challenge_button));
        View page = find(main.getSupportFragmentManager().getFragments(), ChallengeFragment.class).getView();
        ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(tab).select();
        StandIn.settle();
    }

    static void toast(String text) {
        // Waits on the latest toast only, so a caller expecting the same text twice in a row must
        // reset ShadowToast first or this returns at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teamScreenShowsHistoryAndInfoPages() {
        // Uses the seeded account "bruno", whose history, groups and leagues are fixed in State,
        // so exact titles can be asserted.
        State state = StandIn.state();
        State.Account bruno = state.byUsername("bruno");
        launch(StandIn.newTeam("i6_viewer"));
        SingleTeamActivity screen = teamScreen(bruno);
        assertEquals("Costa Kings", text(screen.findViewById(R.id.activity_single_team), R.id.title));
        assertEquals("History", text(screen.findViewById(R.id.activity_single_team), R.id.subtitle));

        // the history page: the last round played, and the round picker
        View history = find(screen.getSupportFragmentManager().getFragments(), HistoryFragment.class).getView();
        // The expected labels are built from State under its lock, e.g. "Round 3 (N pts)" with N
        // from teamPoints for that round.
        String round3, round1;
        synchronized (state) {
            round3 = "Round 3 (" + state.teamPoints(bruno, state.round("3")) + " pts)";
            round1 = "Round 1 (" + state.teamPoints(bruno, state.round("1")) + " pts)";
        }
        // One child in the goalkeeper container means the line-up has loaded; only then is the
        // round label final.
        await(() -> ((ViewGroup) history.findViewById(R.id.goalkeeper)).getChildCount() == 1);
        assertEquals(round3, text(history, R.id.round));
        click(history.findViewById(R.id.select_round));
        ListView rounds = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Three rounds have been played, and the picker lists them oldest first: item 0 is Round
        // 1, which the label must switch to.
        assertEquals(3, rounds.getAdapter().getCount());
        rounds.performItemClick(rounds.getAdapter().getView(0, null, rounds), 0, 0);
        await(() -> round1.equals(text(history, R.id.round)));

        // the bottom bar switches to the info page: figures, groups and leagues
        click(screen.findViewById(R.id.team_info_button));
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The info button moves the pager to page 1; the history button moves it back to page 0 at
        // the end.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Team Info", text(screen.findViewById(R.id.activity_single_team), R.id.subtitle));
        View info = find(screen.getSupportFragmentManager().getFragments(), TeamInfoFragment.class).getView();
        assertEquals("Costa Kings", text(info, R.id.team_name));
        ViewGroup figures = info.findViewById(R.id.team_info_container);
        synchronized (state) {
            // Child 0 of the figures holds total points and child 2 the overall place; child 1 is
            // not checked here.
            assertEquals(String.valueOf(state.teamTotal(bruno)), text(figures.getChildAt(0), R.id.points));
            assertEquals(String.valueOf(state.groupPlaces("overall", bruno)[0]), text(figures.getChildAt(2), R.id.points));
        }
        assertEquals(Arrays.asList("Bruno Costa", "Portugal", "Basic Premium"), Arrays.asList(
                text(((ViewGroup) info.findViewById(R.id.manager_container)).getChildAt(0), R.id.points),
                text(((ViewGroup) info.findViewById(R.id.manager_container)).getChildAt(1), R.id.points),
                text(((ViewGroup) info.findViewById(R.id.manager_container)).getChildAt(2), R.id.points)));
        // Group rows come overall first, then the round, premium, country and club groups; leagues
        // are listed separately.
        assertEquals(Arrays.asList(screen.getString(R.string.overall), "Round 1 Starters", screen.getString(R.string.basic),
                "Portugal", "Riverside United"), rowTitles(info.findViewById(R.id.groups_container)));
        assertEquals(Arrays.asList("Sunday Legends", "Lisbon Friends", "Derby Duel"), rowTitles(info.findViewById(R.id.leagues_container)));

        // a group row opens its standings
        click(((ViewGroup) info.findViewById(R.id.groups_container)).getChildAt(3));
        // Row 3 is the Portugal group, so the standings screen gets its title and the group code
        // as extras.
        Intent group = shadowOf(screen).getNextStartedActivity();
        assertEquals("Portugal Standings", group.getStringExtra("title"));
        assertEquals("PT", group.getStringExtra("group_item"));

        click(screen.findViewById(R.id.team_history_button));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("History", text(screen.findViewById(R.id.activity_single_team), R.id.subtitle));
    }

    @Test
    public void challengeIsRefusedBeyondTheCoinsThenMadeAndSeenByTheOpponent() {
        // Two fresh teams, so neither has played or been challenged and the coin balance is known.
        State.Account me = StandIn.newTeam("i6_challenger");
        State.Account opponent = StandIn.newTeam("i6_challenged");
        launch(me);
        SingleTeamActivity screen = teamScreen(opponent);
        int coins = me.coins;

        // 50 coins are more than the user has
        click(screen.findViewById(R.id.challenge));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.coins)).setValue(5);
        click(dialog.findViewById(R.id.challenge));
        toast("Not enough coins");
        assertEquals(coins, me.coins);

        click(screen.findViewById(R.id.challenge));
        dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.coins)).setValue(2);
        click(dialog.findViewById(R.id.challenge));
        toast("Player challenged!");
        assertEquals(coins - 10, me.coins);

        // the opponent's 1-on-1 tab lists the challenge
        MainActivity theirs = launch(opponent);
        oneOnOneTab(theirs, 2);
        RecyclerView challenges = find(theirs.getSupportFragmentManager().getFragments(), ChallengesFragment.class).getView().findViewById(R.id.list);
        await(() -> challenges.getChildCount() == 1);
        List<String> row = StandIn.texts(challenges.getChildAt(0));
        assertTrue(row.contains(me.team_name));
        assertTrue(row.contains("Cost: 10c"));
    }

    @Test
    public void inviteNeedsALeagueThatHasNotStartedAndAPickedRow() {
        // A new team has no league still to start, so the first invite attempt is refused with a
        // toast and no dialog list.
        State state = StandIn.state();
        State.Account me = StandIn.newTeam("i6_inviter");
        State.Account invitee = StandIn.newTeam("i6_invitee");
        launch(me);
        click(teamScreen(invitee).findViewById(R.id.invite_to_league));
        toast("All your Leagues have already started.");

        // Starting and final round 5 lie after the three played rounds, so this league has not
        // started and may take invites.
        State.League league = new State.League();
        synchronized (state) {
            league.id = state.nextSeq();
            league.code = "I6" + league.id;
            league.name = "i6 Cup";
            league.type = "classic";
            league.fee = "0";
            league.admin_id = me.id;
            league.starting_round = "5";
            league.final_round = "5";
            league.members.add(me.id);
            state.leagues.add(league);
        }
        // A fresh team screen is opened after the league is added so the invite dialog lists it as
        // its only row.
        SingleTeamActivity screen = teamScreen(invitee);
        click(screen.findViewById(R.id.invite_to_league));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView leagues = dialog.findViewById(R.id.listview);
        assertEquals(1, leagues.getAdapter().getCount());
        assertEquals("i6 Cup", text(leagues.getAdapter().getView(0, null, leagues), R.id.title));
        // Invite does nothing until a league is picked
        click(dialog.findViewById(R.id.invite));
        // With no row picked, Invite keeps the dialog open and sends nothing; picking row 0 and
        // clicking again sends it.
        assertTrue(dialog.isShowing());
        leagues.performItemClick(leagues.getAdapter().getView(0, null, leagues), 0, 0);
        click(dialog.findViewById(R.id.invite));
        toast("Invite sent!");
        synchronized (state) {
            // The invite is stored against this league and invitee, and the invitee's unseen
            // counter goes from 0 to 1.
            assertTrue(state.invites.stream().anyMatch(i -> i.league_id.equals(league.id) && i.member_id.equals(invitee.id)));
        }
        assertEquals(1, invitee.new_inviteschallenges);
    }

    @Test
    public void messageNeedsASubjectAndATextAndReachesTheInbox() {
        State state = StandIn.state();
        State.Account me = StandIn.newTeam("i6_writer");
        State.Account recipient = StandIn.newTeam("i6_reader");
        launch(me);
        SingleTeamActivity screen = teamScreen(recipient);
        click(screen.findViewById(R.id.send_message));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title names the recipient's username, not the team name.
        assertEquals("Send message to Manager i6_reader", text(dialog.getWindow().getDecorView(), R.id.title));
        // Checks run subject first, then message: each click with a missing field gives its own
        // toast and sends nothing.
        click(dialog.findViewById(R.id.send));
        toast("Please enter a subject");
        ((EditText) dialog.findViewById(R.id.subject)).setText("Rematch");
        click(dialog.findViewById(R.id.send));
        toast("Please enter a message");
        ((EditText) dialog.findViewById(R.id.message)).setText("Same time next round?");
        click(dialog.findViewById(R.id.send));
        toast("Message sent.");
        synchronized (state) {
            // The stored message must carry both ids and both texts exactly as typed.
            assertTrue(state.messages.stream().anyMatch(m -> m.sender_id.equals(me.id) && m.recipient_id.equals(recipient.id)
                    && m.subject.equals("Rematch") && m.message.equals("Same time next round?")));
        }
        assertEquals(1, recipient.new_messages);
    }

    @Test
    public void teamScreenRequestsThatFailShowAnErrorAndFreeTheScreen() {
        State state = StandIn.state();
        State.Account me = StandIn.newTeam("i22_sender");
        State.Account other = StandIn.newTeam("i22_target");
        String error = launch(me).getString(R.string.general_error);
        int coins = me.coins;

        // the team does not come: the screen is freed, and a message or a challenge sends nothing
        StandIn.fault("team.php", 0);
        Intent intent = new Intent().putExtra("team_id", other.id).putExtra("team_name", other.team_name);
        SingleTeamActivity screen = up(Robolectric.buildActivity(SingleTeamActivity.class, intent));
        toast(error);
        ViewGroup root = screen.findViewById(R.id.activity_single_team);
        for (int i = 0; i < root.getChildCount(); i++) {
            // Any child that is the loading view must be GONE; other children may have any
            // visibility.
            assertTrue(root.getChildAt(i).getId() != R.id.loading || root.getChildAt(i).getVisibility() == View.GONE);
        }
        click(screen.findViewById(R.id.send_message));
        // No team data, so the message button opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        click(screen.findViewById(R.id.challenge));
        // The challenge dialog still opens, but confirming it must send nothing; the unchanged
        // coins at the end prove it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.challenge));
        StandIn.clearFaults();

        // Gives the inviter a league that has not started, so the invite dialog has a row at
        // position 0.
        LeaguesTest.league("i22 Cup", "classic", "0", "5", me);
        screen = teamScreen(other);
        View loading = find(screen.getSupportFragmentManager().getFragments(), TeamInfoFragment.class).getView().findViewById(R.id.loading);
        // Each of the three actions is tried once with a server error (500) and once with status
        // 0, six failing requests in all.
        for (int status : new int[]{500, 0}) {
            StandIn.fault("challengemember.php", status);
            StandIn.fault("inviteplayer.php", status);
            StandIn.fault("sendmessage.php", status);
            for (int button : new int[]{R.id.challenge, R.id.invite_to_league, R.id.send_message}) {
                // Resetting makes each await wait for this click's error, since the previous click
                // left the same text as latest toast.
                ShadowToast.reset();
                click(screen.findViewById(button));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (button == R.id.invite_to_league) {
                    ListView leagues = dialog.findViewById(R.id.listview);
                    leagues.performItemClick(leagues.getAdapter().getView(0, null, leagues), 0, 0);
                } else if (button == R.id.send_message) {
                    ((EditText) dialog.findViewById(R.id.subject)).setText("Hello");
                    ((EditText) dialog.findViewById(R.id.message)).setText("Hi");
                }
                // Each dialog confirms with its own button: the challenge dialog with
                // R.id.challenge, the message dialog with send, the invite dialog with invite.
                click(dialog.findViewById(button == R.id.challenge ? R.id.challenge : button == R.id.send_message ? R.id.send : R.id.invite));
                toast(error);
                // The info page's loading view must end after each failure, or the screen would
                // stay blocked.
                assertEquals(View.GONE, loading.getVisibility());
            }
        }
        // None of the six failures may charge coins or leave an invite or message for the other
        // team.
        assertEquals(coins, me.coins);
        assertEquals(0, other.new_inviteschallenges + other.new_messages);
    }

    @Test
    public void oneOnOneTabListsMatchesAndOpensAPlayedOne() {
        State state = StandIn.state();
        State.Account me = StandIn.newTeam("i6_rival");
        // Seeded accounts whose team names appear in the rows: bruno's is Costa Kings.
        State.Account bruno = state.byUsername("bruno"), carla = state.byUsername("carla"), dmitri = state.byUsername("dmitri");
        State.OneOnOne played;
        synchronized (state) {
            // Rounds 3 and 2 have been played, round 4 has not, so the dmitri match is unplayed
            // and the other two fall under round headings.
            played = match(state, me, bruno, "3", 10);
            match(state, carla, me, "2", 5);
            match(state, me, dmitri, "4", 20);
        }
        MainActivity main = launch(me);
        oneOnOneTab(main, 1);
        RecyclerView list = find(main.getSupportFragmentManager().getFragments(), ActiveGamesFragment.class).getView().findViewById(R.id.list);
        // Six items: three headings (unplayed, Round 3, Round 2) and three matches, newest round
        // first after the unplayed section.
        await(() -> list.getAdapter().getItemCount() == 6);
        StandIn.settle();
        String mine, his;
        synchronized (state) {
            mine = String.valueOf(state.teamPoints(me, state.round("3")));
            his = String.valueOf(state.teamPoints(bruno, state.round("3")));
        }
        assertEquals(main.getString(R.string.unplayed_games), StandIn.texts(list.getChildAt(0)).get(0));
        // An unplayed match shows 0 : 0 and its bet, here 20 coins.
        assertTrue(StandIn.texts(list.getChildAt(1)).containsAll(Arrays.asList(me.team_name, "Ivanov Eleven", "0 : 0", "Bet Amount 20c")));
        assertEquals("Round 3", StandIn.texts(list.getChildAt(2)).get(0));
        assertTrue(StandIn.texts(list.getChildAt(3)).containsAll(Arrays.asList("Costa Kings", mine + " : " + his)));
        // RecyclerView only holds views for visible rows, so the last two items are checked after
        // scrolling, as the last two children.
        list.scrollToPosition(5);
        StandIn.settle();
        assertTrue(StandIn.texts(list.getChildAt(list.getChildCount() - 2)).contains("Round 2"));
        assertTrue(StandIn.texts(list.getChildAt(list.getChildCount() - 1)).contains("Diaz Dynamo"));
        list.scrollToPosition(0);
        StandIn.settle();

        // an unplayed match opens nothing; a played one opens the match screen
        click(list.getChildAt(1));
        // Row 1 is the unplayed match, which starts no activity; row 3 is the played round 3
        // match.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(list.getChildAt(3));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The match screen is given the match id under the "team_id" extra.
        assertEquals(played.id, intent.getStringExtra("team_id"));
        OneVSOneActivity screen = Robolectric.buildActivity(OneVSOneActivity.class, intent).setup().get();
        await(() -> screen.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        // Scores are the same teamPoints read from State for round 3, with no space before "pts".
        assertEquals("Costa Kings (" + his + "pts)", text(screen.findViewById(R.id.scrollview), R.id.opponent));
        assertEquals(me.team_name + " (" + mine + "pts)", text(screen.findViewById(R.id.scrollview), R.id.my_team));
        List<String> matchInfo = StandIn.texts(screen.findViewById(R.id.match_info_container));
        assertEquals(Arrays.asList("Round", "3", "Bet Amount", "10c"), matchInfo);
        // both line-ups: two figures, five headings and the 18 players
        ViewGroup theirs = screen.findViewById(R.id.opponent_container);
        // Children 0 and 1 are the figures and 2 is the first heading, so child 3 is the first
        // player row used below.
        assertEquals(25, theirs.getChildCount());
        assertEquals(25, ((ViewGroup) screen.findViewById(R.id.my_team_container)).getChildCount());

        // a player opens his details; the opponent's name opens his team
        View keeper = theirs.getChildAt(3);
        // Each player row's tag is that player's id, which must be in bruno's squad.
        int keeperId = Integer.parseInt(keeper.getTag().toString());
        assertTrue(bruno.squad.containsValue(keeperId));
        // the details dialog lays out its pages before the player's answer comes, as on a device
        synchronized (state) {
            keeper.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The dialog is found by tag; its view must exist before the player's name can be read
        // from it.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("fragment_alert") != null
                && screen.getSupportFragmentManager().findFragmentByTag("fragment_alert").getView() != null
                && state.player(keeperId).name.equals(text(screen.getSupportFragmentManager().findFragmentByTag("fragment_alert").getView(), R.id.team_name)));
        click(screen.findViewById(R.id.opponent));
        // The opponent's name opens his team screen with his id and a non-empty name, as the
        // standings list does.
        Intent team = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleTeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(bruno.id, team.getStringExtra("team_id"));
        assertFalse(team.getStringExtra("team_name").isEmpty());
    }

    @Test
    public void oneOnOneMatchThatFailsToLoadShowsAnError() {
        State state = StandIn.state();
        State.Account me = StandIn.newTeam("i22_rival");
        State.OneOnOne played;
        synchronized (state) {
            played = match(state, me, state.byUsername("bruno"), "3", 10);
        }
        MainActivity main = launch(me);
        // Each endpoint fails on its own: faults are cleared after every pass so only one request
        // fails at a time.
        for (String endpoint : new String[]{"oneononematch.php", "history.php"}) {
            StandIn.fault(endpoint, 500);
            ShadowToast.reset();
            // The main screen is only used for the error string; the match screen is built
            // straight from the intent.
            up(Robolectric.buildActivity(OneVSOneActivity.class, new Intent().putExtra("team_id", played.id)));
            toast(main.getString(R.string.general_error));
            StandIn.clearFaults();
        }
    }

    @Test
    public void oneOnOneTabsEndTheirLoadingWhenTheServerFails() {
        // Both lists fail on their first load, which happens when the tab is opened.
        StandIn.fault("1on1list.php", 500);
        StandIn.fault("inviteschallenges.php", 500);
        MainActivity main = launch(StandIn.newTeam("i17_games"));
        oneOnOneTab(main, 1);
        View games = find(main.getSupportFragmentManager().getFragments(), ActiveGamesFragment.class).getView();
        View challenges = find(main.getSupportFragmentManager().getFragments(), ChallengesFragment.class).getView();
        await(() -> games.findViewById(R.id.loading).getVisibility() == View.GONE
                && challenges.findViewById(R.id.loading).getVisibility() == View.GONE);
        // a pull on either list with the connection lost: the error shows and the indicator stops
        StandIn.fault("1on1list.php", 0);
        StandIn.fault("inviteschallenges.php", 0);
        for (View page : new View[]{games, challenges}) {
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_layout);
            ShadowToast.reset();
            // Refreshing is set first so that false afterwards shows the failure handler stopped
            // it.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            toast(main.getString(R.string.general_error));
            assertFalse(swipe.isRefreshing());
        }
        // The challenges page's full-screen loading view must stay hidden after a failed pull.
        assertEquals(View.GONE, challenges.findViewById(R.id.loading).getVisibility());
    }

    /**
     * Callers must hold the state lock; every caller here does. Whether the match counts as played
     * depends only on its round.
     */
    private static State.OneOnOne match(State state, State.Account one, State.Account two, String round, int bet) {
        State.OneOnOne match = new State.OneOnOne();
        // Ids come from the same sequence as leagues, so a match id never repeats within the
        // State.
        match.id = state.nextSeq();
        match.team1 = one.id;
        match.team2 = two.id;
        match.round = round;
        match.bet_amount = bet;
        state.oneOnOnes.add(match);
        return match;
    }
}
