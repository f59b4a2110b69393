package com.torsavo;

import com.ly.core.System;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start, with Robolectric as the host: the manifest's Application starts the SDK, the
 * stand-in game activity is created, started and resumed, the main looper runs past the
 * startup's delayed work, and the app's properties are printed. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        Robolectric.buildActivity(GameActivity.class).setup();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

        java.lang.System.out.println("appId=" + System.getAppid());
        java.lang.System.out.println("projectId=" + System.getProjectId());
        java.lang.System.out.println("channelId=" + System.getChannelId());
        java.lang.System.out.println("device_id=" + System.getDeviceId());
        java.lang.System.out.println("sys_loadSdk=" + System.getProperty("sys_loadSdk"));
        java.lang.System.out.println("sys_openSysplash=" + System.getProperty("sys_openSysplash"));
    }
}
