/*
 * Drives AdsApiImpl call by call and checks that each one reaches the native side. The native side
 * records what it was given as properties, read back with getProperty, and JAd holds the context
 * and container of an opened ad. Callbacks write into a list together with whether they ran on the
 * main looper, so the test can check that they are held back until that looper is idled. The
 * second test checks the ad container laid over the game view, handing focus back to the game, and
 * opening or skipping the splash through PluginUtil.
 */
package com.ly.core.bridge;

import static com.ly.core.System.getProperty;
import static org.junit.Assert.*;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.SdkTest;
import com.ly.child.PluginUtil;
import com.ly.core.ads.AdManager;
import com.ly.core.bridge.callback.OpenAdCallback;
import com.ly.core.bridge.obj.IContentAdParam;
import com.ly.core.bridge.obj.INativeAd;
import com.ly.core.jni.JAd;
import com.ly.core.jni.JSystem;
import com.torsavo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsApiImplTest extends SdkTest {
    @Test
    public void eachCallReachesTheNativeSide() throws Exception {
        final AdsApiImpl ads = new AdsApiImpl();
        // Key and value pairs stored as "ad.video.<key>" properties. Only the "video" position is
        // given readiness, a native count of 3 and the content-ad fields, so "banner" reads as not
        // ready.
        String[] answers = {"ready", "1", "reward", "1", "nativeCount", "3", "adType", "video", "adAgentName", "TestAds", "appId", "app1", "placementId", "place1"};
        for (int i = 0; i < answers.length; i += 2) {
            JSystem.nativeSetProperty("ad.video." + answers[i], answers[i + 1]);
        }
        assertTrue(ads.isAdReady("video") && !ads.isAdReady("banner"));
        ads.openAd(null, "banner", null);
        ads.closeAd("banner");
        ads.closeAllBannerAd();
        // Each call records the position it was given; closeAllBannerAd takes no position and
        // records 1.
        assertEquals("banner banner 1", getProperty("openAd") + " " + getProperty("closeAd") + " " + getProperty("closeAllBannerAd"));

        final List<String> heard = new ArrayList<>();
        final OpenAdCallback callback = new OpenAdCallback() {
            public void onOpenAdResult(boolean isSuccess) {
                heard.add(Looper.getMainLooper().isCurrentThread() + " open " + isSuccess);
            }

            public void onAdClosed(boolean isReward) {
                heard.add(Looper.getMainLooper().isCurrentThread() + " closed " + isReward);
            }
        };
        // openAd is called from a thread other than main. The native side gets "video" under
        // "openAd2" before the thread ends, but the callbacks are only queued, so heard is still
        // empty after join.
        Thread game = new Thread(() -> ads.openAd(null, "video", callback));
        game.start();
        game.join();
        assertEquals("video", getProperty("openAd2"));
        assertTrue(heard.isEmpty());
        // Idling the main looper delivers the queued video callbacks; their entries start with
        // "true" because they run on the main thread.
        ShadowLooper.idleMainLooper();

        Application app = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(app);
        // Width 0 and height -1 are dropped: neither the load nor the open is recorded, which
        // gives "null null".
        ads.loadExpressAd("express", 0, 30);
        ads.openExpressAd(app, "express", 100, -1, container, callback);
        assertEquals("null null", getProperty("loadExpressAd") + " " + getProperty("openExpressAd"));
        ads.loadExpressAd("express", 100, 30);
        ads.openExpressAd(app, "express", 100, 30, container, callback);
        ShadowLooper.idleMainLooper();
        // With width 100 and height 30, both calls record the name followed by the two sizes
        // negated, and the open record adds ",0,0" after them.
        assertEquals("express,-100,-30 express,-100,-30,0,0", getProperty("loadExpressAd") + " " + getProperty("openExpressAd"));
        assertTrue(JAd.getOpenAdContext("express") == app && JAd.getOpenAdContainer("express") == container);
        // In order: the video's successful open, its close with a reward, then an open reported as
        // failed that comes after the express calls, all on the main thread.
        assertEquals("[true open true, true closed true, true open false]", heard.toString());

        IContentAdParam param = ads.getContentAdParam("video");
        assertEquals("video video TestAds app1 place1", String.join(" ", param.getAdPositionName(), param.getAdType(),
                param.getThridSdkName(), param.getThridSdkAppId(), param.getThridSdkPlacementId()));
        JSystem.nativeSetProperty("ad.banner.adType", "banner");
        // Setting only adType for banner is not enough; getContentAdParam still returns null for
        // it.
        assertNull(ads.getContentAdParam("banner"));

        ads.setAutoLoadNativeAd(app, "feed", 2);
        ads.preloadNativeAd(app, "feed", 1);
        // getNativeAdCount reads the "ad.video.nativeCount" value of 3 set at the start.
        assertEquals("feed,2 feed,1 3", getProperty("setAutoLoadNativeAd") + " " + getProperty("preloadNativeAd") + " " + ads.getNativeAdCount("video"));
        INativeAd nativeAd = new INativeAd() {};
        AdManager.getInstance().addNativeAd("feed", nativeAd);
        // fetchUseNativeAd hands out the added ad once; the next fetch for the same position gives
        // null.
        assertSame(nativeAd, ads.fetchUseNativeAd("feed"));
        assertNull(ads.fetchUseNativeAd("feed"));
        // Express ads are kept apart from native ads, so the feed position has none.
        assertNull(ads.fetchUseExpressAd("feed"));
    }

    @Test
    public void adContainerGameFocusAndSplash() {
        // setup() takes the activity through create, start and resume before the views are
        // replaced.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        View gameView = new View(activity);
        activity.setContentView(gameView);
        // getAdContainer returns the same FrameLayout on every call and adds it to the content
        // view at index 1, after the game view, so ads draw above the game.
        FrameLayout container = PluginUtil.getAdContainer(activity);
        assertSame(container, PluginUtil.getAdContainer(activity));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.indexOfChild(container));
        View adView = new View(activity);
        adView.setFocusableInTouchMode(true);
        container.addView(adView);
        // The ad view takes focus away from the game view; resetGameFocus is expected to give it
        // back.
        assertTrue(adView.requestFocus() && !gameView.isFocused());
        PluginUtil.resetGameFocus();
        assertTrue(gameView.isFocused());

        final int[] finished = {0};
        // With splash ready, createSplashActivity opens the splash through "openAd2" with the
        // activity as its context.
        JSystem.nativeSetProperty("ad.splash.ready", 1);
        PluginUtil.createSplashActivity(activity, () -> finished[0]++);
        assertEquals("splash", getProperty("openAd2"));
        assertSame(activity, JAd.getOpenAdContext("splash"));
        // With splash not ready, the call only finishes; across both calls the finish callback is
        // expected to have run twice in total.
        JSystem.nativeSetProperty("ad.splash.ready", 0);
        PluginUtil.createSplashActivity(activity, () -> finished[0]++);
        assertEquals(2, finished[0]);
    }
}
