/*
 * Gives the rest of the SDK static access to device and app facts held in a native property store
 * behind JSystem, and starts two one-time device lookups that report back into that store.
 * Permission setup calls onPermissionInited, which sets a flag in the store and starts the
 * SecurityDevice session fetch; that init retries itself every 3 seconds until it reports code
 * 10000. initMDIDInfo runs the mdid identifier lookup, coordinated by a status field, a shared
 * callback list and a 3-second timeout. initOAIDAndVAIDFinish caches the result, sets a done flag
 * in the store and answers every queued callback through ThreadUtil.post. The getters are thin
 * reads of SystemPropertyKey entries, with int and boolean parsing that falls back to a default.
 */
package com.ly.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.ly.core.jni.JSystem;
import com.ly.core.utils.ThreadUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.List;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

public class System {
    /**
     * Receives the outcome of initMDIDInfo; on failure or timeout isSuccess is false and all three
     * ids are empty strings, so no path in this class hands it null.
     */
    public interface InitMDIDInfoCallback {
        void onInitFinish(boolean isSuccess,String oaid ,String vaid,String aaid);
    }
    /**
     * The constructor turns any null argument into an empty string, so a freshly built snapshot
     * never holds null fields.
     */
    public static class MDIDInfo {
        public String oaid = "";
        public String vaid = "";
        public String aaid = "";
        MDIDInfo(String _oaid,String _vaid,String _aaid) {
            if (_oaid != null) {
                oaid = _oaid;
            }
            if (_vaid != null) {
                vaid = _vaid;
            }
            if (_aaid != null) {
                aaid = _aaid;
            }
        }
    }
    // 0 未初始化, 1 初始化中, 2 完成, 3 超时
    public static int sInitMDIDStatus = 0;

