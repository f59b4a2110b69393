/*
 * Read-only queries the game makes: configuration properties with typed defaults, device
 * identifiers, model and OS version, and the app's package, name, version, ids and user id.
 */
package com.ly.core.bridge;

/**
 * The app and device information that the game reads.
 */
public interface IAppInfoApi {
    String getProperty(String variableName);

    int getPropertyInt(String variableName, int defVal);

    boolean getPropertyBoolean(String variableName, boolean defVal);

    boolean isDebug();

    boolean isDevelopmentDevice();

    String getDeviceId();

    String getWifiMac();

    String getImei();

    String getImsi();

    String getOAID();

    String getVAID();

    String getAAID();

    String getModel();

    int getOSVersion();

    String getPackageName();

    String getAppName();

    int getTargetSdkVersion();

    String getVersionName();

    String getVersionCode();

    String getAppId();

    String getAppProjectId();

    String getAppChannelId();

    String getUserId();
}
