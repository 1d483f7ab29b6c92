package com.dordenex.footballfantasy;

import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's own Application for tests (robolectric.properties names it). All tests share one JVM, where static
 * state outlives each test's application: each test starts as a new process would, with FantasyFootball's
 * process-wide fields at their initial values and no Picasso singleton (onCreate may set it only once); then the
 * app's onCreate runs as usual.
 */
public class TestFantasyFootball extends FantasyFootball {

    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        ConnectivityReceiver.connectivityReceiverListener = null;
        super.onCreate();
    }
}