    /**
     * Assigned in this class only by initOAIDAndVAIDFinish and only for a non-empty oaid; it stays
     * null after failure, timeout or an empty oaid, which is what makes callbacks report isSuccess
     * false.
     */
    public static MDIDInfo sMDIDInfo = null;
    /**
     * Holds callbacks that wait for a lookup to finish. Each finish delivers them and clears the
     * list.
     */
    public static List<InitMDIDInfoCallback> sInitMDIDInfoCallbackList = new ArrayList<>();
    public static boolean sCheckSignature = false;
    /**
     * Sets the permission flag in the native store before starting the session fetch; a second
     * call sets the flag again but does not start a second fetch, because initAliyunDevice is
     * guarded.
     */
    public static void onPermissionInited(){
        JSystem.nativeSetProperty(SystemPropertyKey.sys_permissionInited, 1);
        initAliyunDevice();
    }
    /**
     * Set before the asynchronous init starts and cleared only when init reports failure, so the
     * delayed retry can get past the guard while duplicate calls cannot.
     */
    private static boolean sIsAliyunDeviceInited = false;
    public static void initAliyunDevice(){
        if (sIsAliyunDeviceInited) {
            return;
        }
        sIsAliyunDeviceInited = true;
        Context context = SdkManager.getApplication();
        // The app key is read from the native store at this moment, so it has to be present there
        // before onPermissionInited runs.
        String AliyunDevice_appKey = getProperty("AliyunDevice_appKey");
        //appKey:阿里云注册产生的应用key
        SecurityDevice.getInstance().init(context, AliyunDevice_appKey, new SecurityInitListener() {
            @Override
            public void onInitFinish(int code) {
                //code为10000时，通过getSession接口获取设备session
                if (code == 10000) {
                    // getSession runs on a new thread rather than inside the listener; each
                    // outcome writes aliyun_deviceToken, with the session string on code 10000 and
                    // an empty string for any other code or a null session.
                    new Thread() {
                        public void run() {
                            SecuritySession securitySession = SecurityDevice.getInstance().getSession();
                            if (securitySession != null) {
                                if (10000 == securitySession.code) {
                                    // 获取成功
                                    JSystem.nativeSetProperty(SystemPropertyKey.aliyun_deviceToken, securitySession.session);
                                } else {
                                    // 生成失败
                                    JSystem.nativeSetProperty(SystemPropertyKey.aliyun_deviceToken, "");
                                }
                            } else {
                                JSystem.nativeSetProperty(SystemPropertyKey.aliyun_deviceToken, "");
                            }
                        }
                    }.start();
                } else {
                    // 初始化失败时 重试
                    sIsAliyunDeviceInited = false;
                    // Clearing the flag above lets this retry pass the guard; retries repeat every
                    // 3000 ms for as long as init reports a code other than 10000.
                    ThreadUtil.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initAliyunDevice();
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * Routes on sInitMDIDStatus: 2 answers at once from the cache, 1 queues the callback behind
     * the running lookup, and 0 or 3 queues it and starts a new lookup. A null callback is
     * accepted and simply not queued. Example: two calls made before the mdid SDK answers leave
     * both callbacks in the list, and the single finish delivers the same ids to both.
     */
    public static void initMDIDInfo(InitMDIDInfoCallback callback) {
        if (sInitMDIDStatus == 2) {
            if (callback != null) {
                if (sMDIDInfo != null) {
                    callback.onInitFinish(true,sMDIDInfo.oaid,sMDIDInfo.vaid,sMDIDInfo.aaid);
                }else{
                    callback.onInitFinish(false,"","","");
                }
            }
        } else if (sInitMDIDStatus == 1) {
            if (callback != null) {
                sInitMDIDInfoCallbackList.add(callback);
            }
        } else {
            // Queued first, so the fallback below answers it too.
            if (callback != null) {
                sInitMDIDInfoCallbackList.add(callback);
            }
            try {
                final Context context = SdkManager.getApplication();
                if (context != null) {
                    // Class.forName throws when the mdid library is not packaged; that lands in
                    // the catch below and falls through to the empty finish instead of failing
                    // inside JLibrary.
                    Class.forName("com.bun.miitmdid.core.JLibrary");
                    // Status moves to 1 before the SDK is started, so calls made after this point
                    // queue behind this lookup instead of starting another one.
                    sInitMDIDStatus = 1;
                    JLibrary.InitEntry(context);
                    MdidSdkHelper.InitSdk(context, true, new IIdentifierListener(){
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier supplier) {
                            // An answer arriving after the timeout still sets status 2 and runs
                            // the finish again, so the cache can fill in late; callbacks already
                            // answered by the timeout were removed from the list and are not
                            // called a second time.
                            sInitMDIDStatus = 2;
                            if (supplier == null) {
                                initOAIDAndVAIDFinish(null,null,null);
                                return;
                            }
                            String oaid = supplier.getOAID();
                            String vaid = supplier.getVAID();
                            String aaid = supplier.getAAID();
                            initOAIDAndVAIDFinish(oaid, vaid, aaid);
                        }
                    });
                    // Only a lookup still at status 1 after 3000 ms is moved to 3 and finished
                    // with no ids; if the SDK answered first, status is 2 and this runnable does
                    // nothing.
                    ThreadUtil.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            if (sInitMDIDStatus == 1) {
                                sInitMDIDStatus = 3;
                                initOAIDAndVAIDFinish(null,null,null);
                            }
                        }
                    },3000L);
                    // Returning here leaves the fallback finish below to the cases where the
                    // context is null or setup threw.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The fallback marks the lookup done with no ids, so later calls get an immediate
            // failure instead of trying again.
            sInitMDIDStatus = 2;
            initOAIDAndVAIDFinish(null,null,null);
        }
    }
    /**
     * Caches only when oaid is non-empty, so a vaid or aaid without an oaid is dropped. The list
     * is swapped for a fresh one inside the posted runnable, so callbacks added before it runs are
     * answered and later ones wait for the next finish. Each call, whatever the outcome, sets
     * sys_android_oaidInited and ends in ActivityLoader.checkPermission.
     */
    private static void initOAIDAndVAIDFinish(String oaid, String vaid , String aaid) {
        if (!TextUtils.isEmpty(oaid)) {
            sMDIDInfo = new MDIDInfo(oaid,vaid,aaid);
        }
        JSystem.nativeSetProperty(SystemPropertyKey.sys_android_oaidInited, 1);
        if (sInitMDIDInfoCallbackList.size() > 0) {
            ThreadUtil.post(new Runnable(){

                @Override
                public void run() {
                    List<InitMDIDInfoCallback> callbackList = sInitMDIDInfoCallbackList;
                    sInitMDIDInfoCallbackList = new ArrayList<>();
                    for (InitMDIDInfoCallback initMDIDInfoCallback : callbackList) {
                        if(sMDIDInfo != null){
                            initMDIDInfoCallback.onInitFinish(true,sMDIDInfo.oaid,sMDIDInfo.vaid,sMDIDInfo.aaid);
                        }else {
                            initMDIDInfoCallback.onInitFinish(false,"","","");
                        }
                    }
                }

            });
        }
        ActivityLoader.checkPermission();
    }

    public static MDIDInfo getMDIDInfo() {
        return sMDIDInfo;
    }

    /**
     * Any Throwable from the tracking SDK, including a missing class, yields an empty string,
     * while a null from getDeviceId is returned as null.
     */
    public static String getTrackingDeviceId() {
        String deviceId = "";
        try {
            deviceId = Tracking.getDeviceId();
        } catch (Throwable ex) {
        }
        return deviceId;
    }
    
    public static String getProperty(String key) {
        return JSystem.nativeGetProperty(key);
    }

    /**
     * Any parse failure gives defValue: "12" gives 12, while "", "1.5" or a null value give
     * defValue.
     */
    public static int getPropertyInt(String key, int defValue) {
        try {
            return Integer.parseInt(getProperty(key));
        } catch (Throwable ex) {
            return defValue;
        }
    }

    /**
     * Empty or null gives defValue; integers map to n != 0, so "2" is true and "0" false; other
     * text goes to Boolean.parseBoolean, which is true only for "true" in any letter case, so
     * "yes" gives false rather than defValue.
     */
    public static boolean getPropertyBoolean(String key, boolean defValue) {
        String s = getProperty(key);
        if (TextUtils.isEmpty(s)) {
            return defValue;
        }

        try {
            int n = Integer.parseInt(getProperty(key));
            return n != 0;
        } catch (Throwable ex) {
        }

        try {
            return Boolean.parseBoolean(getProperty(key));
        } catch (Throwable ex) {
        }

        return defValue;
    }

    /**
     * Only the exact value 1 counts; "2" or "true" give false.
     */
    public static boolean isDebug() {
        return getPropertyInt("debug", 0) == 1;
    }

    public static boolean isDevelopmentDevice() {
        return getPropertyInt("developmentDevice", 0) == 1;
    }

    public static int getNetWorkState() {
        return JSystem.getNetWorkState();
    }

    public static String getExtPath() {
        return "";
    }

    public static String getWritablePath() {
        return "";
    }

    public static String getDeviceId() {
        return JSystem.nativeGetDeviceId();
    }
    public static String getDeviceIdStrict() {
        return JSystem.nativeGetDeviceIdStrict();
    }

    /**
     * These getters return the native string as stored, with no default applied.
     */
    public static String getWifiMac() {
        return JSystem.nativeGetProperty(SystemPropertyKey.wifiMac);
    }

    public static String getAndroidId() {
        return JSystem.nativeGetProperty(SystemPropertyKey.android_id);
    }

    public static String getMeid() {
        return JSystem.nativeGetProperty(SystemPropertyKey.meid);
    }

    public static String getImei() {
        return JSystem.nativeGetProperty(SystemPropertyKey.imei);
    }


    public static String getImsi() {
        return JSystem.nativeGetProperty(SystemPropertyKey.imsi);
    }

    public static String getOAID() {
        return JSystem.nativeGetProperty(SystemPropertyKey.android_oaid);
    }

    public static String getVAID() {
        return JSystem.nativeGetProperty(SystemPropertyKey.android_vaid);
    }
    public static String getAAID() {
        return JSystem.nativeGetProperty(SystemPropertyKey.android_aaid);
    }

    public static String getModel() {
        return JSystem.nativeGetProperty(SystemPropertyKey.model);
    }


    /**
     * The version is stored as text and parsed, giving 0 when absent or non-numeric.
     */
    public static int getOSVersion() {
        return getPropertyInt(SystemPropertyKey.osVersion, 0);
    }

    public static String getPackageName() {
        return JSystem.nativeGetProperty(SystemPropertyKey.packageName);
    }

    public static String getAppName() {
        return JSystem.nativeGetProperty(SystemPropertyKey.appName);
    }

    /**
     * Reads the live ApplicationInfo instead of the native store, so SdkManager's application must
     * already be set.
     */
    public static int getTargetSdkVersion() {
        Context ctx = SdkManager.getApplication();
        ApplicationInfo applicationInfo = ctx.getApplicationInfo();
        return applicationInfo.targetSdkVersion;
    }

    public static String getVersionName() {
        return JSystem.nativeGetProperty(SystemPropertyKey.versionName);
    }

    public static String getVersionCode() {
        return JSystem.nativeGetProperty(SystemPropertyKey.versionCode);
    }

    public static String getAppid() {
        return JSystem.nativeGetProperty(SystemPropertyKey.appId);
    }

    public static String getProjectId() {
        return JSystem.nativeGetProperty(SystemPropertyKey.projectId);
    }

    public static String getChannelId() {
        return JSystem.nativeGetProperty(SystemPropertyKey.channelId);
    }

    /**
     * Prefixes the native device id, so an id "abc" gives "android_abc".
     */
    public static String getUserId() {

        return "android_" + getDeviceId();
    }

    public static String getMmid() {
        return "";
    }
}
