/*
 * Runs the game's calls into SdkApiImpl and SdkManager on a started GameActivity, with TestMarket
 * and TestAccount as the market and account plugins. Their static switches steer what the market
 * answers, and resetSwitches restores them after each test. swap replaces a static field by
 * reflection and returns the old value, so it can be put back. Callback results collect in got in
 * the order they arrive, and most tests end by comparing got with the list they expect.
 */
package com.ly.core;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import au.takingdata.facade.VCoreSDKApi;

import com.ly.SdkTest;
import com.ly.child.PluginUtil;
import com.ly.core.bridge.SdkApiImpl;
import com.ly.core.bridge.callback.GetAntiAddictionInfoCallback;
import com.ly.core.jni.JSystem;
import com.ly.core.market.MarketManager;
import com.ly.core.ui.UserAgreementActivity;
import com.ly.core.utils.Rect;
import com.ly.plugins.market.TestAccount;
import com.ly.plugins.market.TestMarket;
import com.lygame.framework.utils.AppUpdateUtil;
import com.torsavo.GameActivity;
import com.torsavo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The game's calls through SdkApiImpl and SdkManager, on the started game activity. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest extends SdkTest {
    final SdkApiImpl api = new SdkApiImpl();
    /**
     * Collects what callbacks and handlers report, in arrival order.
     */
    final List<Object> got = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    ActivityController<GameActivity> ctl;
    GameActivity game;

    /**
     * Works on static fields only, since get and set are called with a null target. The returned
     * old value lets a finally block restore the field.
     */
    static Object swap(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    @Before
    public void startGame() throws Exception {
        swap(SdkManager.class, "mIsFirstEnter", false); // as in a new process
        // setup runs create, start and resume, so the game is in the foreground for each test.
        ctl = Robolectric.buildActivity(GameActivity.class).setup();
        game = ctl.get();
    }

    /**
     * The TestMarket and TestAccount switches are static and outlive a test in the same process,
     * so each is reset to its default here.
     */
    @After
    public void resetSwitches() {
        TestMarket.hasExit = false;
        TestMarket.canJump = true;
        TestMarket.initStatus = 2;
        TestAccount.realName = null;
    }

    /**
     * Throws if the market has not been called yet.
     */
    String lastMarketCall() {
        return TestMarket.calls.get(TestMarket.calls.size() - 1);
    }

    /**
     * Exit takes the first of these that applies: the market's own exit interface, then the game's
     * handler from setOpenExitGame, then the default dialog when useDefaultExitGame is 1, and
     * otherwise an immediate exit.
     */
    @Test
    public void exitGameTakesTheMarketThenTheGameThenTheDialogThenExitsAtOnce() {
        JSystem.nativeSetProperty("useDefaultExitGame", 0);
        TestMarket.hasExit = true;
        assertTrue(SdkManager.isExitGame());
        SdkManager.setOpenExitGame(() -> got.add("game"));
        api.openExitGame(game, got::add);
        assertEquals("openExitInterface", lastMarketCall());
        // The market reports a cancel, which reaches the callback as false.
        MarketManager.getInstance().onCancelExitGame();
        TestMarket.hasExit = false;
        assertTrue(SdkManager.isExitGame());
        JSystem.nativeSetProperty("useDefaultExitGame", 1);
        // The game's handler takes precedence over the default dialog, and the callback records
        // nothing on this path.
        api.openExitGame(game, got::add);
        SdkManager.setOpenExitGame(null);
        assertTrue(SdkManager.isExitGame());
        for (int button : new int[] {BUTTON_NEGATIVE, BUTTON_POSITIVE}) {
            api.openExitGame(game, got::add);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The default dialog's title, message, positive button text and negative button text,
            // in that order.
            assertEquals("提示 确定要退出游戏吗？ 确定 取消", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage() + " "
                    + dialog.getButton(BUTTON_POSITIVE).getText() + " " + dialog.getButton(BUTTON_NEGATIVE).getText());
            // Negative reports false and positive reports true, and both close the dialog.
            dialog.getButton(button).performClick();
            idleMainLooper();
            assertFalse(dialog.isShowing());
        }
        JSystem.nativeSetProperty("useDefaultExitGame", 0);
        // With no market exit, no game handler and no default dialog, isExitGame is false, yet
        // openExitGame still exits.
        assertFalse(SdkManager.isExitGame());
        api.openExitGame(game, got::add);
        // In order: false from the market cancel, the game's handler, false and true from the two
        // buttons, and true from the direct exit.
        assertEquals(List.of(false, "game", false, true, true), got);
        assertFalse(game.isFinishing());
        // The callback has already received true, but the activity only finishes after 500 ms of
        // main-looper time.
        idleMainLooper(500, MILLISECONDS);
        assertTrue(game.isFinishing());
    }

    /**
     * The answer is posted to the main thread whatever thread asked, and both failure cases below
     * give code 0.
     */
    @Test
    public void antiAddictionAnswersOnTheMainThread() throws Exception {
        GetAntiAddictionInfoCallback callback = new GetAntiAddictionInfoCallback() {
            public void onSuccess(String realName, int age) {
                got.add(realName + age + (Looper.myLooper() == Looper.getMainLooper()));
            }

            public void onFailure(int code) {
                got.add(code);
            }
        };
        TestAccount.realName = "Li";
        TestAccount.age = 17;
        Thread thread = new Thread(() -> api.doGetAntiAddictionInfo(game, callback));
        thread.start();
        thread.join();
        // Nothing arrives until the main looper runs the posted answer.
        assertTrue(got.isEmpty());
        idleMainLooper();
        TestMarket.initStatus = 1; // no account agent until the market is ready
        api.doGetAntiAddictionInfo(game, callback);
        TestMarket.initStatus = 2;
        TestAccount.realName = null; // BaseAccountAgent's answer
        api.doGetAntiAddictionInfo(game, callback);
        // "Li17true" is the real name, the age, and true for the main thread.
        assertEquals(List.of("Li17true", 0, 0), got);
    }

    @Test
    public void appInfoShowsTheAppsProperties() {
        JSystem.nativeSetProperty("wifiMac", "m");
        JSystem.nativeSetProperty("imei", "i");
        JSystem.nativeSetProperty("imsi", "s");
        SdkManager.showAppInfo(game);
        // Each line is "Name : value" ending in \r\n, in a fixed order. WifiMac, Imei and Imsi
        // show the properties just set, the other values come from the app and the device, and an
        // unset mm_id shows empty.
        assertEquals("AppId : 10086\r\nProjectId : 20001\r\nChannelId : official\r\nDeviceId : stub-device-0001\r\n"
                + "WifiMac : m\r\nImei : i\r\nImsi : s\r\nModel : Robolectric\r\nOSVersion : 35\r\nPackageName : com.torsavo\r\n"
                + "AppName : Torsavo\r\nVersionName : 1.0\r\nVersionCode : 1\r\nmm_id : \r\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * While the market can jump, market types 0 to 2 are accepted and type 3 never is. Type 1
     * opens the app store page and type 2 the game center, both through the market agent.
     */
    @Test
    public void jumpMarketGoesThroughTheMarketAndCallsBackOnceOnReturn() {
        assertTrue(SdkManager.checkJumpMarket(0) && SdkManager.checkJumpMarket(1) && SdkManager.checkJumpMarket(2));
        assertFalse(SdkManager.checkJumpMarket(3));
        TestMarket.canJump = false;
        assertFalse(SdkManager.checkJumpMarket(0) || SdkManager.checkJumpMarket(1) || SdkManager.checkJumpMarket(2));
        // jumpMarket fails whenever checkJumpMarket would.
        assertFalse(SdkManager.jumpMarket(game, null, 1, "a.b", false));
        TestMarket.canJump = true;
        assertTrue(SdkManager.jumpMarket(game, () -> got.add("back"), 1, "a.b", false));
        assertEquals("jumpToAppStore a.b", lastMarketCall());
        // Two jumps each hand over a callback, yet the two returns below yield a single "back".
        assertTrue(SdkManager.jumpMarket(game, () -> got.add("back"), 2, "a.b", true));
        assertEquals("jumpToGameCenter a.b", lastMarketCall());
        // Each cycle sends the game to the background and back; 100 ms of main-looper time after
        // each lets posted work run.
        for (int i = 0; i < 2; i++) {
            ctl.pause().stop().restart().resume(); // restart starts it
            idleMainLooper(100, MILLISECONDS);
        }
        assertEquals(List.of("back"), got);
    }

    /**
     * With no market plugin and MarketManager's instance cleared, types 0 and 1 remain possible
     * and type 2 does not. Type 1 then opens the store through an ACTION_VIEW intent started for
     * result.
     */
    @Test
    public void withoutAMarketAgentTheStoreOpensByIntent() throws Exception {
        JSystem.nativeSetProperty("plugins.market", "");
        // The finally block puts the singleton back along with the plugin property, so later tests
        // see the TestMarket agent again.
        Object market = swap(MarketManager.class, "mInstance", null);
        try {
            assertTrue(SdkManager.checkJumpMarket(0) && SdkManager.checkJumpMarket(1));
            assertFalse(SdkManager.checkJumpMarket(2) || SdkManager.jumpMarket(game, null, 2, "a.b", false));
            // The intent's request code is expected to be one past the current code from
            // ActivityLoader.
            int code = ActivityLoader.getNewStartActivityRequestCode() + 1;
            assertTrue(SdkManager.jumpMarket(game, null, 1, "a.b", false));
            IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_VIEW + " market://details?id=a.b " + code,
                    started.intent.getAction() + " " + started.intent.getData() + " " + started.requestCode);
            shadowOf(app).checkActivities(true);
            assertTrue(SdkManager.jumpMarket(game, null, 1, "a.b", false));
            assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
        } finally {
            swap(MarketManager.class, "mInstance", market);
            JSystem.nativeSetProperty("plugins.market", "TestMarket");
        }
    }

    /**
     * The package name gamecenter opens the game center. Any other name opens that app with its
     * name, icon and remote value, which VCoreSDKApi records comma-joined.
     */
    @Test
    public void virtualBoxOpensTheGameCenterOrTheApp() {
        assertTrue(SdkManager.checkJumpVirtualBox());
        SdkManager.jumpVirtualBox(game, "gamecenter", "Name", "icon", "remote", null);
        assertEquals("GameCenter", VCoreSDKApi.getInstance().getLastOpened());
        SdkManager.jumpVirtualBox(game, "a.b", "Name", "icon", "remote", null);
        assertEquals("a.b,Name,icon,remote", VCoreSDKApi.getInstance().getLastOpened());
    }

    @Test
    public void deviceHelpers() {
        assertTrue(api.openSysWebBrowser("https://x.example/"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://x.example/", intent.getAction() + " " + intent.getData());
        // An empty url is refused.
        assertFalse(api.openSysWebBrowser(""));
        shadowOf(app).checkActivities(true);
        // With activity checking on, no browser resolves the intent, so the call returns false.
        assertFalse(api.openSysWebBrowser("https://x.example/"));
        assertTrue(api.checkAppInstalled("com.torsavo"));
        assertFalse(api.checkAppInstalled("no.such.app"));
        assertTrue(api.hasVibrator());
        api.vibrate(50, 100);
        // initVibrator gives the system vibrator, so its shadow shows the 50 ms passed to vibrate.
        ShadowVibrator vibrator = shadowOf(SdkManager.initVibrator(app));
        assertTrue(vibrator.isVibrating() && vibrator.getMilliseconds() == 50);
        api.cancelVibrate();
        assertTrue(vibrator.isCancelled());
        assertTrue(api.copyToClipboard("abc"));
        assertEquals("abc", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        api.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // isMoreGame follows whether a handler is set. openMoreGame without one does nothing, so
        // got ends with a single "more".
        assertFalse(SdkManager.isMoreGame());
        SdkManager.openMoreGame();
        SdkManager.setOpenMoreGame(() -> got.add("more"));
        assertTrue(SdkManager.isMoreGame());
        SdkManager.openMoreGame();
        assertEquals(List.of("more"), got);
        // Cleared so that later tests start without a more-game handler.
        SdkManager.setOpenMoreGame(null);
    }

    /**
     * Formats the insets as left, top, right, bottom.
     */
    String safeInsets() {
        Rect rect = SdkManager.getSafeInsets(game);
        return rect.left + " " + rect.top + " " + rect.right + " " + rect.bottom;
    }

    /**
     * A fresh window has no cutout. A cutout with insets 10, 80, 20, 30 is then pushed through the
     * view root's insets controller and the looper idles, after which getSafeInsets returns those
     * four values.
     */
    @Test
    public void safeInsetsAreTheWindowsCutout() {
        assertEquals("0 0 0 0", safeInsets());
        ViewRootImpl root = game.getWindow().getDecorView().getViewRootImpl();
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(10, 80, 20, 30), null, null, null, null));
        root.getInsetsController().onStateChanged(state);
        idleMainLooper();
        assertEquals("10 80 20 30", safeInsets());
    }

    /**
     * Runs an opener and checks that it started UserAgreementActivity. It then builds that page
     * from the intent and records the page's title and loaded url in got.
     */
    UserAgreementActivity page(Runnable open) {
        open.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.ly_useragreement_webview);
        got.add(((TextView) page.findViewById(R.id.ly_useragreement_title)).getText() + " " + shadowOf(web).getLastLoadedUrl());
        return page;
    }

    @Test
    public void agreementPagesShowTheirDocumentAndClose() {
        page(api::openUserAgreement);
        // The privacy page loads the url from APP_YSZC, while the user agreement above used its
        // default page.
        JSystem.nativeSetProperty("APP_YSZC", "https://p.example/");
        UserAgreementActivity page = page(api::openPrivacyPolicy);
        assertEquals(List.of("用户服务协议 http://www.sdk-vendor.example/agree/agreement.html", "隐私保护政策 https://p.example/"), got);

        WebView web = page.findViewById(R.id.ly_useragreement_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // http and https links load inside the page's own WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://a.example/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:1")); // other schemes go to other apps
        assertEquals("tel:1", shadowOf(app).getNextStartedActivity().getDataString());
        // Once no activity resolves tel:, the client leaves the url to the WebView.
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(web, "tel:1"));

        assertFalse(page.isFinishing());
        // The close button finishes the page.
        page.findViewById(R.id.ly_useragreement_close).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Listeners hear only agreement, never refusal. A listener added after an earlier agreement
     * hears just the next agreement, and not a later one after a refusal.
     */
    @Test
    public void agreementListenersHearOnceWhenTheUserAgrees() {
        api.setUserAgreement(true);
        // A null listener is accepted, and the calls after it still work.
        PluginUtil.addUserAgreementListener(null);
        // Records true only if the listener is given the application as its context and the user
        // agreed.
        PluginUtil.addUserAgreementListener((context, agreed) -> got.add(context == app && agreed));
        api.setUserAgreement(false);
        assertFalse(api.isAgreeUserAgreement());
        assertTrue(got.isEmpty());
        api.setUserAgreement(true);
        assertTrue(api.isAgreeUserAgreement());
        api.setUserAgreement(false);
        api.setUserAgreement(true);
        // A single true, from the first agreement after the listener was added; the second
        // agreement adds nothing.
        assertEquals(List.of(true), got);
        assertTrue(SdkManager.isSdkMustAgreeUserAgreement()); // APP_SdkMustUserAgreement=1
        // Setting the property to 0 lifts the must-agree rule.
        JSystem.nativeSetProperty("APP_SdkMustUserAgreement", "0");
        assertFalse(SdkManager.isSdkMustAgreeUserAgreement());
    }

    /**
     * The update check runs 3000 ms after the first activity starts. Setup took 15 ms, so 15 +
     * 2900 = 2915 ms is too early, and 100 ms more reaches 3015 ms.
     */
    @Test
    public void theAppUpdateRuns3sAfterTheFirstActivity() {
        AppUpdateUtil.updated = null;
        idleMainLooper(2900, MILLISECONDS); // the setup took the clock 15 ms on
        assertNull(AppUpdateUtil.updated);
        idleMainLooper(100, MILLISECONDS);
        assertEquals(game, AppUpdateUtil.updated);
    }
}
