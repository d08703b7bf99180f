package com.renvozo.smoothplus.edit;

import android.os.Looper;

import com.renvozo.smoothplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void backButtonCloses() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // a tap within the fast-tap interval of the clock's start would be dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }
}
