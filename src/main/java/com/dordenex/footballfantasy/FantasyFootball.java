package com.dordenex.footballfantasy;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.dordenex.footballfantasy.POJOs.Team;
import com.dordenex.footballfantasy.POJOs.TeamCompleteInfo;
import com.dordenex.footballfantasy.POJOs.TeamConfig;
import com.dordenex.footballfantasy.Utilities.ConnectivityReceiver;
import com.dordenex.footballfantasy.Utilities.Country;
import com.dordenex.footballfantasy.Utilities.Functions;
import com.dordenex.footballfantasy.Utilities.Prefs;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Process-wide state is kept in static fields. Every activity and fragment reads and writes the
 * same values, with no locking.
 */
public class FantasyFootball extends Application {
    public static Prefs preferences;
    public static List<Team> teams = new ArrayList<>();
    public static HashMap<String, String> countries = new HashMap<>();
    public static ArrayList<Country> countriesList = new ArrayList<>();
    public static String access_token = "";
    /**
     * Empty until onCreate fills it from R.string.app_league. Android runs Application.onCreate
     * before any activity is created.
     */
    public static String site_id = "";        // variable shared for all API calls
    public static TeamCompleteInfo myTeam;
    public static boolean shouldRefreshStore;
    public static String league_name = "";
    public static TeamConfig config;
    public static double budget;

    @Override
    public void onCreate(){
        super.onCreate();

        // Initializing Crashlytics
        Fabric.with(this, new Crashlytics());

        // Initializing SharedPreferences
        preferences = new Prefs(this);

        Functions.StaticCountryList(this);

        // Initializing default font-style
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/reg.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        // Initializing PICASSO library and setting the desired caching size
        Picasso.Builder builder = new Picasso.Builder(this);
        // The second argument is the disk cache limit in bytes. Integer.MAX_VALUE is 2147483647,
        // about 2 GB, so the image cache is effectively unbounded.
        builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        // Must run before any other use of Picasso, because setSingletonInstance throws
        // IllegalStateException once a singleton exists.
        Picasso.setSingletonInstance(builder.build());

        // Site id available to the entire app
        site_id = this.getString(R.string.app_league);
    }

    /**
     * Sets the listener that receives network connectivity state changes
     * @param listener The listener to monitor the network connectivity state change
     */
    public static void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // Only one listener is held, and each call replaces the previous one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
