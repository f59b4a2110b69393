/*
 * Implements IAppInfoApi by passing each query unchanged to the static methods of
 * com.ly.core.System, and holds no state. The explicit import means System here is that project
 * class, not java.lang.System. Defaults given to the typed property getters are handed on as they
 * are, so what a missing property yields is decided there.
 */
package com.ly.core.bridge;

import com.ly.core.System;

public class AppInfoApiImpl implements IAppInfoApi {

    @Override
    public String getProperty(String variableName) {
        return System.getProperty(variableName);
    }

    @Override
    public int getPropertyInt(String variableName, int defVal) {
        // defVal is not applied here; it is passed through for System to use.
        return System.getPropertyInt(variableName, defVal);
    }

    @Override
    public boolean getPropertyBoolean(String variableName, boolean defVal) {
        return System.getPropertyBoolean(variableName, defVal);
    }

    @Override
    public boolean isDebug() {
        return System.isDebug();
    }

    @Override
    public boolean isDevelopmentDevice() {
        return System.isDevelopmentDevice();
    }

    @Override
    public String getDeviceId() {
        return System.getDeviceId();
    }

    @Override
    public String getWifiMac() {
        return System.getWifiMac();
    }

    /**
     * Device identifiers are returned exactly as System supplies them, with no caching in this
     * class.
     */
    @Override
    public String getImei() {
        return System.getImei();
    }

    @Override
    public String getImsi() {
        return System.getImsi();
    }

    @Override
    public String getOAID() {
        return System.getOAID();
    }

    @Override
    public String getVAID() {
        return System.getVAID();
    }

    @Override
    public String getAAID() {
        return System.getAAID();
    }

    @Override
    public String getModel() {
        return System.getModel();
    }

    @Override
    public int getOSVersion() {
        return System.getOSVersion();
    }

    @Override
    public String getPackageName() {
        return System.getPackageName();
    }

    @Override
    public String getAppName() {
        return System.getAppName();
    }

    @Override
    public int getTargetSdkVersion() {
        return System.getTargetSdkVersion();
    }

    @Override
    public String getVersionName() {
        return System.getVersionName();
    }

    @Override
    public String getVersionCode() {
        return System.getVersionCode();
    }

    /**
     * The delegate's name differs from the interface method's name: getAppid.
     */
    @Override
    public String getAppId() {
        return System.getAppid();
    }

    @Override
    public String getAppProjectId() {
        // The project id comes from System.getProjectId.
        return System.getProjectId();
    }

    @Override
    public String getAppChannelId() {
        // The channel id comes from System.getChannelId.
        return System.getChannelId();
    }

    @Override
    public String getUserId() {
        return System.getUserId();
    }
}
