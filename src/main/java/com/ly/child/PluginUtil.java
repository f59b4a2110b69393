/*
 * Static helpers that give plugin code one entry point to core services. Ads, the Application,
 * UI-thread and toast utilities, and user-agreement state all delegate to AdManager, SdkManager,
 * ThreadUtil and ToastUtil. The unit and screen helpers work out their values directly from
 * Android display metrics.
 */
package com.ly.child;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.ly.child.ads.SplashCallback;
import com.ly.core.SdkManager;
import com.ly.core.ads.AdManager;
import com.ly.core.utils.ThreadUtil;
import com.ly.core.utils.ToastUtil;

/**
 * 工具类
 */
public class PluginUtil {

    /**
     * Passed to addUserAgreementListener; onResult carries the context and whether the user
     * agreed.
     */
    public static interface UserAgreementListener {
        public void onResult(Context context, boolean agreed);
    }

    public static void resetGameFocus() {
        AdManager.getInstance().resetGameFocus();
    }

    public static FrameLayout getAdContainer(Activity activity) {
        return AdManager.getInstance().getAdContainer(activity);
    }

    public static void createSplashActivity(Context context, SplashCallback callback) {
        AdManager.getInstance().showSplash(context, callback);
    }

    /**
     * 获取Application对象
     */
    public static Application getApplication(){
        return SdkManager.getApplication();
    }

    /**
     * dp单位换算成px
     */
    public static int dp2px(float dp) {
        // Uses the system-wide density rather than a given Context's, so no Activity is needed; at
        // density 2.0, 1.5 dp gives 3 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * scale); // 四舍五入取整
    }

    /**
     * px单位换算成dp
     */
    public static int px2dp(float px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Math.round rounds halves up, so at density 2.0, 5 px becomes 2.5 and returns 3 dp.
        return Math.round(px / scale); // 四舍五入取整
    }

    /**
     * 获取当前设备的屏幕像素宽度，单位px
     */
    public static int getScreenWidth() {
        // Reads the Application's current display metrics, so width and height follow the current
        // orientation.
        Resources resources = getApplication().getResources();
        DisplayMetrics dm =resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取当前设备的屏幕像素高度，单位px
     */
    public static int getScreenHeight() {
        Resources resources = getApplication().getResources();
        DisplayMetrics dm =resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 设备方向
     */
    public static boolean isScreenPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only ORIENTATION_PORTRAIT counts as portrait here.
        return (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * 设备方向
     */
    public static boolean isScreenLandScape(Context context) {
        // Any orientation that is not portrait, including undefined or square, counts as
        // landscape.
        return !isScreenPortrait(context);
    }

    public static void runOnUiThread(Runnable action) {
        ThreadUtil.runOnUiThread(action);
    }

    public static boolean isUiThread() {
        return ThreadUtil.isUiThread();
    }

    public static void showToast(String msg) {
        ToastUtil.show(msg);
    }

    public static void showToast(String msg, int duration) {
        ToastUtil.show(msg, duration);
    }

    public static boolean isSdkMustAgreeUserAgreement() {
        return SdkManager.isSdkMustAgreeUserAgreement();
    }

    public static boolean isAgreeUserAgreement() {
        return SdkManager.isAgreeUserAgreement();
    }

    public static void addUserAgreementListener(UserAgreementListener listener) {
        SdkManager.addUserAgreementListener(listener);
    }
}
