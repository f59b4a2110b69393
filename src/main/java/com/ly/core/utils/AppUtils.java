/*
 * Holds process and orientation state that init computes once from a Context, plus stateless
 * helpers for density conversion and live orientation. init marks this process as main if its name
 * equals the package name, or else the application's declared process name, and then reads the
 * start activity's orientation from the manifest. Getters return the cached values, so before init
 * they report the defaults: portrait, main process and a null name. Any exception in init is
 * swallowed, leaving whatever was set before it.
 */
package com.ly.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.ly.core.AM;
import com.ly.core.ApplicationLoader;
import com.ly.core.SdkManager;

import java.util.List;

public class AppUtils {
    public static final String TAG = "AppUtils";
    /**
     * Starts as a Configuration constant but init overwrites it with an
     * ActivityInfo.screenOrientation value; the two use different numbering, e.g. landscape is 2
     * in Configuration and 0 in ActivityInfo.
     */
    public static int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    private static String mProcessName = null;
    private static boolean mIsMainProcess = true;

    public static void init(Context context) {
        try {
            String packageName = context.getPackageName();
            Log.d(TAG, "packageName = " + packageName);

            mProcessName = getProcessName(context);
            Log.d(TAG, "processName = " + mProcessName);

            // TextUtils.equals accepts null, so a failed process lookup (null name) makes this
            // false.
            mIsMainProcess = TextUtils.equals(mProcessName, packageName);

            String processName;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // An app that sets its own process name on the application runs its main process under
            // that name, so this second comparison still counts it as main.
            if (!mIsMainProcess) {
                processName = packageInfo.applicationInfo.processName;
                if (TextUtils.equals(mProcessName, processName)) {
                    mIsMainProcess = true;
                }
            }
            // Take the orientation declared for the start activity in the manifest
            ActivityInfo[] activityInfos = packageInfo.activities;
            // activities is null when the package declares none; the NullPointerException then
            // lands in the catch and the orientation keeps its default.
            for (ActivityInfo activityInfo : activityInfos) {
                if (activityInfo.name.equals(AM.getStartActivityClass().getName())) {
                    mScreenOrientation = activityInfo.screenOrientation;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the system display density; e.g. at density 2.75, 10 dp gives round(27.5) = 28 px.
     */
    public static int dp2px(float value) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    /**
     * Inverse of dp2px; e.g. 28 px at density 2.75 gives round(10.18) = 10 dp.
     */
    public static int px2dp(float value) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(value / density);
    }

    /**
     * Returns the value cached by init from the manifest, not the device's current orientation.
     */
    public static int getScreenOrientation() {
        return mScreenOrientation;
    }

    public static boolean isScreenPortrait() {
        // isScreenPortrait(Context) dereferences its argument, so a null current activity makes
        // this throw.
        return isScreenPortrait(SdkManager.getCurrentActivity());
    }

    /**
     * Returns 0 for landscape and 1 for everything else, including an undefined orientation.
     */
    public static int getScreenOrientation(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0;
        } else {
            return 1;
        }
    }

    public static boolean isScreenPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only ORIENTATION_PORTRAIT counts, so an undefined orientation makes isScreenLandScape
        // return true.
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isScreenLandScape(Context context) {
        return !isScreenPortrait(context);
    }


    public static String getCurrentProcessName() {
        return mProcessName;
    }

    public static boolean isMainProcess() {
        return mIsMainProcess;
    }

    public static String getProcessName(Context context) {
        return getProcessName(context, android.os.Process.myPid());
    }

    /**
     * Scans the running app processes for the given pid; returns null when the list is null or no
     * entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }

        return null;
    }

    public static boolean isBackground() {
        return ApplicationLoader.mIsBackground;
    }
}
