package com.dordenex.footballfantasy;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dordenex.footballfantasy.PitchTest.await;
import static com.dordenex.footballfantasy.PitchTest.launch;
import static com.dordenex.footballfantasy.PitchTest.name;
import static com.dordenex.footballfantasy.PitchTest.pitch;
import static com.dordenex.footballfantasy.PitchTest.tile;
import static com.dordenex.footballfantasy.PitchTest.touch;
import static com.dordenex.footballfantasy.StandIn.newTeam;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bench dialog: reordering, the keeper swap and replacement mode. */
@RunWith(RobolectricTestRunner.class)
public class BenchTest {

    static RecyclerView openBench(MainActivity main, int opener) {
        main.findViewById(opener).performClick();
        // The wait lasts until the dialog shows a laid-out list with more than one row. Row
        // lookups by adapter position only find rows that are currently laid out.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bench_list) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.bench_list)).getChildCount() > 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(PitchTest.dialogTexts().contains(main.getString(R.string.reorder_bench)));
        return dialog.findViewById(R.id.bench_list);
    }

    static View row(RecyclerView list, int position) {
        // The holder is null for a row that is not laid out, and reading itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses a row's drag handle (the shirt) and drags it down onto another row. */
    static void dragRow(RecyclerView list, int from, int to) {
        View row = row(list, from);
        View handle = row.findViewById(R.id.player_icon);
        View container = (View) handle.getParent();
        // The handle's centre is found by adding each view's left and top offsets from the row
        // down to the handle. This assumes the handle's parent sits directly inside the row.
        float x = row.getLeft() + container.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + container.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // The drag distance is the vertical gap between the two rows' tops. For example, rows 120
        // px apart give ten moves of 12 px.
        float dy = row(list, to).getTop() - row.getTop();
        long down = SystemClock.uptimeMillis();
        send(list, down, MotionEvent.ACTION_DOWN, x, y);
        // The drag is sent as ten evenly spaced moves rather than one jump, so the touch handling
        // sees a continuous drag.
        for (int step = 1; step <= 10; step++) {
            send(list, down, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f);
        }
        send(list, down, MotionEvent.ACTION_UP, x, y + dy);
    }

    static void send(View view, long down, int action, float x, float y) {
        // All events of a gesture share the down time. Each event is recycled after dispatch and
        // must not be used afterwards.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void drawerSubstitutesReordersTheBenchAndSwapsKeepers() {
        State.Account account = newTeam("i5b_bench");
        MainActivity main = launch(account);
        RecyclerView list = openBench(main, R.id.substitutes);
        // Goalkeepers, the bench keeper, Defenders, def5, def6, Midfielders, mid5, mid6, Strikers, st3, st4
        assertEquals(11, list.getAdapter().getItemCount());
        // Row 3 is the first bench defender, def5, which holds player 52. Rows are matched by the
        // second word of the player's name.
        assertTrue(StandIn.texts(row(list, 3)).contains(StandIn.state().player(52).name.split(" ")[1]));

        // Dragging def5 onto def6 swaps the two. Afterwards the server has def5 = 82 and def6 =
        // 52, and row 3 shows player 82.
        dragRow(list, 3, 4);
        await(() -> Integer.valueOf(82).equals(account.squad.get("def5")));
        assertEquals(Integer.valueOf(52), account.squad.get("def6"));
        assertTrue(StandIn.texts(row(list, 3)).contains(StandIn.state().player(82).name.split(" ")[1]));

        // Tapping the bench keeper row swaps it with the starting keeper. gk1 becomes 31 and gk2
        // becomes 2, and the pitch's keeper tile shows player 31.
        row(list, 1).performClick();
        await(() -> Integer.valueOf(31).equals(account.squad.get("gk1"))
                && StandIn.texts(tile(main, R.id.goalkeeper, 0)).get(0).equals(name(31)));
        assertEquals(Integer.valueOf(2), account.squad.get("gk2"));
    }

    @Test
    public void failedBenchChangesAreUndoneAndEndTheLoading() {
        State.Account account = newTeam("i5b_bench_faults");
        MainActivity main = launch(account);
        RecyclerView list = openBench(main, R.id.substitutes);
        String error = main.getString(R.string.general_error), def5 = name(52).split(" ")[1];
        View loading = ShadowDialog.getLatestDialog().findViewById(R.id.loading);
        // Both fault statuses are tried, and each failing request must end the same way.
        for (int status : new int[]{500, 0}) {
            StandIn.fault("sub.php", status);
            ShadowToast.reset();
            dragRow(list, 3, 4);
            // After a failed drag, the list puts def5 back in row 3 and shows the general error.
            await(() -> error.equals(ShadowToast.getTextOfLatestToast()) && StandIn.texts(row(list, 3)).contains(def5));
            assertEquals(View.GONE, loading.getVisibility());
            ShadowToast.reset();
            row(list, 1).performClick();
            await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, loading.getVisibility());
            StandIn.clearFaults();
        }
        // After both failed passes, the server's squad is unchanged: def5 is still 52 and gk1 is
        // still 2.
        assertEquals(Integer.valueOf(52), account.squad.get("def5"));
        assertEquals(Integer.valueOf(2), account.squad.get("gk1"));
    }

    @Test
    public void replacementModeMakesOneSubstitutionPerTouch() {
        State.Account account = newTeam("i5b_replace");
        MainActivity main = launch(account);
        // Opened from the bench button this time, where tapping a row enters replacement mode
        // instead of swapping at once.
        RecyclerView list = openBench(main, R.id.bench);
        row(list, 3).performClick();
        View panel = pitch(main).getView().findViewById(R.id.replacement_layout);
        await(() -> panel.getVisibility() == View.VISIBLE);
        // The replacement panel names the chosen bench player followed by " (", and the bench
        // button is hidden while the mode lasts.
        assertTrue(StandIn.texts(panel).stream().anyMatch(text -> text.startsWith(name(52) + " (")));
        assertEquals(View.GONE, pitch(main).getView().findViewById(R.id.bench).getVisibility());

        // one tap (press and release) on a starting defender brings the bench defender on once
        View starter = tile(main, R.id.defenders, 0);
        // A single press and release, so exactly one touch reaches the starting defender's tile.
        touch(starter, MotionEvent.ACTION_DOWN);
        touch(starter, MotionEvent.ACTION_UP);
        await(() -> panel.getVisibility() == View.GONE && StandIn.texts(tile(main, R.id.defenders, 0)).get(0).equals(name(52)));
        // Waiting another 2000 ms gives any repeated substitution from the same touch time to
        // reach the server. The squad then shows exactly one swap: def1 = 52 and def5 = 79.
        PitchTest.settleFor(2000);
        assertEquals(Integer.valueOf(52), account.squad.get("def1"));
        assertEquals(Integer.valueOf(79), account.squad.get("def5"));
    }
}
