/*
 * Names the string keys shared between the Java side and the native layer for device identifiers,
 * app metadata and status flags, so writers and readers agree on spelling. System reads and writes
 * through these constants, including the sys_ flags it sets after permission setup and after the
 * mdid lookup.
 */
package com.ly.core;

/**
 * Keys into the native property store reached through JSystem.
 */
public class SystemPropertyKey {
    public static final String device_id = "device_id";
    public static final String device_userToken = "device_userToken";
    public static final String device_userId = "device_userId";
    public static final String wifiMac = "wifiMac";
    public static final String android_id = "android_id";
    public static final String meid = "meid";
    public static final String imei = "imei";
    public static final String imsi = "imsi";
    public static final String android_oaid = "android_oaid";
    public static final String android_vaid = "android_vaid";
    public static final String android_aaid = "android_aaid";
    public static final String model = "model";
    public static final String modelType = "modelType";
    public static final String osVersion = "osVersion";
    public static final String packageName = "packageName";
    public static final String appName = "appName";
    public static final String versionCode = "versionCode";
    public static final String versionName = "versionName";
    public static final String appId = "appId";
    public static final String projectId = "projectId";
    public static final String channelId = "channelId";
    public static final String aliyun_deviceToken = "aliyun_deviceToken";
    public static final String sys_android_oaidInited = "sys_android_oaidInited";
    public static final String sys_permissionInited = "sys_permissionInited";
    /**
     * The constant name and its key text differ: native code sees "sys_loadSdk" when Java uses
     * sys_canInitSdk.
     */
    public static final String sys_canInitSdk = "sys_loadSdk";
    public static final String sys_openSysplash = "sys_openSysplash";

}
