package com.dordenex.footballfantasy;

import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyPlayersContainer.SettingsFragment;
import com.dordenex.footballfantasy.Activities.SplashActivity;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The line-up (SettingsFragment): the pitch, the player bubble and its actions. */
@RunWith(RobolectricTestRunner.class)
public class PitchTest {

    /** Signs the account in (token saved) and goes from the launcher to the main screen with the pitch drawn. */
    static MainActivity launch(State.Account account) {
        StandIn.server();
        StandIn.signIn(account);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen picks where to go after its own work, so the test goes on only once it
        // has asked for the next activity.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // On a device the window is up before any answer is handled (the first layout holds the queue back);
        // the same here: answers wait behind a barrier until the screen is visible.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // postSyncBarrier and removeSyncBarrier are hidden MessageQueue methods, hence the
        // reflection; the int token returned here must be handed back to remove the same barrier.
        int barrier = ReflectionHelpers.callInstanceMethod(queue, "postSyncBarrier");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Once setup has made the screen visible, removing the barrier releases the answers queued
        // behind it.
        ReflectionHelpers.callInstanceMethod(queue, "removeSyncBarrier", ReflectionHelpers.ClassParameter.from(int.class, barrier));
        // The goalkeeper row holding exactly one tile is the sign that the line-up answer has been
        // drawn.
        await(() -> pitch(main) != null && row(main, R.id.goalkeeper).getChildCount() == 1);
        StandIn.settle();
        return main;
    }

