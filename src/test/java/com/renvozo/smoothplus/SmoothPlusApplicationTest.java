/*
 * Checks that the host runs SmoothPlusApplication as the app class and that the Facebook SDK is
 * initialised at startup.
 */
package com.renvozo.smoothplus;

import com.facebook.FacebookSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SmoothPlusApplicationTest {

    @Test
    public void startsWithFacebookSdkOffline() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmoothPlusApplication);
        assertTrue(FacebookSdk.isInitialized());
    }
}
