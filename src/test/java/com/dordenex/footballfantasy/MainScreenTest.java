/*
 * Robolectric tests that take a StandIn team from the launcher to the main screen and check what
 * that screen shows. Every test calls launch: it signs in, follows the intent the splash screen
 * starts, warms up once per run, then builds the main screen while a helper thread holds the
 * StandIn state's monitor. await retries StandIn.waitFor, and the text helpers read a TextView by
 * id, from a view tree or from an activity. The static warm flag is shared by all tests of a run,
 * so only the first launch pays for the warm-up.
 */
package com.dordenex.footballfantasy;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.SplashActivity;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: header, unread counters, My Team's first page, its tabs, the stats tab, the transfers bar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set after the first warm-up; being static, it stays set for every later test in the same
     * run.
     */
    private static boolean warm;

    /** Signs the account in (what sign-in stores) and goes from the launcher to the main screen, loaded. */
    static MainActivity launch(State.Account account) {
        StandIn.server();
        StandIn.signIn(account);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.settle();
        // The splash starts the next screen later, so this polls until an intent is queued;
        // peeking leaves that intent in place for getNextStartedActivity below.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        if (!warm) {
            // the first screen of a run loads its classes slowly; unsigned, so its answer is a refusal
            FantasyFootball.access_token = "";
            Robolectric.buildActivity(MainActivity.class, next).setup().pause().stop().destroy();
            StandIn.settle();
            // Restores the account's token, so the launch that follows is signed again.
            FantasyFootball.access_token = account.token;
            warm = true;
        }
        // As on a device, the team's answer comes once the screen is up: the stand-in answers holding the state's
        // lock, which a helper thread keeps while the screen is made (at most 8 s, within the client's 10 s timeout).
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next);
        // held tells the test thread the monitor is taken; up tells the holder the screen is made
        // and it may let go.
        CountDownLatch held = new CountDownLatch(1), up = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            synchronized (StandIn.state()) {
                held.countDown();
                try {
                    up.await(8, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        holder.start();
        try {
            // Waiting here makes setup start only once the monitor is taken; otherwise the team's
            // answer could arrive before the screen exists.
            held.await();
            controller.setup();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            // Kept in finally, so the holder releases the monitor even if setup throws, instead of
            // keeping it for the full 8 s.
            up.countDown();
        }
        MainActivity main = controller.get();
        // The manager name is filled from the loaded team, so seeing the account's username shows
        // that the answer has reached the screen.
        await(() -> text(main, R.id.manager_name).equals(account.username));
        StandIn.settle();
        return main;
    }

    /** StandIn.waitFor with room for a busy machine (a few of its rounds). */
    static void await(BooleanSupplier condition) {
        // Attempts are numbered from 1, so waitFor runs at most six times; the sixth
        // AssertionError is rethrown unchanged.
        for (int tries = 1; ; tries++) {
            try {
                StandIn.waitFor(condition);
                return;
            } catch (AssertionError slow) {
                if (tries == 6) {
                    throw slow;
                }
            }
        }
    }

    static String text(View root, int id) {
        // The cast fails if the id belongs to a view that is not a TextView, and the call fails if
        // no view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(MainActivity main, int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    @Test
    public void mainScreenLoadsTheTeam() {
        State.Account account = StandIn.newTeam("i5a_header");
        // With 3 notifications and 0 messages, one counter must be shown and the other gone.
        account.new_notifications = 3;
        account.new_messages = 0;
        MainActivity main = launch(account);

        assertEquals("i5a_header FC", text(main, R.id.coins));
        assertEquals("Experience 230", text(main, R.id.experience));
        assertEquals(main.getString(R.string.app_name), text(main, R.id.game_name));
        assertEquals("3", text(main, R.id.notifications_counter));
        assertEquals(View.VISIBLE, main.findViewById(R.id.notifications_counter).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.messages_counter).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.unread_notification_dot).getVisibility());
        // My Team is the first page
        assertTrue(main.myTeamFragment.isVisible());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("My Team: i5a_header FC", text(main, R.id.title));
    }

    @Test
    public void myTeamTabsSwitchByTapAndSwipe() {
        MainActivity main = launch(StandIn.newTeam("i5a_tabs"));
        ViewPager pager = main.findViewById(R.id.viewpager);
        // tabs, titles and pages are parallel arrays read by the same index. The last tab goes
        // back to page 0, so the swipe below starts from My Team.
        int[] tabs = {R.id.my_team_stats_button, R.id.my_groups_button, R.id.challenge_button, R.id.store_button,
                R.id.my_team_button};
        String[] titles = {main.getString(R.string.team_stats_title), main.getString(R.string.my_groups),
                main.getString(R.string.challenge_title), main.getString(R.string.store), "My Team: i5a_tabs FC"};
        int[] pages = {1, 2, 3, 4, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            StandIn.settle();
            assertEquals(pages[i], pager.getCurrentItem());
            assertEquals(titles[i], text(main, R.id.title));
        }
        // a swipe to the left moves one page on and the tab and title follow
        assertTrue(pager.getWidth() > 0);
        pager.beginFakeDrag();
        // A negative offset drags the content left; 80% of a 1000-pixel page is -800, past half
        // the width, so the pager settles on page 1.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        StandIn.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(main.getString(R.string.team_stats_title), text(main, R.id.title));
    }

    @Test
    public void statsTabShowsTheTeamFigures() {
        State.Account account = StandIn.newTeam("i5a_stats");
        MainActivity main = launch(account);
        main.findViewById(R.id.my_team_stats_button).performClick();
        StandIn.settle();
        View stats = main.myTeamFragment.myTeamContainerFragment.getView();
        assertEquals("i5a_stats FC", text(stats, R.id.team_name));
        // The checks rely on a fixed order of texts in the container: the label at 0, total points
        // at 1, standing at 7, value at 11, and "No" last.
        List<String> shown = StandIn.texts(stats.findViewById(R.id.container));
        State state = StandIn.state();
        int total = state.teamTotal(account);
        assertEquals(main.getString(R.string.total_points), shown.get(0));
        assertEquals(String.valueOf(total), shown.get(1));
        assertEquals(String.valueOf(state.standing(account)), shown.get(7));
        assertEquals(state.squadValue(account) + "M", shown.get(11));
        assertEquals("No", shown.get(shown.size() - 1));
    }

    @Test
    public void transfersBarStaysHiddenWhenLiveTransfersAreRefused() {
        State.Account account = StandIn.newTeam("i5a_bar");
        account.live_transfers = 0;
        State state = StandIn.state();
        // With a round in progress and live_transfers at 0, tapping transfers opens a dialog that
        // contains the store view, and the transfers bar stays gone.
        state.config.put("round_in_progress", "1");
        try {
            MainActivity main = launch(account);
            main.findViewById(R.id.transfers).performClick();
            StandIn.settle();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.store));
            assertEquals(View.GONE, main.findViewById(R.id.transfers_info).getVisibility());
        } finally {
            // Reset in finally, so later tests that use the same state do not start with a round
            // in progress, even when this test fails.
            state.config.put("round_in_progress", "0");
        }
    }
}
