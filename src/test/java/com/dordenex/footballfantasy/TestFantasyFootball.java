/*
 * Hooks the app into Robolectric's per-test lifecycle. onCreate resets FantasyFootball's static
 * fields, Picasso's singleton and ConnectivityReceiver's listener, then hands over to
 * FantasyFootball.onCreate. afterTest runs after each test method and drains the OkHttp dispatcher
 * of API_client_master's client. beforeTest and prepareTest do nothing.
 */
package com.dordenex.footballfantasy;

import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.squareup.picasso.Picasso;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's own Application for tests (robolectric.properties names it). All tests share one JVM, where static
 * state outlives each test's application: each test starts as a new process would, with FantasyFootball's
 * process-wide fields at their initial values and no Picasso singleton (onCreate may set it only once); then the
 * app's onCreate runs as usual. After each test, the stand-in's faults are cleared, and calls still in flight are
 * cancelled and waited for, so that their answers are not delivered into the next test.
 */
public class TestFantasyFootball extends FantasyFootball implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            // Picasso keeps its instance in the private static field singleton. Nulling it lets
            // the app's onCreate install a fresh one; Picasso.setSingletonInstance would otherwise
            // throw because an instance already exists.
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or written, the test fails at once instead of running
            // with the previous test's Picasso.
            throw new IllegalStateException(e);
        }
        // Assigned before super.onCreate, so the app's own start-up reads and fills these fields
        // from the same values a fresh process would have.
        teams = new ArrayList<>();
        countries = new HashMap<>();
        countriesList = new ArrayList<>();
        access_token = "";
        site_id = "";
        myTeam = null;
        shouldRefreshStore = false;
        league_name = "";
        config = null;
        budget = 0;
        // The listener is static, so without this the previous test's listener would still be
        // called.
        ConnectivityReceiver.connectivityReceiverListener = null;
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Faults are cleared first, so a later test never inherits a failing endpoint, even if the
        // wait below times out.
        StandIn.clearFaults();
        // The cast throws ClassCastException if the client is built on a call factory that is not
        // an OkHttpClient.
        Dispatcher dispatcher = ((OkHttpClient) API_client_master.getClient().callFactory()).dispatcher();
        dispatcher.cancelAll();
        // Waits up to 10 s, checking every 20 ms. A call still running after that is left behind
        // instead of hanging the run.
        long deadline = System.currentTimeMillis() + 10_000;
        while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The loop keeps polling until the calls end or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
    }
}
