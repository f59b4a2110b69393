/*
 * Checks when the analytics manager turns TrackingIO on and fires event_11, feeding it ad shows
 * with chosen ecpm values through TestAd.shown. restart writes the seven TrackingIO_ keys, then
 * clears the AnalyticsManager singleton by reflection. getInstance then builds a new manager that
 * reads them again. The enabled state is still on after such a restart, as the second test shows.
 */
package com.ly.core.ads;

import static com.ly.core.ads.TestAd.shown;
import static org.junit.Assert.*;

import com.ly.SdkTest;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.jni.JSystem;
import com.ly.plugins.analytics.TrackingIO;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TrackingIOTest extends SdkTest {
    private static final String[] KEYS = {"videoEcpmReport", "videoEcpmReport2", "videoInvalidNum", "videoInvalidNum2",
            "interstitialInvalidNum", "revenueThreshold", "activateTimeToEndUpTime"};

    /** Configures the thresholds in the order of KEYS (the rest absent) and restarts the analytics, as a new process would. */
    private static AnalyticsManager restart(String... values) throws Exception {
        for (int i = 0; i < KEYS.length; i++) {
            JSystem.nativeSetProperty("TrackingIO_" + KEYS[i], i < values.length ? values[i] : "");
        }
        Field instance = AnalyticsManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        TrackingIO.events.clear();
        return AnalyticsManager.getInstance();
    }

    @Test
    public void withNothingConfiguredTheFirstVideoTurnsItOnUntilTheWindowCloses() throws Exception {
        // Only activateTimeToEndUpTime is set; the 2.1 s sleep below outlasts that window.
        AnalyticsManager analytics = restart("", "", "", "", "", "", "2");
        shown("banner", 10);
        assertFalse(analytics.isEnableTrackingIO());
        // The first video show turns tracking on, fires event_11 and registers the Tracking device
        // id as the account.
        shown("video", 0);
        assertTrue(analytics.isEnableTrackingIO());
        assertEquals("[event_11]", TrackingIO.events.toString());
        assertEquals(Tracking.getDeviceId(), Tracking.getRegisteredAccountID());
        // An account set elsewhere is kept: the next video fires again but does not overwrite it.
        Tracking.setRegisterWithAccountID("other");
        shown("video", 0);
        assertEquals(2, TrackingIO.events.size());
        assertEquals("other", Tracking.getRegisteredAccountID());

        // Past the window, further videos fire nothing, yet the video show count is expected to
        // reach 3.
        Thread.sleep(2100);
        shown("video", 0);
        shown("video", 0);
        assertEquals(2, TrackingIO.events.size());
        assertEquals(3, analytics.getTrackingIOVideoShowNum());
    }

    @Test
    public void theSecondSetTurnsItOnAndEveryThresholdFiresEvent11() throws Exception {
        String[] thresholds = {"100", "50", "1", "1", "1", "300"};
        AnalyticsManager analytics = restart(thresholds);
        // Snapshots the start count so only the one new TrackingIO start is checked.
        int inits = TrackingIO.inits;
        shown("video", 60);
        shown("interstitial", 500);
        assertFalse(analytics.isEnableTrackingIO());
        // Only this second video, with ecpm 40, turns tracking on; the video at 60 and the
        // interstitial at 500 did not.
        shown("video", 40);
        assertTrue(analytics.isEnableTrackingIO());
        assertEquals(inits + 1, TrackingIO.inits);

        analytics = restart(thresholds);
        assertTrue(analytics.isEnableTrackingIO());
        shown("interstitial", 10);
        shown("interstitial", 10);
        shown("video", 100);
        shown("banner", 500);
        // No event fires until the video with ecpm 160 below.
        assertEquals("[]", TrackingIO.events.toString());
        shown("video", 160);
        assertEquals("[event_11]", TrackingIO.events.toString());
        assertEquals(300, analytics.getTrackingIORevenue());
        assertEquals(820, analytics.getLTVSum());
    }
}