    /** Lets the clock run on (50 ms a step) until the condition holds: answers arrive on OkHttp's thread. */
    static void await(BooleanSupplier condition) {
        // The deadline counts real time while idleFor moves the looper's own clock, so conditions
        // that wait on posted timers and conditions that wait on the network thread are both met;
        // after 60 s of real time the test fails.
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short real sleep gives the network thread time to post its answer before the
                // next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }

    /** Lets answers still on their way arrive. */
    static void settleFor(int millis) {
        // Each pass moves the clock 50 ms, so settleFor(1500) makes 30 passes: 1.5 s of looper
        // time for about 0.3 s of real sleep. A value under 50 does nothing.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // The search is depth-first: a matching fragment wins before its children are searched,
        // and only added fragments have their child manager searched. It answers null when nothing
        // matches.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static SettingsFragment pitch(MainActivity main) {
        return find(main.getSupportFragmentManager(), SettingsFragment.class);
    }

    static LinearLayout row(MainActivity main, int id) {
        // This throws if the pitch fragment is not there or has no view yet, which is why launch
        // waits for it first.
        return pitch(main).getView().findViewById(id);
    }

    /** The tile of a line's i-th starter (R.id.strikers, midfielders, defenders, goalkeeper). */
    static View tile(MainActivity main, int line, int i) {
        return row(main, line).getChildAt(i);
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event sits at the view's centre in the view's own coordinates, with the same down
        // time and event time.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to MotionEvent's pool, so it must not be used after this.
        event.recycle();
    }

    static String name(int playerId) {
        return StandIn.state().player(playerId).name;
    }

    /** The player's points in the last played round, as a tile shows them. */
    static String lastPoints(int playerId) {
        State state = StandIn.state();
        // Tiles show points for round "3", so the expected text is built from that same round of
        // the shared state.
        return state.points(playerId, state.round("3")) + " pts";
    }

    /** The bubble on the pitch, or null. */
    static View bubble(MainActivity main) {
        ViewGroup root = (ViewGroup) pitch(main).getView();
        // The bubble is expected as the pitch root's last child; a last child without a
        // player_stats button is some other view, so null is answered.
        View last = root.getChildAt(root.getChildCount() - 1);
        return last.findViewById(R.id.player_stats) != null ? last : null;
    }

    /** Taps a tile and chooses a button of its bubble. */
    static void choose(MainActivity main, View tile, int button) {
        // Waiting for any earlier bubble to go keeps the next check from finding the old one.
        await(() -> bubble(main) == null);
        touch(tile, MotionEvent.ACTION_DOWN);
        touch(tile, MotionEvent.ACTION_UP);
        await(() -> bubble(main) != null);
        // The bubble is looked up again here rather than kept, since a new one appears on each
        // tap.
        bubble(main).findViewById(button).performClick();
    }

    /** The main screen's own loading overlay (its pages have views of the same id). */
    static View overlay(MainActivity main) {
        // The field is read by its name, so renaming it in MainActivity breaks this helper.
        return ReflectionHelpers.getField(main, "loading_RelativeLayout");
    }

    static List<String> dialogTexts() {
        // This throws when no dialog has been shown yet, so callers check getLatestDialog for null
        // first.
        return StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void pitchShowsTheLineUpAndTheBubbleMovesTheBadges() {
        State.Account account = StandIn.newTeam("i5b_badges");
        MainActivity main = launch(account);
        // 4-4-2 with the names, last round's points and the badges of captain (30) and vice-captain (39)
        assertEquals(2, row(main, R.id.strikers).getChildCount());
        assertEquals(4, row(main, R.id.midfielders).getChildCount());
        assertEquals(4, row(main, R.id.defenders).getChildCount());
        // Each tile's visible texts come in order: the name, the points, and a badge only for the
        // captain or vice-captain.
        assertEquals(Arrays.asList(name(30), lastPoints(30), "C"), StandIn.texts(tile(main, R.id.strikers, 0)));
        assertEquals(Arrays.asList(name(39), lastPoints(39), "VC"), StandIn.texts(tile(main, R.id.midfielders, 0)));
        assertEquals(Arrays.asList(name(2), lastPoints(2)), StandIn.texts(tile(main, R.id.goalkeeper, 0)));

        // Midfield tile 1 holds player 9; making him captain moves the C badge off striker tile 0.
        choose(main, tile(main, R.id.midfielders, 1), R.id.captain);
        await(() -> Integer.valueOf(9).equals(account.captain) && StandIn.texts(tile(main, R.id.midfielders, 1)).contains("C"));
        assertFalse(StandIn.texts(tile(main, R.id.strikers, 0)).contains("C"));
        View options = main.myTeamFragment.myTeamContainerFragment.getView();
        // The same change also refreshes the options tab's captain label.
        await(() -> name(9).equals(HistoryTest.text(options, R.id.captain_tv)));

        // Striker tile 0 (player 30, no longer captain) becomes vice-captain, and midfield tile 0
        // (player 39) loses the VC badge.
        choose(main, tile(main, R.id.strikers, 0), R.id.vc);
        await(() -> Integer.valueOf(30).equals(account.vice_captain) && StandIn.texts(tile(main, R.id.strikers, 0)).contains("VC"));
        await(() -> name(30).equals(HistoryTest.text(options, R.id.vice_captain_tv)));
        assertEquals(Arrays.asList(name(39), lastPoints(39)), StandIn.texts(tile(main, R.id.midfielders, 0)));

        // the captain can't be vice-captain too: the server refuses and says why
        choose(main, tile(main, R.id.midfielders, 1), R.id.vc);
        await(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(main.getString(R.string.same_captain)));
        // The refused request leaves the vice-captain at 30.
        assertEquals(Integer.valueOf(30), account.vice_captain);

        choose(main, tile(main, R.id.strikers, 1), R.id.transfer);
        await(() -> main.transfersFragment != null && main.transfersFragment.isVisible());
        // The transfers page gets the player's id as a string argument; striker tile 1 holds
        // player 58.
        assertEquals("58", main.transfersFragment.getArguments().getString("player_id"));
    }

    @Test
    public void aRecreatedScreenShowsEachMyTeamPageOnce() {
        MainActivity first = launch(StandIn.newTeam("i5b_recreate"));
        // A second MainActivity is built from the first one's intent and then recreated, so its
        // fragment manager holds both restored fragments and newly created ones.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        StandIn.settle();
        screen.recreate();
        StandIn.settle();
        // the restored My Team and the new one: each container holds its one page
        for (Fragment myTeam : screen.get().getSupportFragmentManager().getFragments()) {
            // Only the first two child fragments of each top-level fragment are checked, and
            // subList throws if there are fewer than two.
            for (Fragment page : myTeam.getChildFragmentManager().getFragments().subList(0, 2)) {
                // Two child fragments and one view in each container show that no page was added a
                // second time on restore.
                assertEquals(2, page.getChildFragmentManager().getFragments().size());
                assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.container1)).getChildCount());
                assertEquals(1, ((ViewGroup) page.getView().findViewById(R.id.container2)).getChildCount());
            }
        }
    }

    @Test
    public void bubbleSubstitutesAndOpensPlayerStats() {
        State.Account account = StandIn.newTeam("i5b_bubble");
        MainActivity main = launch(account);
        // substitute: the bench defenders are offered; choosing one swaps him with the starter
        choose(main, tile(main, R.id.defenders, 0), R.id.substitute);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<String> offered = dialogTexts();
        assertTrue(offered.contains(main.getString(R.string.bench_substitute)));
        assertTrue(offered.contains(main.getString(R.string.defenders)));
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        // The dialog's container holds three rows; clicking row 1 must swap bench player 52 with
        // the starter.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick();
        // The swap puts player 52 into def1 and moves starter 79 into def5, so both squad slots
        // are checked.
        await(() -> Integer.valueOf(52).equals(account.squad.get("def1"))
                && StandIn.texts(tile(main, R.id.defenders, 0)).get(0).equals(name(52)));
        assertEquals(Integer.valueOf(79), account.squad.get("def5"));

        // the keeper's substitute opens the bench, whose keeper row swaps the keepers
        choose(main, tile(main, R.id.goalkeeper, 0), R.id.substitute);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bench_list) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.bench_list)).getChildCount() > 1);
        // Once the bench list has more than one child, row 1 is chosen, which puts player 31 into
        // gk1.
        BenchTest.row(ShadowDialog.getLatestDialog().findViewById(R.id.bench_list), 1).performClick();
        await(() -> Integer.valueOf(31).equals(account.squad.get("gk1")) && StandIn.texts(tile(main, R.id.goalkeeper, 0)).get(0).equals(name(31)));

        // stats: the player's details open over the pitch (their content is the player details screen's)
        SettingsFragment pitch = pitch(main);
        choose(main, tile(main, R.id.defenders, 0), R.id.player_stats);
        synchronized (StandIn.state()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pitch.getChildFragmentManager().findFragmentByTag("fragment_alert").isAdded());
        }
    }

    @Test
    public void aRoundInProgressRefusesLineUpChanges() {
        State.Account account = StandIn.newTeam("i5b_locked");
        MainActivity main = launch(account);
        State state = StandIn.state();
        // The flag lives in the shared server's config, so it is reset in finally even when the
        // wait fails.
        state.config.put("round_in_progress", "1");
        try {
            drag(main, tile(main, R.id.goalkeeper, 0), pitch(main).getView().findViewById(R.id.bench));
            await(() -> ShadowDialog.getLatestDialog() != null
                    && dialogTexts().contains(main.getString(R.string.cannot_change_round_in_progress)));
        } finally {
            state.config.put("round_in_progress", "0");
        }
        // The refused drag left gk1 at player 2 and the tile unchanged.
        assertEquals(Integer.valueOf(2), account.squad.get("gk1"));
        assertEquals(name(2), StandIn.texts(tile(main, R.id.goalkeeper, 0)).get(0));
    }

    /** Drags a tile and drops it on a target, as the system's drag and drop delivers it. */
    static void drag(MainActivity main, View tile, View target) {
        // A touch down comes first, as a finger would start the drag.
        touch(tile, MotionEvent.ACTION_DOWN);
        View window = main.getWindow().getDecorView();
        // The clip carries the tile's tag as both label and text, so the tile must have a tag.
        ClipData clip = ClipData.newPlainText(tile.getTag().toString(), tile.getTag().toString());
        int[] at = new int[2];
        // The drop point is the target's centre in window coordinates, because the events go to
        // the decor view, which routes a drop to the view under that point.
        target.getLocationInWindow(at);
        // The started and ended events carry no position; only the drop is placed.
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, 0, 0, tile, clip));
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, at[0] + target.getWidth() / 2f,
                at[1] + target.getHeight() / 2f, tile, clip));
        window.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, 0, 0, tile, clip));
    }

    static DragEvent dragEvent(int action, float x, float y, View tile, ClipData clip) {
        // The dragged tile is set as the local state, so a drop listener can read the source view
        // from the event.
        return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(tile)
                .setClipDescription(clip.getDescription()).setClipData(clip).setResult(true).build();
    }

    @Test
    public void dragSwapsInTheRowSubstitutesAndOpensTransfers() {
        State.Account account = StandIn.newTeam("i5b_drag");
        MainActivity main = launch(account);
        View bench = pitch(main).getView().findViewById(R.id.bench);

        // Dropping midfield tile 0 on tile 1 swaps their squad slots: mid1 becomes 9 and mid2
        // becomes 39.
        drag(main, tile(main, R.id.midfielders, 0), tile(main, R.id.midfielders, 1));
        await(() -> Integer.valueOf(9).equals(account.squad.get("mid1"))
                && StandIn.texts(tile(main, R.id.midfielders, 0)).get(0).equals(name(9)));
        assertEquals(Integer.valueOf(39), account.squad.get("mid2"));
        assertEquals(name(39), StandIn.texts(tile(main, R.id.midfielders, 1)).get(0));

        // a goalkeeper dropped on the bench swaps keepers at once
        drag(main, tile(main, R.id.goalkeeper, 0), bench);
        await(() -> Integer.valueOf(31).equals(account.squad.get("gk1"))
                && StandIn.texts(tile(main, R.id.goalkeeper, 0)).get(0).equals(name(31)));

        // an outfield player dropped on the bench offers his position's bench players
        drag(main, tile(main, R.id.defenders, 2), bench);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogTexts().contains(main.getString(R.string.bench_substitute)));
        // Closing the bench dialog leaves the line-up as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A tile dropped on the options view opens transfers for that player, here player 30.
        drag(main, tile(main, R.id.strikers, 0), pitch(main).getView().findViewById(R.id.options));
        await(() -> main.transfersFragment != null && main.transfersFragment.isVisible());
        assertEquals("30", main.transfersFragment.getArguments().getString("player_id"));
    }

    @Test
    public void failedRequestsEndTheLoadingAndLeaveThePitchAsItWas() {
        State.Account account = StandIn.newTeam("i5b_faults");
        MainActivity main = launch(account);
        String error = main.getString(R.string.general_error);
        // a swap in the row that the server fails (an error status, then a lost connection)
        for (int status : new int[]{500, 0}) {
            StandIn.fault("sub.php", status);
            ShadowToast.reset();
            drag(main, tile(main, R.id.midfielders, 0), tile(main, R.id.midfielders, 1));
            // Each failure must show the general error toast and hide the main screen's overlay
            // again.
            await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, overlay(main).getVisibility());
            // Faults stay in the server's map until cleared, so each pass clears its own before
            // the next step.
            StandIn.clearFaults();
        }
        // After both failed swaps, midfield tile 0 still shows player 39.
        assertEquals(name(39), StandIn.texts(tile(main, R.id.midfielders, 0)).get(0));
        // the next tap (the drags' own timers run out first) opens the bubble; the pitch's reload after the
        // captain change fails
        settleFor(1500);
        // The captain request itself succeeds and only the reload through history.php drops, so
        // the captain becomes 9 while the error toast shows.
        StandIn.fault("history.php", 0);
        ShadowToast.reset();
        choose(main, tile(main, R.id.midfielders, 1), R.id.captain);
        await(() -> Integer.valueOf(9).equals(account.captain) && error.equals(ShadowToast.getTextOfLatestToast()));
        StandIn.settle();
        assertEquals(View.GONE, overlay(main).getVisibility());
        // The failed reload changed no squad slot.
        assertEquals(Integer.valueOf(39), account.squad.get("mid1"));
    }
}
