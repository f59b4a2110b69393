/*
 * Relays an Android activity's lifecycle callbacks to SdkManager and to each manager in
 * ApplicationLoader.mManagerList, the list every method here walks. The host activity calls each
 * on* method from its matching callback. The first onCreate in the process also runs firstInit, a
 * permission request and a series of timed permission rechecks. The class also hands out request
 * codes, holds a splash-removal action and routes permission results to System.onPermissionInited.
 */
package com.ly.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ly.child.ActivityRequestCode;
import com.ly.core.base.BaseManager;
import com.ly.core.jni.JSdk;
import com.ly.core.utils.ThreadUtil;

import java.util.ArrayList;

public class ActivityLoader {
    /**
     * Static, so the one-time startup in onCreate runs once per process, not once per activity
     * instance.
     */
    private static boolean mIsFirstEnter = false;
    private static int mStartActivityRequestCode = 1000;
    private static Runnable mRemoveSplashScreenAction;

    /**
     * Returns the current value and then increments it, so the first call gives 1000 and the
     * second 1001; codes are not handed out twice while the process lives.
     */
    public static int getNewStartActivityRequestCode() {
        return mStartActivityRequestCode++;
    }

    public static void removeSplashScreen() {
        // Does nothing until an action is set; the action is kept after it runs, so each later
        // call runs it again.
        if (mRemoveSplashScreenAction != null) {
            mRemoveSplashScreenAction.run();
        }
    }

    public static void setRemoveSplashScreenAction(Runnable removeSplashAction) {
        mRemoveSplashScreenAction = removeSplashAction;
    }

    public static void setSplashScreen(boolean isSplashScreen) {
        JSdk.nativeSetSplashScreen(isSplashScreen);
    }

    public static void onSplashScreenFinish() {
        JSdk.nativeOnSplashScreenFinish();
    }

    public static void onCreate(final Activity activity) {
        // SdkManager is told about the activity before any manager runs its firstInit or
        // activityOnCreate.
        SdkManager.activityOnCreate(activity);
        // start all module
        if (!mIsFirstEnter) {
            // Set first so that later onCreate calls, such as for a recreated activity, skip
            // firstInit and the permission request.
            mIsFirstEnter = true;
            for (BaseManager manager : ApplicationLoader.mManagerList) {
                manager.firstInit(activity);
            }
            BaseManager.requestPermission(activity);
            // Schedules 20 rechecks 3 s apart: i=1 runs after 3000 ms and i=20 after 60000 ms.
            // Each Runnable keeps this first activity, not any later instance.
            for (int i=1; i<=20; i++) {
                ThreadUtil.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (BaseManager manager : ApplicationLoader.mManagerList) {
                            manager.checkPermission(activity);
                        }
                    }
                }, 3*1000 * i);
            }
        }
        // Runs on every onCreate, including the first, after the one-time setup.
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnCreate(activity);
        }
    }

    public static void checkPermission() {
        // Posted to the UI thread so callers on any thread can use it; skipped without error when
        // SdkManager has no main activity.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = SdkManager.getMainActivity();
                if (activity != null) {
                    for (BaseManager manager : ApplicationLoader.mManagerList) {
                        manager.checkPermission(activity);
                    }
                }
            }
        });
    }

    public static void onResume(Activity activity) {
        SdkManager.activityOnResume(activity);
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        // Managers are torn down before SdkManager, the reverse of the order used in onCreate.
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnDestroy(activity);
        }
        SdkManager.activityOnDestroy(activity);
    }

    public static void onStart(Activity activity) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnStart(activity);
        }
    }

    public static void onRestart(Activity activity) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnRestart(activity);
        }
    }

    public static void onStop(Activity activity) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnStop(activity);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnNewIntent(activity, intent);
        }
    }
    public static void onBackPressed(Activity activity) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnBackPressed(activity);
        }
    }
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnActivityResult(activity, requestCode, resultCode, data);
        }
    }
    public static void onConfigurationChanged(Activity activity, Configuration config) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnConfigurationChanged(activity, config);
        }
    }
    public static void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnRestoreInstanceState(activity, savedInstanceState);
        }
    }
    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.activityOnSaveInstanceState(activity, outState);
        }
    }
    /**
     * Receives focus changes but passes them to no manager.
     */
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A result for the SDK's own permission request always marks permissions as initialised,
        // whatever the user granted.
        if (requestCode == ActivityRequestCode.REQUEST_PERMISSIONS_CODE) {
            System.onPermissionInited();
        } else {
            if (permissions != null && grantResults != null) {
                boolean isCheckPermission = false;
                // Any other request counts only if it granted READ_PHONE_STATE or INTERNET. For
                // example, permissions [CAMERA, READ_PHONE_STATE] with results [DENIED, GRANTED]
                // match at i=1 and trigger onPermissionInited.
                final ArrayList<String> checkPermissionList = new ArrayList<String>() {
                    {
                        add(Manifest.permission.READ_PHONE_STATE);
                        add(Manifest.permission.INTERNET);
                    }
                };
                for (int i = 0; i < permissions.length; i++) {
                    final String permission = permissions[i];
                    for (String permission2 : checkPermissionList) {
                        // grantResults is read at the same index as permissions, so it must be at
                        // least as long.
                        if (permission2.equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            isCheckPermission = true;
                            break;
                        }
                    }
                    // The inner break only leaves the list loop; this one stops the outer scan
                    // once a match is found.
                    if (isCheckPermission) {
                        break;
                    }
                }
                if (isCheckPermission) {
                    System.onPermissionInited();
                }
            }
        }
        // Every manager gets the result whatever branch ran above, including when the arrays are
        // null.
        for (BaseManager manager : ApplicationLoader.mManagerList) {
            manager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
