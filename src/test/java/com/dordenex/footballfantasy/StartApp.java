/*
 * Starts StandIn.server(), then builds the app's launcher activity under Robolectric and follows
 * each activity it starts, for up to five hops. The last activity built is the one drawn. Its
 * decor view is drawn into a bitmap that is written to target/screen.png. The activity's class
 * name and each of its texts are then printed.
 */
package com.dordenex.footballfantasy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part (README): the stand-in server, the launcher activity under Robolectric, the
 * routing followed, then target/screen.png and the screen's texts. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // At most five hops. The loop ends early once an activity starts nothing, and any intent
        // left by the fifth activity is not followed.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            // The class comes from the intent's component, and asSubclass makes a component that
            // is not an Activity fail here with a ClassCastException.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            StandIn.settle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the Config qualifiers fix at
        // 360x640 dp at xhdpi (twice that in pixels). ARGB_8888 keeps full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : StandIn.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
