// Plain stand-in for the app's optional update module, which SdkManager.doAppUpdate loads by reflection.
package com.lygame.framework.utils;

import android.app.Activity;

/** The app's optional update module, for SdkManager.doAppUpdate: notes the activity. */
public class AppUpdateUtil {
    public static Activity updated;

    public static void doUpdate(Activity activity) {
        updated = activity;
    }
}
