/*
 * Forwards process, property, device and app identity queries to AppUtils, the core System class,
 * AnalyticsManager or SdkManager. Most methods are one-line delegations; only the property readers
 * add work, parsing the string value and falling back to a caller-given default.
 */
package com.ly.utils;

import android.text.TextUtils;

import com.ly.core.SdkManager;
import com.ly.core.System;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.utils.AppUtils;

public class AppInfoUtil {
    public static String getCurrentProcessName() {
        // Null until AppUtils.init has run, or when its lookup found no matching process.
        return AppUtils.getCurrentProcessName();
    }

    public static boolean isMainProcess() {
        return AppUtils.isMainProcess();
    }

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    /**
     * A null or non-numeric value makes parseInt throw, so e.g. "12" gives 12 while "12a" or a
     * missing key gives defValue.
     */
    public static int getPropertyInt(String key, int defValue) {
        try {
            return Integer.parseInt(getProperty(key));
        } catch (Throwable e) {
            return defValue;
        }
    }

    /**
     * Trace: "1" gives true, "0" gives false, "true" in any case gives true, and "yes" gives
     * false; defValue comes back for a null or empty value.
     */
    public static boolean getPropertyBoolean(String key, boolean defValue) {
        String value = getProperty(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }

        // Accepts numeric (non-zero is true) or "true"/"false" values
        try {
            int valueInt = Integer.parseInt(getProperty(key));
            return valueInt != 0;
        } catch (Throwable e) {
        }

        try {
            // Boolean.parseBoolean does not throw; it is true only for "true" ignoring case and
            // false for anything else.
            return Boolean.parseBoolean(getProperty(key));
        } catch (Throwable e) {
        }

        return defValue;
    }

    public static boolean isDebug() {
        return System.isDebug();
    }

    public static boolean isDevelopmentDevice() {
        return System.isDevelopmentDevice();
    }

    public static String getDeviceId() {
        return System.getDeviceId();
    }

    /**
     * These identity getters return the System value unchanged, with no caching or formatting in
     * this class.
     */
    public static String getWifiMac() {
        return System.getWifiMac();
    }

    public static String getImei() {
        return System.getImei();
    }

    public static String getImsi() {
        return System.getImsi();
    }

    public static String getOAID() {
        return System.getOAID();
    }

    public static String getVAID() {
        return System.getVAID();
    }

    public static String getAAID() {
        return System.getAAID();
    }

    public static String getModel() {
        return System.getModel();
    }

    public static int getOSVersion() {
        return System.getOSVersion();
    }

    public static String getPackageName() {
        return System.getPackageName();
    }

    public static String getAppName() {
        return System.getAppName();
    }

    public static int getTargetSdkVersion() {
        return System.getTargetSdkVersion();
    }

    public static String getVersionName() {
        return System.getVersionName();
    }

    public static String getVersionCode() {
        return System.getVersionCode();
    }

    public static String getAppId() {
        return System.getAppid();
    }

    public static String getAppProjectId() {
        return System.getProjectId();
    }

    public static String getAppChannelId() {
        return System.getChannelId();
    }

    public static String getUserId() {
        return System.getUserId();
    }

    public static long getActivateTime() {
        return AnalyticsManager.getInstance().getActivateTime();
    }

    public static long getLTVSum() {
        return AnalyticsManager.getInstance().getLTVSum();
    }

    public static boolean checkAppInstalled(String packageName) {
        return SdkManager.checkAppInstalled(packageName);
    }
}
