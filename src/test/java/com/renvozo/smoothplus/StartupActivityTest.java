/*
 * Checks the startup screen's routing. On a first run it goes to the guide at once. On a later run
 * it goes home after a delay.
 */
package com.renvozo.smoothplus;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void firstRunOpensGuideLaterRunOpensHomeAfterDelay() {
        StartupActivity first = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // A second start in the same test counts as a later run; nothing is started until 1000 ms
        // of looper time pass.
        StartupActivity later = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
