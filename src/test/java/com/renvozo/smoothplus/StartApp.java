/*
 * Follows the chain of screens from the launcher intent through a first run and then a later run.
 * The later run starts from whatever the first run stored. The last activity reached is the one
 * drawn to the image file.
 */
package com.renvozo.smoothplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: starts the app in its host, Robolectric, as a device's
 * launcher would (a first run, then a later run), prints each screen it reaches and writes a PNG of
 * the last one to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Holds the last activity reached across both runs; the drawing at the end uses it.
        Activity screen = null;
        for (String run : new String[]{"first run", "later run"}) {
            System.out.println("== " + run);
            // Resolved from the package manager, as a launcher does, so the manifest's launcher
            // entry is what is tested.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Each screen is built from the intent the previous one started, until a screen starts
            // nothing.
            while (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
                System.out.println("screen: " + type.getSimpleName());
                // Two seconds of looper time let timed navigation, such as a delayed start, fire
                // before the next intent is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        View view = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches what the screen
        // drew.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
