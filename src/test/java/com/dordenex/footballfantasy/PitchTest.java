package com.dordenex.footballfantasy;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The line-up (SettingsFragment): the pitch, the player bubble and its actions. */
@RunWith(RobolectricTestRunner.class)
public class PitchTest {

    /** A new account with a complete team: a copy of alice's squad, playing since round 1. */
    static State.Account newTeam(String name) {
        State state = StandIn.state();
        synchronized (state) {
            State.Account model = state.byUsername("alice");
            State.Account account = state.newAccount();
            account.username = name;
            account.password = "secret1";
            account.real_name = "Manager " + name;
            account.team_name = name + " FC";
            account.country_id = model.country_id;
            account.favteam_id = model.favteam_id;
            account.squad.putAll(model.squad);
            account.formation = model.formation;
            account.captain = model.captain;
            account.vice_captain = model.vice_captain;
            account.starting_round = "1";
            account.budget = state.startBudget - state.squadValue(account);
            account.team_complete = true;
            return account;
        }
    }

    /** Signs the account in (token saved) and goes from the launcher to the main screen with the pitch drawn. */
    static MainActivity launch(State.Account account) {
        StandIn.server();
        FantasyFootball.preferences.putString("access_token", account.token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.waitFor(() -> pitch(main) != null && row(main, R.id.goalkeeper).getChildCount() == 1);
        StandIn.settle();
        return main;
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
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
        return pitch(main).getView().findViewById(id);
    }

    /** The tile of a line's i-th starter (R.id.strikers, midfielders, defenders, goalkeeper). */
    static View tile(MainActivity main, int line, int i) {
        return row(main, line).getChildAt(i);
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void explore() {
        State.Account account = newTeam("i5b_explore");
        MainActivity main = launch(account);
        View root = pitch(main).getView();
        System.out.println("PITCH " + StandIn.texts(root));
        View mf1 = tile(main, R.id.midfielders, 1);
        System.out.println("size " + mf1.getWidth() + "x" + mf1.getHeight());
        touch(mf1, MotionEvent.ACTION_DOWN);
        touch(mf1, MotionEvent.ACTION_UP);
        StandIn.settle();
        System.out.println("PITCH2 " + StandIn.texts(root));
    }
}
