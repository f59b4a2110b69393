/*
 * Boots the SDK through one GameActivity under Robolectric and checks the state it ends in: native
 * hooks called, identity values read, startup flags set, three managers registered with their
 * configured plugins, and the permission request sent with the SDK's request code. The class sits
 * in com.ly.core, so the unqualified System is the SDK's own com.ly.core.System, not
 * java.lang.System, and its getters read SDK properties.
 */
package com.ly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ly.child.ActivityRequestCode;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.market.MarketManager;
import com.ly.core.share.ShareManager;
import com.torsavo.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheSdkAndTheGameActivity() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Advancing the main looper by 61 simulated seconds runs the delayed startup jobs; the
        // nativeUpdate check below only needs 200 or more update calls in that span.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        assertEquals("1", System.getProperty("nativeInit"));
        assertTrue(Integer.parseInt(System.getProperty("nativeUpdate")) >= 200);
        assertEquals("10086", System.getAppid());
        assertEquals("stub-device-0001", System.getDeviceId());
        assertEquals(1, System.getPropertyInt("sys_loadSdk", 0));
        assertEquals(1, System.getPropertyInt("sys_openSysplash", 0));
        assertEquals(3, ApplicationLoader.mManagerList.size());
        assertTrue(ApplicationLoader.mManagerList.contains(MarketManager.getInstance()));
        // the plugins that the configuration names are loaded by their managers
        assertNotNull(MarketManager.getInstance().getAgentByName("TestMarket"));
        assertNotNull(AnalyticsManager.getInstance().getAgentByName("TrackingIOAnalytics"));
        assertNotNull(ShareManager.getInstance().getAgentByName("WeChatShare"));
        assertEquals(activity, SdkManager.getMainActivity());
        // The last permission request must carry the request code that ActivityLoader treats as
        // the SDK's own request when the answer comes back.
        assertEquals(ActivityRequestCode.REQUEST_PERMISSIONS_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
