package com.torsavo;

import com.ly.child.BaseAgent;
import com.ly.core.ApplicationLoader;
import com.ly.core.System;
import com.ly.core.base.BaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start, with Robolectric as the host: the manifest's Application starts the SDK, the
 * stand-in game activity is created, started and resumed, the main looper runs past the
 * startup's delayed work, and the app's properties and the plugins that the managers loaded
 * are printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        java.lang.System.out.println("appId=" + System.getAppid());
        java.lang.System.out.println("projectId=" + System.getProjectId());
        java.lang.System.out.println("channelId=" + System.getChannelId());
        java.lang.System.out.println("device_id=" + System.getDeviceId());
        java.lang.System.out.println("sys_loadSdk=" + System.getProperty("sys_loadSdk"));
        java.lang.System.out.println("sys_openSysplash=" + System.getProperty("sys_openSysplash"));

        StringBuilder plugins = new StringBuilder();
        Field agents = BaseManager.class.getDeclaredField("mAgentList");
        agents.setAccessible(true);
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            for (Object agent : (List<?>) agents.get(manager)) {
                plugins.append(plugins.length() > 0 ? "," : "").append(((BaseAgent) agent).getAgentName());
            }
        }
        java.lang.System.out.println("plugins=" + plugins);
    }
}
