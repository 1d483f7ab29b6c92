/*
 * Checks a cold start with no stored token. The application has loaded the site id and the country
 * list, the launcher intent resolves to the splash screen, and the splash starts the sign-in
 * screen. The test then builds that sign-in screen from the started intent and checks that its
 * username, password, sign-in and sign-up controls exist.
 */
package com.dordenex.footballfantasy;

import android.content.Intent;
import android.widget.Button;

import com.dordenex.footballfantasy.Activities.LoginActivity;
import com.dordenex.footballfantasy.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherWithNoTokenOpensSignIn() {
        StandIn.server();
        // FantasyFootball.onCreate has run: the site id and the country list
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_league), FantasyFootball.site_id);
        assertFalse(FantasyFootball.countriesList.isEmpty());

        // Resolves the launcher intent through the package manager, so the test follows the
        // manifest's launcher entry rather than naming the splash class directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        StandIn.settle();

        // getNextStartedActivity removes the intent from the queue. With no stored token, the
        // settled splash must have started sign-in.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.username));
        assertNotNull(login.findViewById(R.id.password));
        // The sign-in control must be a Button, not just any view with that id.
        assertEquals(Button.class.isInstance(login.findViewById(R.id.signin_bt)), true);
        assertNotNull(login.findViewById(R.id.sign_up));
    }
}
