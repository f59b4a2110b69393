package com.ly.core.base;

import static org.junit.Assert.*;

import com.ly.SdkTest;
import com.ly.child.BaseMarketAgent;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.jni.JSystem;
import com.ly.core.market.MarketManager;
import com.ly.plugins.analytics.TrackingIO;
import com.ly.plugins.market.TestMarket;
import com.torsavo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BaseManagerTest extends SdkTest {
    @Test
    public void configuredPlugins() {
        assertTrue(AnalyticsManager.getInstance().getAgentByName("TrackingIOAnalytics") instanceof TrackingIO);
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals("[init, onCreate, account.onCreate, pay.onCreate]", TestMarket.calls.toString());
        // the market's account and pay agents get the calls only while the market is ready (2)
        TestMarket.initStatus = 1;
        TestMarket.calls.clear();
        Robolectric.buildActivity(GameActivity.class).create();
        assertEquals("[onCreate]", TestMarket.calls.toString());
        assertNull(MarketManager.getInstance().getMarketAccountAgent());
        // each named class is checked against the plugin base class
        JSystem.nativeSetProperty("plugins.market", "TestAccount,Missing,TestMarket");
        BaseManager manager = new BaseManager() {
            protected String getPluginsPackagePath() { return "market"; }
            protected Class getPluginBaseClass() { return BaseMarketAgent.class; }
        };
        manager.init();
        assertEquals(1, manager.mAgentList.size());
        assertTrue(manager.mAgentList.get(0) instanceof TestMarket);
    }
}
