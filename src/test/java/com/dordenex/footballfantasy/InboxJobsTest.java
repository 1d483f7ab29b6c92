/*
 * Robolectric tests cover the drawer's invites and challenges, the inbox, the sent box and
 * notifications. Each test seeds StandIn's shared State directly and then acts through
 * MainActivity's views. Helpers create a fresh account with a complete squad, store its token
 * before building the main screen, and add leagues, invites, challenges and messages to State with
 * ids from nextSeq. Taps go through click or drawer, which settle StandIn afterwards. Outcomes are
 * read both from the screen (rows, counters, toasts) and from State (members, coins, messages,
 * blocked lists). Failure tests set a StandIn fault for one endpoint at a time, wait for the
 * general error toast, and check that loading views and refresh spinners stop.
 */
package com.dordenex.footballfantasy;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges.ChallengesFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.InvitesChallenges.InvitationsFragment;
import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyLeagues.SingleLeague.SingleLeagueActivity;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: invites and challenges, the inbox and sent box, notifications, each from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {

    /**
     * Every test works on the one shared State, so each test makes its own account and names its
     * records with that account's id to keep them apart from other tests' data.
     */
    private final State state = StandIn.state();

    // ---- helpers ----

    /** An account of our own with a complete team (alice's squad) that has played since round 1. */
    private State.Account me() {
        // The account is built under State's lock. The username, real name and team name carry the
        // new id so that many such accounts can coexist. The squad and captain are copied from a
        // seeded account, and the budget is the start budget less the copied squad's value, which
        // keeps budget and squad consistent.
        synchronized (state) {
            State.Account me = state.newAccount();
            me.username = "inbox" + me.id;
            me.real_name = "Inbox Tester " + me.id;
            me.team_name = "Inbox Team " + me.id;
            me.country_id = "GB";
            me.favteam_id = "0";
            me.starting_round = "1";
            State.Account alice = state.byUsername("alice");
            me.squad.putAll(alice.squad);
            me.captain = alice.captain;
            me.budget = state.startBudget - state.squadValue(me);
            me.team_complete = true;
            return me;
        }
    }

    private MainActivity mainScreen(State.Account me) {
        // The token is stored both in the preferences and in FantasyFootball.access_token before
        // the activity is built, so the main screen starts out as this account.
        FantasyFootball.preferences.putString("access_token", me.token);
        FantasyFootball.access_token = me.token;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen counts as loaded once the coins view shows this team's name.
        StandIn.waitFor(() -> me.team_name.equals(((TextView) main.findViewById(R.id.coins)).getText().toString()));
        return main;
    }

    private static void drawer(MainActivity main, int item) {
        // No frames are drawn between the two taps. settle comes last, so the page's load has run
        // before the caller reads it.
        main.findViewById(R.id.menuButton).performClick();
        main.findViewById(item).performClick();
        StandIn.settle();
    }

    private static void click(View view) {
        view.performClick();
        StandIn.settle();
    }

    private static String counter(MainActivity main, int id) {
        TextView counter = main.findViewById(id);
        // A hidden counter reads as null, so a cleared counter can be checked with assertNull and
        // its text compared only while it shows.
        return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : null;
    }

    /** The list's row that shows the text, waiting until it is there. */
    private static View row(RecyclerView list, String text) {
        // A lambda can't assign a local variable, so the match is kept in a one-slot array. The
        // wait repeats until a laid-out child of the list contains exactly this text. Rows
        // scrolled off screen are not searched.
        View[] found = new View[1];
        StandIn.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void toast(String text) {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private <T extends Fragment> RecyclerView page(MainActivity main, Class<T> type) {
        // The invitations and challenges pages are child fragments of the invites page. The first
        // fragment of the asked type supplies its list, and if none is found the test fails naming
        // that type.
        for (Fragment fragment : main.invitesChallengesFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private State.League league(String name, String type, String fee, String adminId) {
        State.League league = new State.League();
        league.id = state.nextSeq();
        league.code = "C" + league.id;
        league.name = name;
        league.type = type;
        league.fee = fee;
        league.admin_id = adminId;
        // Every league made here starts in round 4 and has only its admin as a member, so an
        // acceptance can be checked by membership alone.
        league.starting_round = "4";
        league.members.add(adminId);
        state.leagues.add(league);
        return league;
    }

    private State.LeagueInvite invite(State.League league, State.Account to) {
        State.LeagueInvite invite = new State.LeagueInvite();
        invite.id = state.nextSeq();
        invite.league_id = league.id;
        invite.member_id = to.id;
        state.invites.add(invite);
        return invite;
    }

    /**
     * fromId is a raw account id, while to is an account. amount is the stake in coins.
     */
    private State.Challenge challenge(String fromId, State.Account to, int amount) {
        State.Challenge challenge = new State.Challenge();
        challenge.id = state.nextSeq();
        challenge.from_id = fromId;
        challenge.to_id = to.id;
        challenge.amount = amount;
        state.challenges.add(challenge);
        return challenge;
    }

    private State.Message message(String fromId, String toId, String subject, String text) {
        State.Message message = new State.Message();
        message.id = state.nextSeq();
        message.sender_id = fromId;
        message.recipient_id = toId;
        message.subject = subject;
        message.message = text;
        // date_time is set to the moment of creation, so the message has a send time like any
        // other.
        message.date_time = State.now();
        state.messages.add(message);
        return message;
    }

    private boolean inInbox(String memberId, String senderId, String subject) {
        for (State.Message message : state.messages) {
            // A message counts as in the inbox when recipient, sender and subject all match and
            // the recipient has not deleted it. Whether the sender deleted their copy doesn't
            // matter.
            if (message.recipient_id.equals(memberId) && message.sender_id.equals(senderId)
                    && message.subject.equals(subject) && !message.deleted_by_recipient) {
                return true;
            }
        }
        return false;
    }

    /** The page's view under its tag in the main screen. */
    private static View shown(MainActivity main, String tag) {
        // findFragmentByTag returns null for a page that was never shown, and the getView call
        // then throws.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** A pull to refresh: the spinner turns and the listener asks again. */
    private static void pull(SwipeRefreshLayout swipe) {
        // setRefreshing(true) turns the spinner but never calls the listener, so the private
        // mListener field is read and called directly, as a real drag would do. The tests then
        // expect the app to stop the spinner itself.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Waits for the toast of a failure, then for the next step's. */
    private static void failed(MainActivity main) {
        // The toast is reset after the wait, so the next failure has to raise a new toast instead
        // of matching this one.
        toast(main.getString(R.string.general_error));
        ShadowToast.reset();
    }

    // ---- invites and challenges ----

    @Test
    public void invitesLoadWithTheCounterAndAreAcceptedRejectedAndOpened() {
        State.Account me = me();
        State.League classic = league("Sunday Cup " + me.id, "classic", "0", "2");
        State.League h2h = league("Derby Duel " + me.id, "h2h", "5", "3");
        invite(classic, me);
        invite(h2h, me);
        // The invitation counter follows new_inviteschallenges, so it is set by hand to the two
        // invites. Opening the page must reset it to 0.
        me.new_inviteschallenges = 2;
        MainActivity main = mainScreen(me);
        assertEquals("2", counter(main, R.id.invitation_counter));

        drawer(main, R.id.invites_and_challenges);
        RecyclerView invites = page(main, InvitationsFragment.class);
        View classicRow = row(invites, classic.name);
        assertTrue(StandIn.texts(classicRow).contains("Classic League"));
        assertTrue(StandIn.texts(row(invites, h2h.name)).containsAll(Arrays.asList("H2H League", "Entry Fee 5c")));
        // The tab title carries the count after a line break. The text is matched exactly as the
        // screen spells it.
        assertTrue(StandIn.texts(main).contains("LEAGUE\nINVITIATIONS (2)"));
        assertEquals(0, me.new_inviteschallenges);

        // Tapping the row's titles opens SingleLeagueActivity, with the league's id passed as
        // league_id.
        click(classicRow.findViewById(R.id.titles_layout));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleLeagueActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(classic.id, open.getStringExtra("league_id"));

        int coins = me.coins;
        // Accepting the free classic league adds the account as a member, leaves its coins
        // unchanged and drops the counter from 2 to 1.
        click(classicRow.findViewById(R.id.accept));
        toast("Invitation accepted.");
        StandIn.waitFor(() -> "1".equals(counter(main, R.id.invitation_counter)));
        assertTrue(classic.members.contains(me.id));
        assertEquals(coins, me.coins);

        // Rejecting the h2h invite leaves it without the account, hides the counter, and finally
        // empties the list.
        click(row(invites, h2h.name).findViewById(R.id.reject));
        toast("Invitation rejected.");
        StandIn.waitFor(() -> counter(main, R.id.invitation_counter) == null);
        assertFalse(h2h.members.contains(me.id));
        StandIn.waitFor(() -> invites.getChildCount() == 0);
    }

    @Test
    public void challengesAreAcceptedForTheStakeRejectedWithARefundAndOpenTheChallengersTeam() {
        State.Account me = me();
        // The account starts with 30 coins against stakes of 10 and 20. Accepting the first
        // challenge costs 10 and leaves 20, and each row shows a prize twice its cost.
        me.coins = 30;
        State.Account bruno = state.byUsername("bruno"), carla = state.byUsername("carla");
        challenge(bruno.id, me, 10);
        challenge(carla.id, me, 20);
        MainActivity main = mainScreen(me);
        drawer(main, R.id.invites_and_challenges);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Challenges are on the second tab, which is selected before the list is read.
        tabs.getTabAt(1).select();
        StandIn.settle();

        RecyclerView challenges = page(main, ChallengesFragment.class);
        View brunoRow = row(challenges, bruno.team_name);
        assertTrue(StandIn.texts(brunoRow).containsAll(Arrays.asList("Cost: 10c", "Prize: 20c")));
        assertTrue(StandIn.texts(main).contains("1-on-1\nCHALLENGES (2)"));

        // Tapping the row's titles opens SingleTeamActivity, with the challenger's id passed as
        // team_id.
        click(brunoRow.findViewById(R.id.titles_layout));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleTeamActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bruno.id, open.getStringExtra("team_id"));

        click(brunoRow.findViewById(R.id.accept));
        toast("Challenge accepted.");
        assertEquals(20, me.coins);
        // The accepted challenge becomes the newest one-on-one in State: the challenger as team1,
        // the account as team2, round 4, and a bet of 10.
        State.OneOnOne match = state.oneOnOnes.get(state.oneOnOnes.size() - 1);
        assertEquals(Arrays.asList(bruno.id, me.id, "4", 10), Arrays.<Object>asList(match.team1, match.team2, match.round, match.bet_amount));

        // Rejecting returns the stake of 20 to the challenger, and the account's coins stay at 20.
        // The empty message then shows once no challenge is left.
        int carlaCoins = carla.coins;
        click(row(challenges, carla.team_name).findViewById(R.id.reject));
        toast("Challenge rejected.");
        assertEquals(carlaCoins + 20, carla.coins);
        assertEquals(20, me.coins);
        StandIn.waitFor(() -> StandIn.texts(main).contains("You don't have any challenges"));
    }

    @Test
    public void acceptingAChallengeTheUserCannotCoverIsRefused() {
        State.Account me = me();
        // 5 coins can't cover a stake of 10. The refusal toast must show, the coins must stay at
        // 5, and the row must stay listed with its cost.
        me.coins = 5;
        State.Account dmitri = state.byUsername("dmitri");
        challenge(dmitri.id, me, 10);
        MainActivity main = mainScreen(me);
        drawer(main, R.id.invites_and_challenges);
        RecyclerView challenges = page(main, ChallengesFragment.class);

        click(row(challenges, dmitri.team_name).findViewById(R.id.accept));
        toast("You don't have enough coins to accept this challenge.");
        assertEquals(5, me.coins);
        assertTrue(StandIn.texts(row(challenges, dmitri.team_name)).contains("Cost: 10c"));
    }

    @Test
    public void invitesAndChallengesThatFailShowAnErrorAndFreeTheScreen() {
        State.Account me = me(), bruno = state.byUsername("bruno");
        me.coins = 30;
        State.League league = league("Error Cup " + me.id, "classic", "0", "2");
        invite(league, me);
        challenge(bruno.id, me, 10);
        MainActivity main = mainScreen(me);
        // The page's first load fails with 500. The invites fragment's loading view must be hidden
        // afterwards.
        StandIn.fault("inviteschallenges.php", 500);
        drawer(main, R.id.invites_and_challenges);
        failed(main);
        assertEquals(View.GONE, main.invitesChallengesFragment.loading.getVisibility());

        // a pull to refresh that finds no network stops both spinners
        StandIn.fault("inviteschallenges.php", 0);
        SwipeRefreshLayout invitesSwipe = (SwipeRefreshLayout) page(main, InvitationsFragment.class).getParent();
        SwipeRefreshLayout challengesSwipe = (SwipeRefreshLayout) page(main, ChallengesFragment.class).getParent();
        // The challenges spinner is turned on by hand before the invites pull. Checking both
        // spinners afterwards shows that one failed load with status 0 stops the spinners of both
        // tabs.
        challengesSwipe.setRefreshing(true);
        pull(invitesSwipe);
        failed(main);
        assertFalse(invitesSwipe.isRefreshing() || challengesSwipe.isRefreshing());
        StandIn.clearFaults();
        // A pull with the faults cleared reloads both lists, so the rows exist for the taps below.
        pull(invitesSwipe);

        // accepting or rejecting either when the server fails changes nothing
        Object[][] taps = {{"acceptinvite.php", InvitationsFragment.class, league.name, R.id.accept},
                {"rejectinvite.php", InvitationsFragment.class, league.name, R.id.reject},
                {"acceptchallenge.php", ChallengesFragment.class, bruno.team_name, R.id.accept},
                {"rejectchallenge.php", ChallengesFragment.class, bruno.team_name, R.id.reject}};
        // Before each tap, that action's endpoint is set to fail with 500, and its error toast is
        // awaited. At the end the league still lacks the account and its coins are still 30.
        for (Object[] tap : taps) {
            StandIn.fault((String) tap[0], 500);
            click(row(page(main, (Class<Fragment>) tap[1]), (String) tap[2]).findViewById((Integer) tap[3]));
            failed(main);
        }
        assertFalse(league.members.contains(me.id));
        assertEquals(30, me.coins);
    }

    // ---- inbox and sent box ----

    @Test
    public void inboxListsAndExpandsAMessageAndAReplyReachesTheOtherAndTheSentBox() {
        State.Account me = me(), alice = state.byUsername("alice");
        message(alice.id, me.id, "Hello " + me.id, "Good luck this season");
        // new_messages feeds the messages counter, so it is set by hand to the one seeded message.
        me.new_messages = 1;
        MainActivity main = mainScreen(me);
        assertEquals("1", counter(main, R.id.messages_counter));

        // an empty sent box, then a message sent elsewhere and a pull to refresh
        drawer(main, R.id.sent_box);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_messages).getVisibility());
        message(me.id, alice.id, "Elsewhere " + me.id, "From the website");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(main.findViewById(R.id.messages_refresh), "mListener")).onRefresh();
        row(main.findViewById(R.id.messages_list), "Elsewhere " + me.id);
        assertEquals(View.GONE, main.findViewById(R.id.no_messages).getVisibility());

        // Opening the inbox clears both the shown counter and new_messages in State.
        drawer(main, R.id.inbox);
        RecyclerView inbox = main.findViewById(R.id.messages_list);
        View mail = row(inbox, "Hello " + me.id);
        assertTrue(StandIn.texts(mail).contains("From: Alice Moss"));
        assertNull(counter(main, R.id.messages_counter));
        assertEquals(0, me.new_messages);

        // Tapping fields expands the row to show the message body. The row is then looked up again
        // by its subject, since the list may bind fresh views.
        click(mail.findViewById(R.id.fields));
        assertTrue(StandIn.texts(row(inbox, "Hello " + me.id)).contains("Good luck this season"));

        // The reply dialog comes prefilled with Re: before the subject. Send checks the message
        // before the subject. With only a subject it asks for a message, with only a message it
        // asks for a subject, and with both it sends. The reply must then be in the other member's
        // inbox in State.
        click(row(inbox, "Hello " + me.id).findViewById(R.id.reply));
        Dialog reply = ShadowDialog.getLatestDialog();
        assertEquals("Reply to Alice Moss", ((TextView) reply.findViewById(R.id.title)).getText().toString());
        TextView subject = reply.findViewById(R.id.subject), text = reply.findViewById(R.id.message);
        assertEquals("Re: Hello " + me.id, subject.getText().toString());
        click(reply.findViewById(R.id.send));
        toast("Please enter a message");
        subject.setText("");
        text.setText("Thanks, you too");
        click(reply.findViewById(R.id.send));
        toast("Please enter a subject");
        subject.setText("Re: Hello " + me.id);
        click(reply.findViewById(R.id.send));
        toast("Message sent.");
        assertTrue(inInbox(alice.id, me.id, "Re: Hello " + me.id));

        drawer(main, R.id.sent_box);
        // The sent box row names the recipient with a To: line.
        View sent = row(main.findViewById(R.id.messages_list), "Re: Hello " + me.id);
        assertTrue(StandIn.texts(sent).contains("To: Alice Moss"));
    }

    @Test
    public void inboxDeletesAMessageBlocksASenderAndTheBlockedListUnblocksHim() {
        State.Account me = me(), bruno = state.byUsername("bruno"), carla = state.byUsername("carla");
        message(bruno.id, me.id, "Old news " + me.id, "Delete me");
        message(carla.id, me.id, "Spam " + me.id, "Buy coins");
        MainActivity main = mainScreen(me);
        drawer(main, R.id.inbox);
        RecyclerView inbox = main.findViewById(R.id.messages_list);

        // Each row is expanded through fields before its delete or block button is tapped.
        click(row(inbox, "Old news " + me.id).findViewById(R.id.fields));
        click(row(inbox, "Old news " + me.id).findViewById(R.id.delete));
        toast("Message deleted");
        // After the delete only the other message remains, and State shows it deleted for the
        // recipient.
        StandIn.waitFor(() -> inbox.getChildCount() == 1);
        assertFalse(inInbox(me.id, bruno.id, "Old news " + me.id));

        click(row(inbox, "Spam " + me.id).findViewById(R.id.fields));
        click(row(inbox, "Spam " + me.id).findViewById(R.id.block));
        toast("Manager Carla Diaz is now blocked.");
        // blocked holds exactly the sender's id, and the button for blocked members appears.
        assertEquals(Arrays.asList(carla.id), me.blocked);
        View showBlocked = main.findViewById(R.id.show_blocked_members);
        StandIn.waitFor(() -> showBlocked.getVisibility() == View.VISIBLE);

        click(showBlocked);
        Dialog blocked = ShadowDialog.getLatestDialog();
        ListView list = blocked.findViewById(R.id.list);
        // populateItems makes the ListView create its rows, so the first member's views can be
        // read.
        shadowOf(list).populateItems();
        View member = list.getChildAt(0);
        assertEquals("Carla Diaz", ((TextView) member.findViewById(R.id.title)).getText().toString());
        // Unblocking closes the dialog, empties blocked and hides the button again.
        click(member.findViewById(R.id.delete));
        toast("Carla Diaz unblocked.");
        assertFalse(blocked.isShowing());
        assertTrue(me.blocked.isEmpty());
        assertEquals(View.GONE, showBlocked.getVisibility());
    }

    @Test
    public void inboxRequestsThatFailShowAnErrorAndFreeTheScreen() {
        State.Account me = me(), bruno = state.byUsername("bruno");
        message(bruno.id, me.id, "Kept " + me.id, "Still here");
        MainActivity main = mainScreen(me);
        // The stored token is replaced under the lock so that the first inbox load fails. The real
        // token is then put back so that later requests are accepted.
        String token = me.token;
        synchronized (state) {
            me.token = "expired";
        }
        drawer(main, R.id.inbox);
        failed(main);
        View inbox = shown(main, "messagesInbox");
        assertEquals(View.GONE, inbox.findViewById(R.id.loading).getVisibility());
        synchronized (state) {
            me.token = token;
        }

        // refreshes that meet a server error or no network stop the spinner
        SwipeRefreshLayout swipe = inbox.findViewById(R.id.messages_refresh);
        // Refreshes fail first with 500 and then with 0. Each one must show the error and stop the
        // spinner.
        for (int status : new int[]{500, 0}) {
            StandIn.fault("inbox.php", status);
            pull(swipe);
            failed(main);
            assertFalse(swipe.isRefreshing());
        }
        StandIn.clearFaults();
        pull(swipe);
        RecyclerView list = inbox.findViewById(R.id.messages_list);

        // deleting, blocking and replying that fail leave the message and the screen usable
        Object[][] actions = {{R.id.delete, "deletemessage.php", 0}, {R.id.block, "blocksender.php", 500}, {R.id.reply, "sendmessage.php", 0}};
        click(row(list, "Kept " + me.id).findViewById(R.id.fields));
        for (Object[] action : actions) {
            StandIn.fault((String) action[1], (Integer) action[2]);
            click(row(list, "Kept " + me.id).findViewById((Integer) action[0]));
            // Reply only opens a dialog, so the message is filled in and sent to reach
            // sendmessage.php. The prefilled subject is left as it is.
            if (action[0].equals(R.id.reply)) {
                Dialog reply = ShadowDialog.getLatestDialog();
                ((TextView) reply.findViewById(R.id.message)).setText("Thanks");
                click(reply.findViewById(R.id.send));
            }
            failed(main);
            assertEquals(View.GONE, inbox.findViewById(R.id.loading).getVisibility());
        }
        // After all the failures the message is still in the inbox and nobody is blocked.
        assertTrue(inInbox(me.id, bruno.id, "Kept " + me.id));
        assertTrue(me.blocked.isEmpty());
    }

    @Test
    public void aReplyToAMemberWhoBlockedTheUserNeverReachesHimAndOneWhoTakesNoMessagesRefusesIt() {
        // Three fresh accounts are made. other has blocked this account, and closed has accept_pm
        // set to 0. Each of the two sends a message for this account to reply to.
        State.Account me = me(), other = me(), closed = me();
        other.blocked.add(me.id);
        closed.accept_pm = "0";
        message(other.id, me.id, "Hi " + other.id, "Write back");
        message(closed.id, me.id, "Hi " + closed.id, "Don't write back");
        MainActivity main = mainScreen(me);
        drawer(main, R.id.inbox);
        RecyclerView inbox = main.findViewById(R.id.messages_list);

        for (State.Account to : Arrays.asList(other, closed)) {
            click(row(inbox, "Hi " + to.id).findViewById(R.id.fields));
            click(row(inbox, "Hi " + to.id).findViewById(R.id.reply));
            Dialog reply = ShadowDialog.getLatestDialog();
            ((TextView) reply.findViewById(R.id.message)).setText("Answer");
            click(reply.findViewById(R.id.send));
            // The reply to the member who blocked this account still toasts Message sent., yet
            // State holds no such message and that member's counter stays at 0. The closed
            // member's refusal shows its own toast and stores nothing either.
            toast(to == other ? "Message sent." : "Member does not accept messages");
        }
        assertFalse(inInbox(other.id, me.id, "Re: Hi " + other.id));
        assertEquals(0, other.new_messages);
        assertFalse(inInbox(closed.id, me.id, "Re: Hi " + closed.id));
    }

    // ---- notifications ----

    @Test
    public void notificationsListWhatHappenedAsTextAndTheCounterClears() {
        State.Account me = me();
        // The notification's bold tags must come out as plain text in its row.
        state.notify(me.id, "<b>Moss Rovers</b> accepted your invitation to the league <b>Sunday Cup</b>.");
        MainActivity main = mainScreen(me);
        assertEquals("1", counter(main, R.id.notifications_counter));

        drawer(main, R.id.notifications);
        RecyclerView list = main.findViewById(R.id.notifications_list);
        row(list, "Moss Rovers accepted your invitation to the league Sunday Cup.");
        // Next to the seeded notice, the list must hold a round 3 summary carrying the team's
        // points from State.
        State.Round round3 = state.round("3");
        List<String> texts = StandIn.texts(list);
        assertTrue(texts.toString(), texts.contains("Round 3 is over: your team scored " + state.teamPoints(me, round3) + " points."));
        assertNull(counter(main, R.id.notifications_counter));
        assertEquals(0, me.new_notifications);
    }

    @Test
    public void notificationsThatFailToLoadFreeTheScreen() {
        MainActivity main = mainScreen(me());
        // The no-network fault stays set, so both the first load and the later pull fail. The
        // loading view must hide, and the pull must stop its spinner.
        StandIn.fault("notifications.php", 0);
        drawer(main, R.id.notifications);
        failed(main);
        View page = shown(main, "notifications");
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_layout);
        pull(swipe);
        failed(main);
        assertFalse(swipe.isRefreshing());
    }
}
