/*
 * Acts as a static hub between the Android app, a native game library loaded as "lygame", and
 * market, share, mini-app and virtual-box SDKs. init stores the Application, sets up the utility
 * singletons and calls initNative, which publishes the JNI bridge class names as JVM system
 * properties before it loads the library, runs nativeInit and starts native updates. Activity
 * lifecycle hooks keep a current and a main Activity, and most UI helpers fall back from one to
 * the other. The exit-game, market-jump, anti-addiction and download flows each keep one pending
 * callback or id in a static field, so a new request replaces the previous one. Most UI work is
 * posted to the main thread through ThreadUtil, and the unqualified System here is a class of this
 * package, since java.lang.System has no getPropertyInt.
 */
package com.ly.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import au.takingdata.facade.VCoreSDKApi;

import com.ly.child.BaseAccountAgent;
import com.ly.child.PluginUtil;
import com.ly.core.jni.JAccount;
import com.ly.core.jni.JAd;
import com.ly.core.jni.JAnalytics;
import com.ly.core.jni.JCrash;
import com.ly.core.jni.JExt;
import com.ly.core.jni.JMiniApp;
import com.ly.core.jni.JPay;
import com.ly.core.jni.JPush;
import com.ly.core.jni.JSdk;
import com.ly.core.jni.JShare;
import com.ly.core.jni.JSystem;
import com.ly.core.market.MarketManager;
import com.ly.core.miniapp.MiniApp;
import com.ly.core.share.ShareManager;
import com.ly.core.ui.AppInfoDialog;
import com.ly.core.ui.UserAgreementActivity;
import com.ly.core.utils.AppUtils;
import com.ly.core.utils.DownloadManagerUtil;
import com.ly.core.utils.LocalStorageUtil;
import com.ly.core.utils.Rect;
import com.ly.core.utils.SafeInsetsUtils;
import com.ly.core.utils.ThreadUtil;
import com.ly.core.utils.ToastUtil;
import com.ly.utils.DataEncode;
import com.torsavo.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SdkManager {

    /**
     * Guards init, so a repeated call keeps the first Application and skips the setup steps.
     */
    private static boolean mIsInit = false;
    /**
     * Separate guard for initNative, which init calls but which is also public, so the library
     * load and nativeInit run only on the first call.
     */
    private static boolean mIsNativeInit = false;
    /**
     * Holds the last Activity created or resumed. activityOnDestroy clears it only once a main
     * Activity is set, so getCurrentActivity can then fall back to that one.
     */
    private static Activity mCurrentActivity = null;
    private static Activity mMainActivity = null;
    /**
     * Set by init; getApplicationContext dereferences it, so calling that before init throws a
     * NullPointerException.
     */
    private static Application mApplication = null;

    /**
     * Makes the splash flags and the delayed update check in activityOnCreate happen only for the
     * first Activity created in the process.
     */
    private static boolean mIsFirstEnter = false;

    /**
     * True from a successful market or virtual-box jump until the delayed task posted by
     * onJumpReturn runs after the app returns to the foreground.
     */
    private static boolean mIsJumpingMarket = false;

    /**
     * Each of these callback slots holds one value, and every setter or flow that assigns it
     * overwrites the earlier one.
     */
    private static Runnable mOpenMoreGameExecute = null;
    private static Runnable mOpenExitGameExecute = null;
    private static ExitGameCallback mExitGameCallback = null;
    private static JumpMarketCallback mJumpMarketCallback = null;
    private static GetAntiAddictionInfoCallback mGetAntiAddictionInfoCallback = null;
    /**
     * Listeners waiting for the user to agree. onUserAgreementChanged(true) notifies and removes
     * each one, so a listener fires at most once.
     */
    private static List<PluginUtil.UserAgreementListener> mUserAgreementListenerList = new ArrayList<PluginUtil.UserAgreementListener>();

    /**
     * Only static members are used, so no instance is ever made.
     */
    private SdkManager(){

    }

    public static Application getApplication() {
        return mApplication;
    }

    public static Context getApplicationContext(){
        return mApplication.getApplicationContext();
    }

    /**
     * ThreadUtil, AppUtils and LocalStorageUtil are initialised before initNative, which then
     * starts ThreadUtil's native update loop.
     */
    public static void init(Application application) {
        if (mIsInit) return;
        mIsInit = true;

        mApplication = application;
        ThreadUtil.init();
        AppUtils.init(application);
        LocalStorageUtil.init(application);

        initNative();

        //虚拟器组件
        try{
            // If getInstance throws, mVCoreSDKApi stays null and the virtual-box methods report it
            // as unavailable. If only applicationAttachBaseContext throws, the instance is still
            // kept.
            mVCoreSDKApi = VCoreSDKApi.getInstance();
            mVCoreSDKApi.applicationAttachBaseContext(application, null);
        }catch(Throwable e){
        }

    }

    /**
     * Registers the bridge class names, loads the native library, initialises it and starts its
     * update loop, all in one fixed order.
     */
    public static void initNative() {
        if(mIsNativeInit) return;
        mIsNativeInit = true;

        //注册系统类
        java.lang.System.setProperty("lywx.cls.1", JSystem.class.getName().replace(".", "/"));
        // Each registration turns a dotted class name into slash form. For example,
        // com.ly.core.jni.JSdk becomes com/ly/core/jni/JSdk, which is the internal name form that
        // JNI FindClass takes.
        java.lang.System.setProperty("lywx.cls.2", JSdk.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.3", JExt.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.4", DataEncode.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.5", "");

        //注册sdk类
        java.lang.System.setProperty("lywx.cls.10", JMiniApp.class.getName().replace(".", "/"));
        // All these properties are set before the library is loaded and nativeInit runs below, so
        // they are already in place when native code starts.
        java.lang.System.setProperty("lywx.cls.11", JAccount.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.12", JAnalytics.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.13", JCrash.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.14", JAd.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.15", JPay.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.16", JPush.class.getName().replace(".", "/"));
        java.lang.System.setProperty("lywx.cls.17", JShare.class.getName().replace(".", "/"));

        //注册使用的动态库
        java.lang.System.loadLibrary("lygame");
        //初始化SDK
        JSdk.nativeInit(1);
        //开启Native更新
        ThreadUtil.startNativeUpdate();
    }

    /**
     * Returns null before init, or when getInstance threw.
     */
    public static VCoreSDKApi getVCoreSDKApi() {
        return mVCoreSDKApi;
    }

    /**
     * doAppUpdate uses this loader to find its optional update class by name.
     */
    public static ClassLoader getClassLoader() {
        return SdkManager.class.getClassLoader();
    }


    /********************************************************************************************
     * Component
     ********************************************************************************************/

    /**
     * 获取主Activity,如果没有则获取当前Activity
     */
    public static Activity getMainActivity(){
        // Returns null when neither Activity has been recorded yet.
        if(mMainActivity != null) return mMainActivity;
        return mCurrentActivity;
    }

    /**
     * 获取当前Activity,如果没有则获取主Activity
     */
    public static Activity getCurrentActivity(){
        // Returns null before any Activity has been created or set as main.
        if(mCurrentActivity != null) return mCurrentActivity;
        return mMainActivity;
    }

    /**
     * Once a main Activity is set, activityOnDestroy starts clearing the current Activity so that
     * the getters fall back to this one.
     */
    public static void setMainActivity(Activity activity){
        mMainActivity = activity;
    }

    /**
     * Only the first call in the process sets the two native system properties and schedules
     * doAppUpdate 3000 ms later.
     */
    public static void activityOnCreate(Activity activity){
        mCurrentActivity = activity;
         // 开启闪屏
        if(!mIsFirstEnter) {
            mIsFirstEnter = true;

            JSystem.nativeSetProperty(SystemPropertyKey.sys_canInitSdk, 1);
            JSystem.nativeSetProperty(SystemPropertyKey.sys_openSysplash, 1);

            // 延迟检查更新
            ThreadUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Activity is looked up when the task runs, 3 s after the first create, so
                    // it may differ from the one that was just created.
                    SdkManager.doAppUpdate(SdkManager.getCurrentActivity());
                }
            }, 3000);
        }

    }

    /**
     * The activity argument is not compared, so destroying any Activity clears the current one
     * whenever a main Activity exists.
     */
    public static void activityOnDestroy(Activity activity){
        if(mMainActivity != null) {
            mCurrentActivity = null;
        }
    }

    /**
     * Resuming makes this Activity current again, which restores it after a destroy cleared the
     * field.
     */
    public static void activityOnResume(Activity activity){
        mCurrentActivity = activity;
    }

    /**
     * Native code is told first, and then any pending market jump gets its return callback through
     * onJumpReturn.
     */
    public static void onBecameForeground(){
        JSdk.nativeOnBecameForeground();
        onJumpReturn();
    }

    public static void onBecameBackground(){
        JSdk.nativeOnBecameBackground();
    }


    /********************************************************************************************
     * Getter/Setter
     ********************************************************************************************/
    /*
     * 判断设备是否安装App
     */
    public static boolean checkAppInstalled(String packageName){
        // Needs init to have run, because getApplicationContext reads the stored Application.
        Context context = SdkManager.getApplicationContext();
        try{
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is caught below, so the method returns false instead of throwing.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if(packageInfo != null){
                return true;
            }
        }catch (Exception e) {

        }
        return false;
    }

    /**
     * Callable from any thread, because the toast is always posted to the UI thread.
     */
    public static void showToast(final String text){
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(text);
            }
        });
    }

    /********************************************************************************************
     * More Game
     ********************************************************************************************/
    public static void setOpenMoreGame(Runnable execute){
        // Passing null turns the feature off, and isMoreGame then reports false.
        mOpenMoreGameExecute = execute;
    }

    /*
     * 更多游戏
     */
    public static boolean isMoreGame(){
        return mOpenMoreGameExecute != null;
    }

    /*
     * 更多游戏
     */
    public static void openMoreGame() {
        // The null check runs on the UI thread when the task executes, so clearing the runnable
        // after posting turns the call into a no-op.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mOpenMoreGameExecute == null) {
                    return;
                }
                mOpenMoreGameExecute.run();
            }
        });
    }


    /********************************************************************************************
     * Exit Game
     ********************************************************************************************/
    /*
     * 设置退出游戏回调
     */
    public static void setOpenExitGame(Runnable execute){
        mOpenExitGameExecute = execute;
    }

    /*
     * 是否有退出游戏功能
     */
    public static boolean isExitGame(){
        //如果市场存在退出游戏接口，返回true
        if(MarketManager.getInstance().hasExitAppInterface()){
            // The same three checks apply in the same priority as in openExitGame, so true here
            // means openExitGame will show some exit path instead of confirming the exit at once.
            return true;
        }

        //如果有自己的退出游戏接口，返回true
        if(mOpenExitGameExecute != null){
            return true;
        }

        //如果默认的返回true
        return System.getPropertyInt("useDefaultExitGame", 0) == 1;
    }

    /*
     * 退出游戏
     */
    public static void openExitGame(final Activity activity, ExitGameCallback callback){
        // The callback is stored before posting, and onConfirmExitGame reads it later, whichever
        // branch ends up calling it. A later openExitGame replaces it.
        mExitGameCallback = callback;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Priority is market interface first, then the custom runnable, then the default
                // dialog. When none applies, the exit is confirmed at once: the callback gets true
                // and the process kill is scheduled.
                if(MarketManager.getInstance().hasExitAppInterface()){
                    //如果市场有退
                    MarketManager.getInstance().openExitInterface(activity);
                }else if(mOpenExitGameExecute != null){
                    //否则，如果设置引退游戏执行对象
                    mOpenExitGameExecute.run();
                }else if(System.getPropertyInt("useDefaultExitGame", 0) == 1) {
                    //否则，如果使用默认退游戏
                    openDefaultExitGame(activity);
                }else{
                    //否则，说明没有退出游戏，退出游戏
                    onConfirmExitGame(true);
                }

            }
        });
    }

    /*
     * 获取实名制、防沉迷信息
     */
    public static void doGetAntiAddictionInfo(Activity activity, GetAntiAddictionInfoCallback callback) {
        // Without a market account agent, failure code 0 is reported synchronously on the caller's
        // thread. Otherwise the result arrives later through onGetAntiAddictionInfoSuccess or
        // onGetAntiAddictionInfoFail.
        mGetAntiAddictionInfoCallback = callback;
        BaseAccountAgent agent = MarketManager.getInstance().getMarketAccountAgent();

        if (agent != null) {
            agent.doGetAntiAddictionInfo(activity);
        }else {
            mGetAntiAddictionInfoCallback.onFailure(0);
        }

    }

    /*
     * 获取成功
     */
    public static void onGetAntiAddictionInfoSuccess(String realName, int age) {
        // The stored callback is not cleared after delivery, so a second result reaches the same
        // callback again.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mGetAntiAddictionInfoCallback != null){
                    mGetAntiAddictionInfoCallback.onSuccess(realName, age);
                }
            }
        });
    }

    /*
     * 获取失败
     */
    public static void onGetAntiAddictionInfoFail(int code) {
        // Failure codes are passed through unchanged. Only the no-agent path in
        // doGetAntiAddictionInfo uses code 0 itself.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mGetAntiAddictionInfoCallback != null){
                    mGetAntiAddictionInfoCallback.onFailure(code);
                }
            }
        });
    }


    /*
     * 默认退出游戏
     */
    public static void openDefaultExitGame(final Activity activity){
        // The dialog cannot be cancelled, so only its two buttons close it: yes confirms with true
        // and no confirms with false.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.ly_exit_tips)
                        .setMessage(R.string.ly_exit_game)
                        .setPositiveButton(R.string.ly_exit_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //点击确定按钮这退出游戏的具体动作
                                dialog.dismiss();
                                onConfirmExitGame(true);
                            }
                        })
                        .setNegativeButton(R.string.ly_exit_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //点击取消按钮，通知不退出游戏
                                dialog.dismiss();
                                onConfirmExitGame(false);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        });

    }

    /*
     * 确认退出
     */
    public static void onConfirmExitGame(boolean exit){
        // The callback is notified before the delayed kill, so it runs while the process is still
        // alive. A false result only notifies it.
        if(mExitGameCallback!=null){
            mExitGameCallback.onExitGame(exit);
        }
        if(exit){
            ThreadUtil.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When neither a current nor a main Activity exists, the task returns without
                    // finishing anything or killing the process.
                    Activity curActivity = SdkManager.getCurrentActivity();
                    if(curActivity == null) return;
                    curActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            },500);
        }
    }

    /**
     * The text is built on the calling thread, one "Key : value" line per field ending in CRLF,
     * and only the dialog is posted to the UI thread.
     */
    public static void showAppInfo(final Activity activity) {
        String info = "";
        info += "AppId : " + System.getAppid(); info += "\r\n";
        info += "ProjectId : " + System.getProjectId(); info += "\r\n";
        info += "ChannelId : " + System.getChannelId(); info += "\r\n";
        info += "DeviceId : " + System.getDeviceId(); info += "\r\n";
        info += "WifiMac : " + System.getWifiMac(); info += "\r\n";
        info += "Imei : " + System.getImei(); info += "\r\n";
        info += "Imsi : " + System.getImsi(); info += "\r\n";
        info += "Model : " + System.getModel(); info += "\r\n";
        info += "OSVersion : " + System.getOSVersion(); info += "\r\n";
        info += "PackageName : " + System.getPackageName(); info += "\r\n";
        info += "AppName : " + System.getAppName(); info += "\r\n";
        info += "VersionName : " + System.getVersionName(); info += "\r\n";
        info += "VersionCode : " + System.getVersionCode(); info += "\r\n";
        info += "mm_id : " + System.getMmid(); info += "\r\n";

        final String finalInfo = info;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AppInfoDialog(activity, finalInfo).show();
            }
        });
    }


    /********************************************************************************************
     * JumpMarket
     ********************************************************************************************/
    public static boolean checkJumpMarket(int type) {
        // Type 0 accepts either target and checks the app store first, type 1 checks only the app
        // store and type 2 only the game center. For example, type 0 with no app store but a game
        // center returns true, and any other type returns false.
        if(type == 0) {
            if(MarketManager.getInstance().checkJumpToAppStore()) {
                return true;
            }
            return MarketManager.getInstance().checkJumpToGameCenter();
        }else if(type == 1) {
            return MarketManager.getInstance().checkJumpToAppStore();
        }else if(type == 2) {
            return MarketManager.getInstance().checkJumpToGameCenter();
        }
        return false;
    }

    public static boolean isJumpingMarket()
    {
        return mIsJumpingMarket;
    }

    /**
     * 应用跳转
     */
    public static boolean jumpMarket(Activity activity, JumpMarketCallback callback, int type, String appId, boolean auto_down) {
        // The callback is replaced even when the jump fails. Only types 1 and 2 try a jump, so any
        // other type, 0 included, returns false and leaves the jumping flag unchanged.
        mJumpMarketCallback = callback;
        boolean isSuccess = false;
        if(type == 1) {
            isSuccess = MarketManager.getInstance().jumpToAppStore(activity, appId, auto_down);
        }else if(type == 2) {
            isSuccess = MarketManager.getInstance().jumpToGameCenter(activity, appId, auto_down);
        }

        if(isSuccess) mIsJumpingMarket = true;

        return isSuccess;
    }

    /**
     * Runs after a 100 ms delay. The flag is checked again and cleared before the callback, so two
     * quick foreground events deliver the callback only once.
     */
    public static void onJumpReturn(){
        if(mIsJumpingMarket == false) return;
        ThreadUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsJumpingMarket == false) return;
                mIsJumpingMarket = false;
                if(mJumpMarketCallback != null) {
                    mJumpMarketCallback.onJumpReturn();
                }
            }
        }, 100);
    }

    /********************************************************************************************
     * JumpVirtualBox
     ********************************************************************************************/
    //虚拟器
    private static VCoreSDKApi mVCoreSDKApi = null;
    /**
     * True only when VCoreSDKApi.getInstance succeeded during init.
     */
    public static boolean checkJumpVirtualBox(){
        return mVCoreSDKApi != null;
    }

    /**
     * Returns true right after posting the launch. The jumping flag and the callback are set on
     * the calling thread, and the outcome of the launch is not reported back.
     */
    public static boolean jumpVirtualBox(final Context context, final String pkn, final String appName, final String icon_addr, final String remote_addr, JumpMarketCallback callback) {
        if(mVCoreSDKApi == null) return false;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The name "GameCenter", in any letter case, opens the box's game center. Any
                // other package is launched through call with its icon and remote addresses.
                if("GameCenter".equalsIgnoreCase(pkn)) {
                    mVCoreSDKApi.openGameCenter(context);
                }else {
                    mVCoreSDKApi.call(context, icon_addr, remote_addr, pkn, appName);
                }
            }
        });
        mJumpMarketCallback = callback;
        mIsJumpingMarket = true;
        return true;
    }


    /**
     * 小程序
     */
    public static boolean isOpenMiniApp(int type) {
        // Type 0 always counts as available. Type 1 asks the share manager about its "WeChatShare"
        // plugin, and other types return false.
        if(type == 0) {
            return true;
        }else if(type == 1) {
            return ShareManager.getInstance().isOpenMiniApp("WeChatShare");
        }
        return false;
    }

    /**
     * 打开小程序
     */
    public static boolean openMiniApp(final Activity activity, int type, String appId) {
        // Type 0 opens the mini app and returns true without waiting. Type 1 returns the share
        // manager's result, and the native side later learns whether the open succeeded through
        // nativeOnOpenMiniAppReturn.
        if(type == 0) {
            MiniApp.getInstance().openMiniApp(activity, appId);
            return true;
        }else if(type == 1) {
            return ShareManager.getInstance().openMiniApp(activity, "WeChatShare", appId, "",  new ShareManager.OnOpenMiniAppCallback() {
                @Override
                public void openFinish(boolean isSuccess) {
                    JSdk.nativeOnOpenMiniAppReturn(isSuccess);
                }
            });
        }
        return false;
    }


    /********************************************************************************************
     * WebBrowser
     ********************************************************************************************/
    public static boolean openSysWebBrowser(Context context, String url) {
        // A null or empty URL returns false. So does a startActivity failure, such as having no
        // app to handle the URI, because the exception is caught.
        if(TextUtils.isEmpty(url)) return false;
        try {
            Intent t = new Intent();
            t.setAction(Intent.ACTION_VIEW);
            Uri u = Uri.parse(url);
            t.setData(u);
            context.startActivity(t);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /********************************************************************************************
     * Down App
     ********************************************************************************************/
    private static long mDownloadId = 0L;

    /**
     * A nonzero mDownloadId marks a download in progress and rejects a new one. The id is assigned
     * inside the posted task, so true means the download was queued, not that it has started.
     */
    public static boolean downApp(final Activity activity, final String appName, final String desc, final String packageName, final String url, final boolean showDownloadDialog, final boolean autoInstall) {
        if (mDownloadId != 0) return false;


        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created even when it will not be shown, because the progress
                // listener needs one to update and dismiss.
                final ProgressDialog progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_LIGHT);

                DownloadManagerUtil downloadManagerUtil = new DownloadManagerUtil(activity, new DownloadManagerUtil.DownLoadListener() {
                    @Override
                    public void onCallBack(int updatePer, long downloadId) {
                        updateDownProgressDialog(activity, progressDialog, updatePer, packageName, downloadId, autoInstall);
                    }
                });
                // The id stays set until the download completes, fails or is cancelled from the
                // dialog, and each of those paths resets it to 0.
                mDownloadId = downloadManagerUtil.download(appName, desc, packageName, url);
                if (showDownloadDialog) {
                    showDownProgressDialog(activity, progressDialog, mDownloadId, downloadManagerUtil);
                } else {
                    // Without the dialog, the only feedback the user gets is this toast naming the
                    // app.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("正在下载" + appName);
                        }
                    });
                }
            }
        });


        return true;
    }

    /**
     * The cancel button drops the DownloadManagerUtil task and resets mDownloadId, so downApp
     * accepts a new request afterwards.
     */
    private static void showDownProgressDialog(final Activity activity, final ProgressDialog progressDialog, final long downloadId, final DownloadManagerUtil dm) {

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载...");
                progressDialog.setCancelable(false);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dm.clearCurrentTask(downloadId);
                        mDownloadId = 0;

                    }
                });
                progressDialog.show();
            }
        });
    }

    /**
     * A progress of 100 means done, a negative value means failed or cancelled, and anything else
     * is the percentage shown. The APK path is the download directory plus the package name plus
     * ".apk", so com.example.game gives a file named com.example.game.apk there.
     */
    private static void updateDownProgressDialog(final Activity activity, final ProgressDialog progressDialog, final int progress, final String packageName, final long downloadId, final boolean autoInstall) {

        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String apkPath = DownloadManagerUtil.getApkDownPath(activity) + packageName + ".apk";
                if (progress == 100) {
                    // The id is reset before the install starts, so another download can begin
                    // even while the installer is open.
                    mDownloadId = 0;
                    if (autoInstall) {
                        //安装APK
                        installApk(activity, downloadId, apkPath);
                    }

                    progressDialog.dismiss();
                } else if (progress < 0) {
                    // failed or cancelled: another download may start, unless one already has
                    if (mDownloadId == downloadId) mDownloadId = 0;
                    progressDialog.dismiss();
                } else {
                    progressDialog.setProgress(progress);
                }
            }
        });

    }

    //下载完成安装APK
    private static void installApk(Context context, long downloadApkId, String apkPath) {

        // getUriForDownloadedFile returns null for a download that did not succeed, and that case
        // only logs an error and does not install anything.
        DownloadManager dManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);

        Intent install = new Intent(Intent.ACTION_VIEW);

        Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadApkId);//downloadApkId为下载APK时返回的ID

        if (downloadFileUri != null) {
            Log.e("DownloadManager", downloadFileUri.toString());

            // From Android 7 a file:// uri may not leave the app: the installer reads the download's content uri
            install.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? downloadFileUri : Uri.parse("file://" + apkPath),
                    "application/vnd.android.package-archive");

            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer, and the read
            // grant lets the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        } else {
            Log.e("DownloadManager", "download error");
        }
    }

    /********************************************************************************************
     * APP Update
     ********************************************************************************************/
    public static void doAppUpdate(Activity activity) {
        // The update class is looked up by name, so when it is absent, loading fails with
        // ClassNotFoundException and is ignored. Any other reflective failure is ignored too.
        ClassLoader classLoader = getClassLoader();
        try {
            Class<?> appUpdateUtilClass = classLoader.loadClass("com.lygame.framework.utils.AppUpdateUtil");
            Method doUpdateMethod = appUpdateUtilClass.getMethod("doUpdate", Activity.class);
            // doUpdate is called as a static method, with a null receiver, and gets the given
            // Activity.
            doUpdateMethod.invoke(null, activity);
        } catch (Exception e) {
        }
    }

    public static Rect getSafeInsets(Activity activity) {
        return SafeInsetsUtils.getSafeInsets(activity);
    }

    /********************************************************************************************
    Vibrator
     ********************************************************************************************/
    private static Vibrator mVibrator;
    /**
     * The service from the first context is cached, and later calls reuse it whatever context they
     * pass.
     */
    public static Vibrator initVibrator(Context context) {
        if (mVibrator == null) {
            mVibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        }
        return mVibrator;
    }

    public static boolean hasVibrator(Context context) {
        initVibrator(context);
        // Looks up the cached service first, so it can be called before any vibrate.
        return mVibrator.hasVibrator();
    }

    public static void vibrate(Context context, int milliseconds, int amplitude) {
        initVibrator(context);
        // From API 26 a one-shot effect carries the amplitude, which Android requires to be 1 to
        // 255 or DEFAULT_AMPLITUDE (-1), with a positive duration. Older versions ignore the
        // amplitude.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mVibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            mVibrator.vibrate(milliseconds);
        }
    }

    public static void cancelVibrate(Context context) {
        initVibrator(context);
        // Stops any vibration, including one started through this cached service.
        mVibrator.cancel();
    }

    /********************************************************************************************
     Clipboard
     ********************************************************************************************/
    public static boolean copyToClipboard(final Context context, final String text) {
        // The first attempt runs on the caller's thread. If it throws, the copy is retried on the
        // UI thread, and the method returns true either way, so true does not confirm the copy.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", text);
            cm.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("Label", text);
                        cm.setPrimaryClip(clipData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        return true;
    }

    /********************************************************************************************
     UI
    ********************************************************************************************/
    public static void openUI(final Context context, final int type) {
        // Type 1 opens the user agreement and type 2 the privacy policy. Any other value does
        // nothing.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        UserAgreementActivity.openUserAgreement(context); // 打开用户协议
                        break;
                    case 2:
                        UserAgreementActivity.openPrivacyPolicy(context); // 打开隐私政策
                        break;
                }
            }
        });
    }

    /********************************************************************************************
     UserAgreement
     ********************************************************************************************/
    public static boolean isSdkMustAgreeUserAgreement() {
        // This flag comes from the package's System property store and defaults to false when the
        // key is absent.
        return System.getPropertyBoolean("APP_SdkMustUserAgreement", false);
    }

    public static boolean isAgreeUserAgreement() {
        // The agreement state is kept on the native side, and setUserAgreement writes to it.
        return JSdk.nativeIsAgreeUserAgreement();
    }

    public static void setUserAgreement(boolean agree) {
        JSdk.nativeSetUserAgreement(agree);
    }

    public static void addUserAgreementListener(PluginUtil.UserAgreementListener listener) {
        // A null listener is ignored. The same listener added twice is kept twice and notified
        // once per entry.
        if (listener != null) {
            mUserAgreementListenerList.add(listener);
        }
    }

    public static void onUserAgreementChanged(final Context context, final boolean isAgree) {
        // Only agreeing notifies anyone. A false value leaves every listener queued for a later
        // agreement.
        if(isAgree)
        {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //用户协议回调
                    for (Iterator<PluginUtil.UserAgreementListener> iter = mUserAgreementListenerList.iterator(); iter.hasNext(); ) {
                        PluginUtil.UserAgreementListener userAgreementListener = iter.next();
                        userAgreementListener.onResult(context, true);
                        // Removing through the iterator during the loop avoids
                        // ConcurrentModificationException and makes each listener a one-shot.
                        iter.remove();
                    }
                }
            });

        }
    }

    /**
     * onJumpReturn calls this once, after the app returns from a successful jump.
     */
    public interface JumpMarketCallback{
        void onJumpReturn();
    }

    /**
     * Receives true when the user confirmed the exit, just before the delayed process kill, and
     * false when the user declined.
     */
    public interface ExitGameCallback{
        void onExitGame(boolean exit);
    }

    /**
     * Exactly one of these two methods is called per request. onFailure gets code 0 when no market
     * account agent exists.
     */
    public interface GetAntiAddictionInfoCallback {
        void onSuccess(String realName, int age);
        void onFailure(int code);
    }


}
