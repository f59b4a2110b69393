/*
 * Declares the native property and device-id calls, and answers the native core's question of
 * network state from the system connectivity service.
 */
package com.ly.core.jni;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ly.core.SdkManager;

/**
 * The native core's property table and device ids (library "lygame").
 */
public class JSystem {
    public static native void nativeSetProperty(String key, int value);

    public static native void nativeSetProperty(String key, String value);

    public static native String nativeGetProperty(String key);

    public static native String nativeGetDeviceId();

    public static native String nativeGetDeviceIdStrict();

    /**
     * 0 no network, 1 wifi, 2 any other connected network.
     */
    public static int getNetWorkState() {
        ConnectivityManager cm = (ConnectivityManager) SdkManager.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so both end in
        // state 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than TYPE_WIFI, such as mobile data or ethernet, gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
