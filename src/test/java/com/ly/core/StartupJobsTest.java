package com.ly.core;

import static android.Manifest.permission.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.*;
import android.os.*;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.ly.SdkTest;
import com.ly.child.BaseAgent;
import com.ly.child.BaseMarketAgent;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.base.BaseManager;
import com.ly.core.bridge.AppInfoApiImpl;
import com.ly.core.jni.JSystem;
import com.ly.core.utils.AppUtils;
import com.ly.plugins.analytics.TrackingIO;
import com.ly.plugins.market.TestMarket;
import com.ly.utils.AppInfoUtil;
import com.torsavo.GameActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.*;

// The startup jobs, in name order: the first activity comes first.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupJobsTest extends SdkTest {
    // Logs each call, marked "!" when SdkManager's current activity is another one.
    static class Recorder extends BaseManager {
        List<String> log = new ArrayList<>();
        /**
         * Registering in the constructor is what puts the recorder on the dispatch list; without
         * it the log would stay empty.
         */
        Recorder() { ApplicationLoader.mManagerList.add(this); }
        /**
         * Frame 1 of a new stack trace is the override that called r, so each override logs its
         * own name with no string of its own. For example, activityOnResume logs "Resume", or
         * "Resume!" if SdkManager's current activity is not a. onRequestPermissionsResult has no
         * prefix and keeps its full name.
         */
        void r(Activity a) { log.add(new Throwable().getStackTrace()[1].getMethodName().replace("activityOn", "") + (SdkManager.getCurrentActivity() == a ? "" : "!")); }
        protected String getPluginsPackagePath() { return ""; }
        protected Class getPluginBaseClass() { return BaseAgent.class; }
        /**
         * Also logs sys_loadSdk at this moment; the expected "1" shows SdkManager has already
         * loaded when firstInit runs.
         */
        public void firstInit(Activity a) { r(a); log.add(System.getProperty("sys_loadSdk")); }
        public void checkPermission(Activity a) { r(a); }
        public void activityOnCreate(Activity a) { r(a); }
        public void activityOnResume(Activity a) { r(a); }
        public void activityOnPause(Activity a) { r(a); }
        public void activityOnDestroy(Activity a) { r(a); }
        public void activityOnStart(Activity a) { r(a); }
        public void activityOnRestart(Activity a) { r(a); }
        public void activityOnStop(Activity a) { r(a); }
        public void activityOnNewIntent(Activity a, Intent i) { r(a); }
        public void activityOnBackPressed(Activity a) { r(a); }
        public void activityOnActivityResult(Activity a, int q, int c, Intent i) { r(a); }
        public void activityOnConfigurationChanged(Activity a, Configuration c) { r(a); }
        public void activityOnRestoreInstanceState(Activity a, Bundle b) { r(a); }
        public void activityOnSaveInstanceState(Activity a, Bundle b) { r(a); }
        public void onRequestPermissionsResult(Activity a, int q, String[] p, int[] g) { r(a); }
    }

    /**
     * Each call builds a new GameActivity controller; nothing runs until create() or setup() is
     * called on it.
     */
    static ActivityController<GameActivity> game() {
        return Robolectric.buildActivity(GameActivity.class);
    }

    @Test
    public void a_firstActivity() {
        // Created before the first activity, so it is already on the list when firstInit runs.
        Recorder m = new Recorder();
        game().create();
        // SdkManager first (sys_loadSdk), then the one-time setup; StartTest checks the permission request
        assertEquals("[firstInit, 1, Create]", m.log.toString());
        assertEquals("[init, onCreate, account.onCreate, pay.onCreate]", TestMarket.calls.toString());
        // The first checkPermission comes within 3 s; after 99 s more, exactly 20 checks are
        // expected, so the check repeats on a timer.
        idleMainLooper(3, SECONDS);
        assertEquals("[firstInit, 1, Create, checkPermission]", m.log.toString());
        idleMainLooper(99, SECONDS);
        assertEquals(20, Collections.frequency(m.log, "checkPermission"));
        m.log.clear();
        // A second activity only logs Create, because firstInit and checkPermission run only for
        // the first.
        game().create();
        assertEquals("[Create]", m.log.toString());
    }

    @Test
    public void a_plugins() {
        assertTrue(AnalyticsManager.getInstance().getAgentByName("TrackingIOAnalytics") instanceof TrackingIO);
        // the market's account and pay agents get the calls only while the market is ready (2)
        TestMarket.initStatus = 1;
        TestMarket.calls.clear();
        // With status 1, only the market's own onCreate is logged: no init, and no account or pay
        // calls.
        game().create();
        assertEquals("[onCreate]", TestMarket.calls.toString());
        // TestMarket's fields are static, so the ready status is put back for the tests that
        // follow.
        TestMarket.initStatus = 2;
        // each named class is checked against the plugin base class
        JSystem.nativeSetProperty("plugins.market", "TestAccount,Missing,TestMarket");
        // This manager reads plugins.market and looks each name up under the "market" package. It
        // keeps only classes of BaseMarketAgent. The Missing name does not make init throw, and
        // TestAccount is rejected.
        BaseManager manager = new BaseManager() {
            protected String getPluginsPackagePath() { return "market"; }
            protected Class getPluginBaseClass() { return BaseMarketAgent.class; }
        };
        manager.init();
        assertNotNull(manager.getAgentByName("TestMarket"));
        assertNull(manager.getAgentByName("TestAccount"));
    }

    @Test
    public void b_lifecycle() {
        Recorder m = new Recorder();
        Bundle b = new Bundle();
        // The extra game().create() in between logs a Create for another activity. Because no
        // entry in the expected log has "!", the SDK must set its current activity to the calling
        // one before it forwards each callback.
        var c = game().create().start().restoreInstanceState(b);
        game().create();
        // Start follows Restart in the expected log because Robolectric's restart() calls
        // onRestart and then onStart.
        c.resume().pause().saveInstanceState(b).stop().restart().newIntent(new Intent());
        GameActivity a = c.get();
        a.onConfigurationChanged(new Configuration());
        shadowOf(a).callOnActivityResult(1, 0, null);
        a.onRequestPermissionsResult(1, new String[0], new int[0]);
        a.onBackPressed();
        c.destroy();
        assertEquals("[Create, Start, RestoreInstanceState, Create, Resume, Pause, SaveInstanceState, Stop, Restart, Start, NewIntent, "
                + "ConfigurationChanged, ActivityResult, onRequestPermissionsResult, BackPressed, Destroy]", m.log.toString());
    }

    @Test
    public void c_backgroundAndForeground() {
        // The counters are read first because earlier tests in the same run may already have
        // raised them; only a rise of one is checked.
        int bg = System.getPropertyInt("nativeOnBecameBackground", 0), fg = System.getPropertyInt("nativeOnBecameForeground", 0);
        // setup() creates, starts and resumes; pausing and stopping the only activity marks the
        // app as in background and calls the native hook once.
        var c = game().setup().pause().stop();
        assertTrue(ApplicationLoader.mIsBackground);
        assertEquals(bg + 1, System.getPropertyInt("nativeOnBecameBackground", 0));
        // Restarting the activity brings the app back to foreground with exactly one foreground
        // call.
        c.restart();
        assertFalse(ApplicationLoader.mIsBackground);
        assertEquals(fg + 1, System.getPropertyInt("nativeOnBecameForeground", 0));
    }

    @Test
    public void d_splashHooks() {
        // Each splash call is mirrored into a native property, "1" for true and for the finish
        // hook.
        ActivityLoader.setSplashScreen(true);
        ActivityLoader.onSplashScreenFinish();
        assertEquals("1", System.getProperty("nativeSetSplashScreen"));
        assertEquals("1", System.getProperty("nativeOnSplashScreenFinish"));
        ActivityLoader.removeSplashScreen(); // nothing set yet
        // The registered action runs on the next removeSplashScreen; here it sets the splash flag
        // back to "0".
        ActivityLoader.setRemoveSplashScreenAction(() -> ActivityLoader.setSplashScreen(false));
        ActivityLoader.removeSplashScreen();
        assertEquals("0", System.getProperty("nativeSetSplashScreen"));
    }

    /**
     * Polls up to 100 times at 30 ms each, about 3 s of real time, and idles the main looper on
     * each pass so work posted from other threads runs. It returns quietly on timeout and leaves
     * the failure to the next assertion.
     */
    static void await(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            idleMainLooper();
        }
    }

    @Test
    public void e_permissionAnswerStartsTheDeviceToken() throws Exception {
        String[] asked = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE, INTERNET};
        JSystem.nativeSetProperty("AliyunDevice_appKey", "");
        // another request counts only with READ_PHONE_STATE or INTERNET granted (0)
        ActivityLoader.onRequestPermissionsResult(null, 7, asked, new int[]{0, -1, -1});
        // Null permission and result arrays neither throw nor count as a grant.
        ActivityLoader.onRequestPermissionsResult(null, 7, null, null);
        assertNull(System.getProperty("sys_permissionInited"));
        ActivityLoader.onRequestPermissionsResult(null, 7, asked, new int[]{-1, -1, 0});
        assertEquals("1", System.getProperty("sys_permissionInited"));
        // Resets the flag so the next call has to set it again.
        JSystem.nativeSetProperty("sys_permissionInited", 0);
        // the SDK's own request (ActivityRequestCode.REQUEST_PERMISSIONS_CODE) counts whatever was granted
        ActivityLoader.onRequestPermissionsResult(null, 100, asked, new int[]{-1, -1, -1});
        assertEquals("1", System.getProperty("sys_permissionInited"));
        // without a key the device SDK fails, and is tried again every 3 s
        idleMainLooper(1, SECONDS);
        assertNull(System.getProperty("aliyun_deviceToken"));
        JSystem.nativeSetProperty("AliyunDevice_appKey", "stub-aliyun-key");
        // Two more seconds reach the 3 s retry, which now has a key; the token arrives off the
        // main thread, so await polls for it.
        idleMainLooper(2, SECONDS);
        await(() -> System.getProperty("aliyun_deviceToken") != null);
        assertTrue(System.getProperty("aliyun_deviceToken").startsWith("sess-"));
    }

    @Test
    public void f_mdidIdsReachEachCallbackOnceOnTheMainThread() throws Exception {
        List<String> answers = new ArrayList<>();
        // Encodes each answer as ok, the three ids and whether it ran on the main looper. For
        // example, "falsetrue" is a failed lookup with three empty ids, delivered on the main
        // thread.
        System.InitMDIDInfoCallback callback = (ok, oaid, vaid, aaid) ->
                answers.add(ok + oaid + vaid + aaid + (Looper.myLooper() == Looper.getMainLooper()));
        // With the helper silent, both calls wait, and after the 3 s timeout each callback gets
        // its own failed answer; the oaid-inited flag is set all the same.
        MdidSdkHelper.setResponding(false);
        System.initMDIDInfo(callback);
        System.initMDIDInfo(callback);
        idleMainLooper(3, SECONDS);
        assertEquals("[falsetrue, falsetrue]", answers.toString());
        assertEquals("1", System.getProperty("sys_android_oaidInited"));
        // after a timeout a call tries again; an answer without ids gives empty ids
        MdidSdkHelper.setResponding(true);
        System.initMDIDInfo(callback);
        await(() -> answers.size() == 3);
        assertEquals("falsetrue", answers.get(2));
        answers.clear();
        System.sInitMDIDStatus = 0; // a new lookup, as in a new process
        MdidSdkHelper.setDeviceIds("o", "v", "a");
        System.initMDIDInfo(callback);
        await(() -> answers.size() == 1);
        // Once the lookup has answered, the next call is answered from the stored ids straight
        // away, so the list holds two identical answers.
        idleMainLooper(3, SECONDS);
        System.initMDIDInfo(callback); // answered at once
        assertEquals("[trueovatrue, trueovatrue]", answers.toString());
        // without an application the lookup ends at once, and still answers
        System.sInitMDIDStatus = 0;
        // SdkManager's private static mApplication is cleared by reflection for one call, then put
        // back so later tests still have the application.
        Field application = SdkManager.class.getDeclaredField("mApplication");
        application.setAccessible(true);
        Object app = application.get(null);
        application.set(null, null);
        System.initMDIDInfo(callback);
        application.set(null, app);
        idleMainLooper();
        // A third answer shows that a lookup with no application still calls back.
        assertEquals(3, answers.size());
    }

    @Test
    public void g_propertiesAndDeviceInfo() {
        AppInfoApiImpl api = new AppInfoApiImpl();
        String read = "";
        for (String value : new String[]{"12", "abc", "", "0", "TRUE"}) {
            JSystem.nativeSetProperty("p", value);
            // Each value is read as an int with default 5 and as a boolean with default true,
            // through both the bridge API and AppInfoUtil, which must agree. "12" gives 12/true,
            // "abc" 5/false, "" both defaults, "0" 0/false, "TRUE" 5/true.
            read += api.getPropertyInt("p", 5) + "" + AppInfoUtil.getPropertyInt("p", 5)
                    + api.getPropertyBoolean("p", true) + AppInfoUtil.getPropertyBoolean("p", true) + " ";
        }
        assertEquals("1212truetrue 55falsefalse 55truetrue 00falsefalse 55truetrue ", read);
        JSystem.nativeSetProperty("debug", "true");
        // isDebug stays false even with the debug property set to "true".
        assertFalse(api.isDebug());
        // The user id is the device id with an "android_" prefix.
        assertEquals("android_stub-device-0001", api.getUserId());
        assertEquals(26, api.getTargetSdkVersion());
        var cm = shadowOf(SdkManager.getApplication().getSystemService(ConnectivityManager.class));
        // Network state is 2 for Robolectric's default active network, 1 for the connected Wi-Fi
        // set next, and 0 with no active network.
        assertEquals(2, System.getNetWorkState());
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        assertEquals(1, System.getNetWorkState());
        cm.setActiveNetworkInfo(null);
        assertEquals(0, System.getNetWorkState());
    }

    @Test
    public void h_appUtilsInitFindsTheProcessAndTheStartActivityOrientation() {
        assertEquals("com.torsavo", AppUtils.getCurrentProcessName());
        assertTrue(AppUtils.isMainProcess());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, AppUtils.getScreenOrientation());
    }
}
