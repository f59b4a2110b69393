/*
 * Opens mini games through SdkManager and answers the lookups with the stub catalogue server.
 * Channel 0 sends an HTTPS lookup off the main thread, and answer() polls until that lookup has
 * either started a MiniAppActivity or shown the fixed failure toast. The opened activity's WebView
 * must load the catalogue's page and expose the "lyh5env" bridge, whose calls reach the native
 * core, the toast system and the next mini game. Channel 1 goes through the WeChatShare plugin
 * found in ShareManager's agent list, and the last test removes that plugin.
 */
package com.ly.core.miniapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ly.SdkTest;
import com.ly.core.SdkManager;
import com.ly.core.System;
import com.ly.core.base.BaseManager;
import com.ly.core.jni.JSystem;
import com.ly.core.share.ShareManager;
import com.ly.plugins.share.WeChatShare;
import com.ly.stub.StubServer;
import com.torsavo.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniAppTest extends SdkTest {
    /**
     * The fixed toast text that every failed open is expected to show.
     */
    private static final String FAIL = "打开小游戏失败";
    private GameActivity game;
    private ShadowApplication app;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        app = shadowOf(game.getApplication());
        // Forgets the activity starts made while the game was set up, so answer() only sees starts
        // made by the mini-game code.
        app.clearNextStartedActivities();
        // start() reuses the running server if there is one; after a test that stopped it, this
        // starts a new one.
        StubServer.start();
        ShadowToast.reset();
    }

    // runs the main looper until the catalogue's answer has opened a game or made a toast
    private Intent answer() throws Exception {
        // The lookup is answered on another thread, so this waits in real time with 50 ms sleeps,
        // idling the main looper each round, and fails after 15 seconds.
        for (long end = java.lang.System.currentTimeMillis() + 15000; java.lang.System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            Intent opened = app.getNextStartedActivity();
            // Returns null when only a toast came, which is how the failure cases are told apart.
            if (opened != null || ShadowToast.shownToastCount() > 0) {
                return opened;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void opensMiniGameWhoseBridgeAnswersAndOpensTheNext() throws Exception {
        // Channel 0 is the built-in web mini game.
        assertTrue(SdkManager.isOpenMiniApp(0));
        assertTrue(SdkManager.openMiniApp(game, 0, "puzzle01"));
        // The intent that answer() returns is used to build the MiniAppActivity, whose WebView is
        // the first child of its content view.
        MiniAppActivity mini = Robolectric.buildActivity(MiniAppActivity.class, answer()).setup().get();
        WebView web = (WebView) ((ViewGroup) mini.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://games.example/h5/puzzle01/index.html", shadowOf(web).getLastLoadedUrl());

        // The page's JavaScript reaches the SDK through the interface registered under the name
        // "lyh5env".
        MiniAppWebView.H5Bridge bridge = (MiniAppWebView.H5Bridge) shadowOf(web).getJavascriptInterface("lyh5env");
        assertEquals("stub-device-0001,Robolectric,puzzle01,Block Puzzle,1.0.2", bridge.getDeviceId() + "," + bridge.getModel()
                + "," + bridge.getAppid() + "," + bridge.getAppName() + "," + bridge.getVersion());
        // the page's ad calls go to the native core
        JSystem.nativeSetProperty("ad.bars_h5_reward.ready", 1);
        // Only a position whose "ad.<name>.ready" property is set answers true.
        assertTrue(bridge.isAdReady("bars_h5_reward") && !bridge.isAdReady("bars_h5_banner"));
        bridge.openAd("bars_h5_reward");
        assertEquals("bars_h5_reward", System.getProperty("openAd"));
        bridge.showToast("hello");
        // showToast posts its toast to the main looper, so the looper is idled before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // "{}" has no appId, so the lookup fails: no activity opens and the failure toast shows.
        bridge.navigateToMiniProgram("{}");
        assertNull(answer());
        assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A known appId opens a further MiniAppActivity, whose "url" extra holds the next game's
        // page.
        bridge.navigateToMiniProgram("{\"appId\":\"runner02\"}");
        Intent next = answer();
        assertEquals(MiniAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://games.example/h5/runner02/index.html", next.getStringExtra("url"));
    }

    @Test
    public void failedLookupShowsToastAndOpensNothing() throws Exception {
        // unknown appId (code 1), a reply without down_url, and no reply at all: the stand-in answers its one
        // address with 200 always, so a stopped server (code -1) stands for the non-200 branch
        for (String appId : new String[]{"nobody", "broken", "puzzle01"}) {
            if (appId.equals("puzzle01")) {
                // start() returns the running server and stop() shuts it down, so this lookup
                // cannot connect; the next test's setup starts a new server.
                StubServer.start().stop();
            }
            ShadowToast.reset();
            SdkManager.openMiniApp(game, 0, appId);
            assertNull(appId, answer());
            assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void miniProgramGoesThroughWeChatShare() throws Exception {
        // Channel 1 is available while a share agent that supports mini programs sits in
        // ShareManager's list.
        assertTrue(SdkManager.isOpenMiniApp(1));
        for (boolean result : new boolean[]{true, false}) {
            // The plugin reports this result through the open callback, and the native side
            // records it as "1" or "0".
            WeChatShare.result = result;
            assertTrue(SdkManager.openMiniApp(game, 1, "wx" + result));
            assertEquals("wx" + result, WeChatShare.lastAppId);
            assertEquals(result ? "1" : "0", System.getProperty("nativeOnOpenMiniAppReturn"));
        }

        // Clearing ShareManager's agent list through reflection removes the share plugin, so
        // channel 1 reports unavailable and the open returns false.
        Field agents = BaseManager.class.getDeclaredField("mAgentList");
        agents.setAccessible(true);
        ((List<?>) agents.get(ShareManager.getInstance())).clear();
        assertFalse(SdkManager.isOpenMiniApp(1));
        assertFalse(SdkManager.openMiniApp(game, 1, "wx"));
    }
}
