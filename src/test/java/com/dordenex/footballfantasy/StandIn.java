package com.dordenex.footballfantasy;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenex.footballfantasy.server.FantasyServer;
import com.dordenex.footballfantasy.server.State;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the stand-in server (started once, address set in fantasy.master_url) and main-looper waits. */
public final class StandIn {

    /**
     * The field is static, so one server and its state last across test classes in the same JVM.
     */
    private static FantasyServer server;

    private StandIn() {
    }

    /**
     * The method is synchronized so two callers can't start two servers; if construction or start
     * throws, server stays null and the next call tries again.
     */
    public static synchronized FantasyServer server() {
        if (server == null) {
            try {
                server = new FantasyServer(State.load());
                // Port 0 lets the system pick a free port; the URL is built from the port that
                // start answers and must be set before the app reads it.
                System.setProperty("fantasy.master_url", "http://127.0.0.1:" + server.start(0) + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Makes an endpoint (e.g. "login.php") answer with an HTTP error status, or drop the connection (0), until the test ends. */
    public static void fault(String endpoint, int status) {
        // The status stays in the server's map until clearFaults: 0 means a dropped connection,
        // and any other value is the status answered.
        server().faults.put(endpoint, status);
    }

    static synchronized void clearFaults() {
        // Before any server exists there are no faults to clear.
        if (server != null) {
            server.faults.clear();
        }
    }

    public static State state() {
        return server().state;
    }

    /** A new account whose complete team is a copy of alice's, playing since round 1. */
    public static State.Account newTeam(String name) {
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
            account.exp = 230;
            // The budget left is the start budget less the copied squad's value, as for a team
            // that bought the same players.
            account.budget = state.startBudget - state.squadValue(account);
            account.team_complete = true;
            return account;
        }
    }

    /** Stores what a sign-in stores (token, name, club list, league name), as LoginActivity does. */
    public static void signIn(State.Account account) {
        // Only preferences are written and no login request is made, so the screens start as if a
        // sign-in had already happened.
        FantasyFootball.preferences.putString(Constants.ACCESS_TOKEN, account.token);
        FantasyFootball.preferences.putString(Constants.USERNAME, account.username);
        FantasyFootball.preferences.putString(Constants.TEAMS, new com.google.gson.Gson().toJson(state().teamList()));
        FantasyFootball.preferences.putString(Constants.LEAGUE_NAME,
                org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on OkHttp's thread first). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < deadline) {
            // idle runs only what is due now and never moves the clock, unlike PitchTest.await, so
            // delayed work is left waiting.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached");
    }

    /** Lets pending answers and posted work run for a while. */
    public static void settle() {
        // Fifteen passes with 20 ms real sleeps, about 0.3 s, let network answers be posted and
        // handled; the final idleFor then runs timers due within one second of looper time.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Every text shown (visible) under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and the list follows depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
