/*
 * Finds the app's launcher activity class through the package manager. It loads that class with
 * the SDK's class loader without running its static initialisers.
 */
package com.ly.core;

import android.content.Context;
import android.content.Intent;

/**
 * The app's start activity: the launcher activity of its manifest.
 */
public class AM {
    public static Class getStartActivityClass() {
        Context context = SdkManager.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // A class that cannot be loaded becomes an IllegalStateException. If the package has
            // no launcher intent, getLaunchIntentForPackage returns null and this line throws
            // NullPointerException.
            return Class.forName(intent.getComponent().getClassName(), false, SdkManager.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
