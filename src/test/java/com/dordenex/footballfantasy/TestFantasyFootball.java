package com.dordenex.footballfantasy;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app's own Application for tests (robolectric.properties names it): all tests share one JVM, where Picasso's
 * singleton outlives each test's application, and FantasyFootball.onCreate may set it only once. It is cleared
 * before the app's onCreate runs as usual.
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
        super.onCreate();
    }
}
