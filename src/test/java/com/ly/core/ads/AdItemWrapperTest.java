/*
 * Drives TestAd through AdItemWrapper's load, show and close callbacks and reads what reached the
 * native side from SDK properties. Each event's arguments are joined with commas: source, ad type,
 * placement, ecpm, error code, message. The second test pins the state rules: which calls are
 * dropped and which report error 1001 or 3002. The last test starts a local StubServer and checks
 * the uploaded show fields. System here is the SDK's com.ly.core.System, so clock calls are
 * written as java.lang.System.
 */
package com.ly.core.ads;

import static org.junit.Assert.*;

import com.ly.SdkTest;
import com.ly.child.ads.AdError;
import com.ly.core.System;
import com.ly.core.jni.JSystem;
import com.ly.stub.StubServer;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AdItemWrapperTest extends SdkTest {
    /** What the native side last got for that event, then cleared. */
    private static String take(String event) {
        // Clearing after each read lets a later empty result show that an event was not sent
        // again.
        String args = System.getProperty(event);
        JSystem.nativeSetProperty(event, "");
        return args == null ? "" : args;
    }

    @Test
    public void eachEventReachesTheNativeSide() {
        TestAd ad = new TestAd("banner", 42);
        // loadAd with a null context still reaches load(); the final check counts three loads, two
        // shows and one destroy.
        ad.loadAd(null);
        ad.onLoadFail(new AdError(7, "no fill"));
        assertEquals("TestAds,banner,place1,0,7,no fill", take("onLoadFail"));
        ad.loadAd(null);
        ad.onLoadSuccess();
        assertEquals("TestAds,banner,place1,0,0,", take("onLoadSuccess"));
        ad.showAd(null);
        ad.onShowFailed(new AdError(8, "no view"));
        assertEquals("TestAds,banner,place1,0,8,no view", take("onShowFailed"));
        ad.loadAd(null);
        ad.onLoadSuccess();
        ad.showAd(null);
        ad.onShowSuccess();
        // The ecpm appears on the param and in onShowSuccess only after the main looper runs, so
        // that part of the show report is posted.
        ShadowLooper.idleMainLooper();
        assertEquals(42, ad.getAdParam().getPreEcpm());
        assertEquals("TestAds,banner,place1,42,0,", take("onShowSuccess"));
        ad.onClicked();
        ad.onReward();
        ad.onClosed();
        ad.destroyAd();
        // The events after the show carry the ecpm 42; the native name for onClosed is onClose.
        for (String event : new String[]{"onClicked", "onReward", "onClose"}) {
            assertEquals("TestAds,banner,place1,42,0,", take(event));
        }
        assertEquals("3 2 1", ad.loads + " " + ad.shows + " " + ad.destroys);
    }

    @Test
    public void stateRules() {
        TestAd ad = new TestAd("video", 0);
        // A show before any load is ignored and reports no failure.
        ad.showAd(null);
        assertEquals("", take("onLoadFail"));
        ad.loadAd(null);
        // A second load while one is pending reports 1001.
        ad.loadAd(null);
        assertTrue(take("onLoadFail").contains(",1001,"));
        ad.onLoadSuccess();
        ad.onLoadSuccess();
        assertTrue(ad.isLoadSuccess() && !take("onLoadSuccess").isEmpty() && take("onLoadSuccess").isEmpty());
        // Loading again after a success reports 1001 and leaves the ad in the load-fail state.
        ad.loadAd(null);
        assertTrue(ad.isLoadFail() && take("onLoadFail").contains(",1001,"));
        ad.loadAd(null);
        ad.showAd(null);
        assertTrue(ad.isLoadFail() && take("onLoadFail").contains(",3002,"));
        ad.loadAd(null);
        ad.onLoadSuccess();
        ad.showAd(null);
        // The second show while one is showing fails with 3002; the first still reached show(), so
        // shows ends at 1.
        ad.showAd(null);
        assertTrue(ad.isShowFail() && ad.isShow() && take("onShowFailed").contains(",3002,"));
        ad.destroyAd();
        assertTrue(ad.isShowFail());
        assertEquals("3 1 1", ad.loads + " " + ad.shows + " " + ad.destroys);

        ad.onReward();
        ad.onClosed();
        ad.loadAd(null);
        ad.onLoadSuccess();
        ad.showAd(null);
        ad.onShowSuccess();
        ad.destroyAd();
        assertTrue(ad.isClosed());
        take("onReward");
        take("onClose");
        // After the ad has closed, a reward is not reported; a close still is, but the one after
        // that is not.
        ad.onReward();
        ad.onClosed();
        ad.onClosed();
        assertEquals("", take("onReward"));
        assertEquals("TestAds,video,place1,0,0,", take("onClose"));
        ad.onClosed();
        assertEquals("", take("onClose"));
    }

    @Test
    public void eachShowOfTheFourTypesIsUploadedSigned() throws Exception {
        StubServer server = StubServer.start();
        // Five types are shown, but only four distinct ad_type values are expected among the
        // uploads.
        for (String type : new String[]{"native", "splash", "banner", "interstitial", "video"}) {
            TestAd.shown(type, 42);
        }
        // Uploads come from another thread, so this polls for up to 10 s of real time for four of
        // them.
        long deadline = java.lang.System.currentTimeMillis() + 10000;
        while (server.getUploads().size() < 4 && java.lang.System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        Set<Integer> types = new TreeSet<>();
        for (JSONObject upload : server.getUploads()) {
            types.add(upload.getInt("ad_type"));
        }
        assertEquals("[1, 2, 4, 5]", types.toString());
        String[] fields = {"device_id", "stub-device-0001", "app_id", "10086", "channel_id", "official", "trackingIO_appkey",
                "stub-trackingio-key", "trackingIO_deviceId", Tracking.getDeviceId(), "ad_ecpm", "42", "ad_source", "TestAds",
                "ad_source_appId", "app1", "ad_source_placementId", "place1"};
        for (int i = 0; i < fields.length; i += 2) {
            // Only the first upload's fields are compared with the expected name/value pairs.
            assertEquals(fields[i + 1], server.getUploads().get(0).getString(fields[i]));
        }
        server.stop();
    }
}
