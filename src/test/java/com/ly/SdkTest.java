package com.ly;

import android.app.Application;

import com.ly.core.SdkManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test in one process, while SdkManager.init runs
 * once per process: hand the SDK this test's application, as a new process would.
 */
public abstract class SdkTest {
    @Before
    public void attachSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (SdkManager.getApplication() != app) {
            Field isInit = SdkManager.class.getDeclaredField("mIsInit");
            isInit.setAccessible(true);
            isInit.set(null, false);
            SdkManager.init(app);
        }
    }
}
