/*
 * Checks where the guide's enter button leads. A plain start goes to the home screen. A start from
 * About only closes the guide.
 */
package com.renvozo.smoothplus;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Builds the guide and lets 2 s of main-looper time run so delayed work is done. It then
     * clicks the enter button on the second page view (index 1) and returns the activity.
     */
    private GuideActivity enter(Intent intent) {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        guide.pageViews.get(1).findViewById(R.id.guide_enter_btn).performClick();
        return guide;
    }

    @Test
    public void enterOpensHomeOrClosesWhenFromAbout() {
        // With no extra, enter must start HomeActivity flagged as coming from the guide, and
        // finish the guide.
        GuideActivity guide = enter(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(HomeActivity.EXTRA_FROM_GUIDE_KEY, false));
        assertTrue(guide.isFinishing());

        // With the about extra set, no activity is started; the guide only finishes, which leaves
        // the About screen beneath it.
        guide = enter(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra(GuideActivity.EXTRA_FROM_ABOUT_KEY, true));
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());
    }
}
