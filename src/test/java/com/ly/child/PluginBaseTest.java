/*
 * Checks the plugin-facing helpers against the running SDK. It covers the account results an agent
 * reports, and PluginUtil's screen, thread, toast and user-agreement helpers.
 */
package com.ly.child;

import static org.junit.Assert.*;

import android.app.Application;
import android.widget.Toast;

import com.ly.SdkTest;
import com.ly.child.account.LoginInfo;
import com.ly.core.System;
import com.ly.core.bridge.SdkApiImpl;
import com.ly.core.market.MarketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PluginBaseTest extends SdkTest {
    @Test
    public void accountResultsReachTheGame() {
        BaseAccountAgent agent = MarketManager.getInstance().getMarketAccountAgent();
        LoginInfo info = new LoginInfo();
        info.userId = "u1";
        info.token = "t1";
        agent.onLoginSuccess(info);
        assertTrue(agent.isLogined());
        // System.getProperty reads back what each native login call was given.
        assertEquals("u1,t1", System.getProperty("nativeOnLoginSuccess"));
        agent.onLoginFail();
        // A failure without a reason keeps the login and reports an empty reason; a failure with a
        // reason clears the login.
        assertTrue(agent.isLogined());
        assertEquals("", System.getProperty("nativeOnLoginFail"));
        agent.onLoginFail("denied");
        assertFalse(agent.isLogined());
        assertEquals("denied", System.getProperty("nativeOnLoginFail"));
        agent.onLoginSuccess(info);
        agent.onLoginout();
        assertFalse(agent.isLogined());
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp-port-440dpi")
    public void pluginUtil() throws Exception {
        Application app = PluginUtil.getApplication();
        // 440 dpi is 440/160 = 2.75 px per dp. So 10 dp is 27.5 px, rounded to 28, and 28 px back
        // is 10.18 dp, giving 10.
        assertEquals(28, PluginUtil.dp2px(10)); // density 2.75
        assertEquals(10, PluginUtil.px2dp(28));
        // 400 dp by 600 dp at 2.75 px per dp gives 1100 by 1650 px.
        assertEquals(1100, PluginUtil.getScreenWidth());
        assertEquals(1650, PluginUtil.getScreenHeight());
        assertTrue(PluginUtil.isScreenPortrait(app));
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(PluginUtil.isScreenLandScape(app));

        List<String> log = new ArrayList<>();
        Thread thread = new Thread(() -> PluginUtil.runOnUiThread(() -> log.add("ui " + PluginUtil.isUiThread())));
        thread.start();
        thread.join();
        // runOnUiThread called from another thread only queues the task; idling the main looper
        // runs it, and there isUiThread is true.
        assertTrue(log.isEmpty());
        ShadowLooper.idleMainLooper();

        // A null text shows as the string null.
        PluginUtil.showToast(null, Toast.LENGTH_LONG);
        assertEquals("null", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        assertTrue(PluginUtil.isSdkMustAgreeUserAgreement());
        assertFalse(PluginUtil.isAgreeUserAgreement());
        PluginUtil.addUserAgreementListener((context, agreed) -> log.add("agreed " + agreed));
        new SdkApiImpl().setUserAgreement(true);
        assertTrue(PluginUtil.isAgreeUserAgreement());
        // The listener heard the agreement made by setUserAgreement(true), after the queued ui
        // entry.
        assertEquals("[ui true, agreed true]", log.toString());
    }
}
