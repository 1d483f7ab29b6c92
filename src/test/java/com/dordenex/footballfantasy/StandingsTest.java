package com.dordenex.footballfantasy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.footballfantasy.Activities.MainActivity.MainActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.GroupListActivity;
import com.dordenex.footballfantasy.Activities.MainActivity.MyTeam.InnerFragments.MyGroups.GroupsFragment;
import com.dordenex.footballfantasy.Activities.SingleTeam.SingleTeamActivity;
import com.dordenex.footballfantasy.Activities.SplashActivity;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.server.State;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** My Team's groups tab and the standings lists (GroupListActivity). */
@RunWith(RobolectricTestRunner.class)
public class StandingsTest {

    /** Signs the account in (its token and the club list Login keeps) and goes from the launcher to the main screen. */
    static MainActivity launch(State.Account account) {
        StandIn.server();
        // These are the preferences a sign-in keeps, written under literal keys; the team list is
        // the server's own, serialized with Gson.
        FantasyFootball.preferences.putString("access_token", account.token);
        FantasyFootball.preferences.putString("league_name", "Test League");
        FantasyFootball.preferences.putString("teams", new Gson().toJson(StandIn.state().teamList()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The main activity is started from the intent the splash screen asked for, through up, so
        // its first answer waits until setup is done.
        MainActivity main = up(Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()));
        // The manager name matching the username marks the first answer as handled.
        await(() -> account.username.equals(text(main.getWindow().getDecorView(), R.id.manager_name)));
        StandIn.settle();
        return main;
    }

    /** Starts the screen; its first answer comes once the screen is up, as on a device (the stand-in answers holding the state's lock). */
    static <T extends Activity> T up(ActivityController<T> controller) {
        // setup runs while this thread holds the state's monitor, so a request the screen sends
        // can't be answered until setup returns and the lock is released.
        synchronized (StandIn.state()) {
            controller.setup();
        }
        return controller.get();
    }

    /** Lets the clock run on until the condition holds, for up to a minute of real time (answers come on OkHttp's thread). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // The condition is checked before the deadline, so it is always tried at least once;
            // the failure message carries the last toast, which shows a failed request's error.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // This is the same depth-first search as PitchTest.find, starting from a list of
            // fragments instead of a manager.
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // This throws if the view is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** My Team's groups tab: its five rows. */
    static ViewGroup groups(MainActivity main) {
        main.findViewById(R.id.my_groups_button).performClick();
        StandIn.settle();
        // This throws if no groups fragment is found; the rows sit under its view's R.id.root.
        return find(main.getSupportFragmentManager().getFragments(), GroupsFragment.class).getView().findViewById(R.id.root);
    }

    /** The shown row of the list that holds the text. */
    static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled out of view is not found and null
        // is answered.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger drag over the list from one height to another (fractions of its height). */
    static void drag(RecyclerView list, float from, float to) {
        long start = SystemClock.uptimeMillis();
        float x = list.getWidth() / 3f;
        // Four events go out 10 ms apart at a third of the width: down at from, a move halfway, a
        // move to to, and up at to. On a 1000 px list, drag(list, 0.8f, 0.2f) runs 800, 500, 200,
        // 200, pushing the content up toward the later rows.
        float[] ys = {from, (from + to) / 2, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(start, start + 10 * i, actions[i], x, ys[i] * list.getHeight(), 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // settle lets the scroll, and any paging request it set off, run.
        StandIn.settle();
    }

    static void click(View view) {
        view.performClick();
        StandIn.settle();
    }

    @Test
    public void groupsTabShowsTheStandingsAndOpensAGroup() {
        State state = StandIn.state();
        State.Account account = StandIn.newTeam("i6_groups");
        MainActivity main = launch(account);
        ViewGroup rows = groups(main);
        assertEquals(5, rows.getChildCount());
        String[][] expected = {{main.getString(R.string.overall), "overall"}, {"Round 1 Starters", "round_joined"},
                {main.getString(R.string.basic), "full_premium"}, {"United Kingdom", "country"}, {"Northbridge FC fans", "fans"}};
        for (int i = 0; i < 5; i++) {
            int[] places;
            synchronized (state) {
                // places[0] is the current place and places[1] the earlier one; they are read
                // under the state's lock because the server may be answering meanwhile.
                places = state.groupPlaces(expected[i][1], account);
            }
            View row = rows.getChildAt(i);
            assertEquals(expected[i][0], text(row, R.id.title));
            assertEquals(Functions.ordinal(places[0]) + " Place", text(row, R.id.overall_value));
            // trend_up for a climb (the place number fell)
            int trend = places[1] > places[0] ? R.drawable.trend_up : places[1] < places[0] ? R.drawable.trend_down : R.drawable.trend_right;
            // The drawable's resource id is read through its Robolectric shadow.
            assertEquals(trend, shadowOf(((ImageView) row.findViewById(R.id.trending_icon)).getDrawable()).getCreatedFromResId());
        }

        // Row 3 is the country group; its intent carries the title, group id "country" and the
        // account's country code as group_item.
        click(rows.getChildAt(3));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("United Kingdom Standings", intent.getStringExtra("title"));
        assertEquals("country", intent.getStringExtra("group_id"));
        assertEquals("GB", intent.getStringExtra("group_item"));
    }

    @Test
    public void trendsShowAClimbAsUpAndADropAsDown() {
        State state = StandIn.state();
        State.Account bruno = state.byUsername("bruno"), carla = state.byUsername("carla");
        synchronized (state) {
            // in the last round bruno passed carla
            assertTrue(state.groupPlaces("overall", bruno)[1] > state.groupPlaces("overall", bruno)[0]);
            assertTrue(state.groupPlaces("overall", carla)[1] < state.groupPlaces("overall", carla)[0]);
        }
        MainActivity main = launch(bruno);
        View overall = groups(main).getChildAt(0);
        assertEquals(R.drawable.trend_up, icon(overall.findViewById(R.id.trending_icon)));
        click(overall);
        // The standings activity is built from the intent the tab started, not launched by the
        // framework.
        AppCompatActivity standings = Robolectric.buildActivity(GroupListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = standings.findViewById(R.id.standing_list);
        await(() -> standings.findViewById(R.id.loading).getVisibility() == View.GONE);
        StandIn.settle();
        // Each row's form_icon follows the same up/down rule for every team in the list.
        assertEquals(R.drawable.trend_up, icon(row(list, bruno.team_name).findViewById(R.id.form_icon)));
        assertEquals(R.drawable.trend_down, icon(row(list, carla.team_name).findViewById(R.id.form_icon)));
    }

    static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void standingsListPagesExpandsSwitchesGroupsAndOpensATeam() {
        State state = StandIn.state();
        // a fans group of more than two pages, the user's place on the second: fans of Westmoor Rovers, from France
        List<State.Account> fans = new ArrayList<>();
        State.Account account = null;
        try {
            // 211 extra accounts on top of the existing ones make a fans group of more than two
            // pages; all share club id 5 and country FR, except number 150, the user, who is from
            // GB.
            for (int i = 0; i < 211; i++) {
                State.Account fan = StandIn.newTeam("i6_fan" + i);
                fan.favteam_id = "5";
                fan.country_id = "FR";
                if (i == 150) {
                    fan.country_id = "GB";
                    account = fan;
                } else {
                    fans.add(fan);
                }
            }
            State.Account me = account;
            int place, size;
            synchronized (state) {
                place = state.groupPlaces("fans", me)[0];
                size = state.group("fans", me).size();
            }
            // first is the start of the user's hundred: place 157 gives first 100.
            int first = place - place % 100;

            MainActivity main = launch(me);
            click(groups(main).getChildAt(4));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("Westmoor Rovers Fans Standings", intent.getStringExtra("title"));
            AppCompatActivity standings = Robolectric.buildActivity(GroupListActivity.class, intent).setup().get();
            RecyclerView list = standings.findViewById(R.id.standing_list);
            View loading = standings.findViewById(R.id.loading);
            await(() -> loading.getVisibility() == View.GONE);
            StandIn.settle();
            // the page from the user's hundred, scrolled to the user's row
            assertEquals(100, list.getAdapter().getItemCount());
            assertEquals(String.valueOf(place), text(row(list, me.team_name), R.id.standing));
            assertEquals("Westmoor Rovers Fans Standings", standings.getSupportActionBar().getTitle());

            // the next page at the bottom, the earlier ranks at the top
            list.scrollToPosition(99);
            StandIn.settle();
            drag(list, 0.8f, 0.2f);
            // The next page runs to the last rank, so the list then holds ranks first to size:
            // with first 100 and size 230 that is 131 rows.
            await(() -> list.getAdapter().getItemCount() == size - first + 1);
            list.scrollToPosition(0);
            StandIn.settle();
            drag(list, 0.2f, 0.8f);
            // The earlier ranks then fill the top, so all size rows are shown and row 0 is rank 1.
            await(() -> list.getAdapter().getItemCount() == size);
            list.scrollToPosition(0);
            StandIn.settle();
            assertEquals("1", text(list.getChildAt(0), R.id.standing));

            // a row expands to its country and fans buttons; its info opens the team, the user's own row doesn't
            View other = list.getChildAt(1);
            String otherName = text(other, R.id.team_name);
            // The row is looked up again by team name after the click, since expanding may rebind
            // the list's views.
            click(other.findViewById(R.id.item_layout));
            other = row(list, otherName);
            assertEquals(View.VISIBLE, other.findViewById(R.id.additional_fields).getVisibility());
            assertEquals("France", text(other, R.id.button1));
            assertEquals("Westmoor Rovers", text(other, R.id.button2));
            click(other.findViewById(R.id.info));
            Intent team = shadowOf(standings).getNextStartedActivity();
            assertEquals(SingleTeamActivity.class.getName(), team.getComponent().getClassName());
            assertEquals(otherName, team.getStringExtra("team_name"));
            // newTeam names the team after the username plus " FC", so stripping that suffix gives
            // the username, and with it the account whose id the intent must carry.
            assertEquals(state.byUsername(otherName.replace(" FC", "")).id, team.getStringExtra("team_id"));
            // With the list starting at rank 1, the user's row sits at position place - 1.
            list.scrollToPosition(place - 1);
            StandIn.settle();
            click(row(list, me.team_name).findViewById(R.id.info));
            // Info on the user's own row starts no activity.
            assertNull(shadowOf(standings).getNextStartedActivity());

            // the country button switches to that country's standings, the fans button to that club's fans
            list.scrollToPosition(0);
            StandIn.settle();
            // The user is from GB, so the France list must not hold the user's row.
            click(row(list, otherName).findViewById(R.id.button1));
            await(() -> loading.getVisibility() == View.GONE && "France Standings".equals(standings.getSupportActionBar().getTitle()));
            StandIn.settle();
            assertTrue(list.getChildCount() > 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                assertEquals("France", text(list.getChildAt(i), R.id.button1));
            }
            assertNull(row(list, me.team_name));
            // Expanding row 0 shows its buttons; button2 then switches back to the club's fans,
            // where the user's place is unchanged.
            click(list.getChildAt(0).findViewById(R.id.item_layout));
            click(list.getChildAt(0).findViewById(R.id.button2));
            await(() -> loading.getVisibility() == View.GONE
                    && "Westmoor Rovers Fans Standings".equals(standings.getSupportActionBar().getTitle()));
            StandIn.settle();
            assertEquals(String.valueOf(place), text(row(list, me.team_name), R.id.standing));
        } finally {
            synchronized (state) {
                // The accounts in fans are taken out of the shared state under its lock, even when
                // an assertion failed.
                state.accounts.removeAll(fans);
            }
        }
    }

    @Test
    public void standingsListPagesOnAfterFailedPagesASwitchAndTheTrimmedTop() throws InterruptedException {
        State state = StandIn.state();
        // fans of Westmoor Rovers from France; the user, from Germany, on the second hundred
        List<State.Account> fans = new ArrayList<>();
        try {
            // All 211 accounts go into fans, the user (number 150, from DE) included, so the
            // finally block removes every one of them.
            for (int i = 0; i < 211; i++) {
                fans.add(StandIn.newTeam("i17_fan" + i));
                fans.get(i).favteam_id = "5";
                fans.get(i).country_id = i == 150 ? "DE" : "FR";
            }
            State.Account me = fans.get(150);
            int size;
            synchronized (state) {
                size = state.group("fans", me).size();
                // place / 100 == 1 puts the user between ranks 100 and 199, so the list opens on
                // the second hundred.
                assertEquals(1, state.groupPlaces("fans", me)[0] / 100);
            }
            MainActivity main = launch(me);
            click(groups(main).getChildAt(4));
            AppCompatActivity standings = Robolectric.buildActivity(GroupListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView list = standings.findViewById(R.id.standing_list);
            View loading = standings.findViewById(R.id.loading);
            await(() -> loading.getVisibility() == View.GONE);

            // pages that fail at either end (an error status, a lost connection) add nothing and leave paging on
            for (int status : new int[]{500, 0}) {
                StandIn.fault("group.php", status);
                page(list, false);
                page(list, true);
                // Both paging indicators going back to GONE shows each failed request has
                // finished, and the row count stays at 100.
                await(() -> standings.findViewById(R.id.load_previous).getVisibility() == View.GONE
                        && standings.findViewById(R.id.load_more).getVisibility() == View.GONE);
                assertEquals(100, list.getAdapter().getItemCount());
                // Clearing the fault before the next step lets paging work again, which the later
                // steps rely on.
                StandIn.clearFaults();
            }

            // the ranks before: the page from rank 1, trimmed to the rows above
            page(list, false);
            // The page before is asked from rank 1 and trimmed to the 99 ranks above the list's
            // first row, giving 100 + 99 = 199 rows.
            await(() -> list.getAdapter().getItemCount() == 199);

            // the page after, still on its way when the country button switches the list, is dropped
            list.scrollToPosition(198);
            StandIn.settle();
            // Position 198 is the last of the 199 rows, so the coming drag at the bottom asks for
            // the next page; the country button is taken now, from a row on screen.
            View country = list.getChildAt(1).findViewById(R.id.button1);
            // The drag runs under the state's lock, so the page request it sends can't be answered
            // during it.
            synchronized (state) {
                drag(list, 0.8f, 0.2f);
            }
            // Once the lock is released the answer can arrive on the network thread, but handling
            // it waits for the main looper, which doesn't run during the sleep, so the click below
            // switches the list first.
            Thread.sleep(1500);
            click(country);
            await(() -> loading.getVisibility() == View.GONE && "France Standings".equals(standings.getSupportActionBar().getTitle()));
            StandIn.settle();
            // The late page is dropped: the France list holds only its own first hundred rows.
            assertEquals(100, list.getAdapter().getItemCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                assertEquals("France", text(list.getChildAt(i), R.id.button1));
            }

            // back to the fans: from the trimmed top the ranks after follow on
            click(list.getChildAt(0).findViewById(R.id.item_layout));
            click(list.getChildAt(0).findViewById(R.id.button2));
            await(() -> loading.getVisibility() == View.GONE && "Westmoor Rovers Fans Standings".equals(standings.getSupportActionBar().getTitle()));
            // From the trimmed top, the page before again gives 199 rows, and the page after then
            // brings the list up to the group's size.
            page(list, false);
            await(() -> list.getAdapter().getItemCount() == 199);
            page(list, true);
            await(() -> list.getAdapter().getItemCount() == size);
        } finally {
            synchronized (state) {
                state.accounts.removeAll(fans);
            }
        }
    }

    /** Drags at the list's top (the ranks before) or its bottom (the ranks after). */
    static void page(RecyclerView list, boolean after) {
        // It scrolls to the last row for the ranks after, or to row 0 for the ranks before, then
        // drags up or down from there.
        list.scrollToPosition(after ? list.getAdapter().getItemCount() - 1 : 0);
        StandIn.settle();
        drag(list, after ? 0.8f : 0.2f, after ? 0.2f : 0.8f);
    }
}
