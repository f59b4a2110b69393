/*
 * A WebView for mini-game pages hosted in MiniAppActivity. It enables JavaScript, DOM storage and
 * a wide viewport, and exposes an H5Bridge object to page script. The bridge reports device
 * details and the current game's id, name and version from the activity's mMiniAppInfo. It also
 * forwards ad calls to AdsApi and lets the page show toasts or open another mini game through
 * MiniApp. Bridge methods that touch the UI post their work to the UI thread, since JavaScript
 * interface calls arrive on a WebView background thread.
 */
package com.ly.core.miniapp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ly.core.System;
import com.ly.core.nativeapi.AdsApi;
import com.ly.core.utils.ThreadUtil;

import org.json.JSONObject;

public class MiniAppWebView extends WebView {
    int screenWidth = 0;
    int screenHeight = 0;

    MiniAppActivity mMiniAppActivity = null;

    public MiniAppWebView(Context context) {
        super(context);

        // The cast requires the context to be a MiniAppActivity, and any other context throws
        // ClassCastException.
        mMiniAppActivity = (MiniAppActivity) context;

        // 获取屏幕宽度
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // These sizes are read once at construction and are not updated afterwards.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content follows System.isDebug, and only on API 19 and
            // above.
            WebView.setWebContentsDebuggingEnabled(System.isDebug());
        }

        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes page loads fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Page script reaches the bridge as the global lyh5env, for example lyh5env.getDeviceId().
        addJavascriptInterface(new H5Bridge(), "lyh5env");
    }

    public class H5Bridge {
        @JavascriptInterface
        public void init() {

        }

        @JavascriptInterface
        public String getDeviceId() {
            return System.getDeviceId();
        }

        @JavascriptInterface
        public String getWifiMac() {
            return System.getWifiMac();
        }

        @JavascriptInterface
        public String getModel() {
            return System.getModel();
        }

        @JavascriptInterface
        public int getOSVersion() {
            return System.getOSVersion();
        }

        @JavascriptInterface
        public String getAppid() {
            // Reads the activity's mMiniAppInfo at call time, so it throws if that info has not
            // been set yet.
            return mMiniAppActivity.mMiniAppInfo.appId;
        }

        @JavascriptInterface
        public String getAppName() {
            return mMiniAppActivity.mMiniAppInfo.appName;
        }

        @JavascriptInterface
        public String getVersion() {
            return mMiniAppActivity.mMiniAppInfo.version;
        }

        @JavascriptInterface
        public void showToast(final String text) {
            // Toasts must be shown on the UI thread, and bridge calls do not arrive there.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mMiniAppActivity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Returns false for every call.
         */
        @JavascriptInterface
        public boolean isBadWord() {
            return false;
        }

        @JavascriptInterface
        public boolean isAdReady(String ad_position_name) {
            // The ad position name is passed to AdsApi unchanged.
            return AdsApi.isAdReady(ad_position_name);
        }

        @JavascriptInterface
        public void openAd(String ad_position_name) {
            AdsApi.openAd(ad_position_name);
        }

        @JavascriptInterface
        public void closeAd(String ad_position_name) {
            AdsApi.closeAd(ad_position_name);
        }

        @JavascriptInterface
        public void closeAllBannerAd() {
            AdsApi.closeAllBannerAd();
        }

        /**
         * param must be a JSON object string such as {"appId":"abc"}. Malformed JSON or a missing
         * appId is caught and shown as the failure toast. The server lookup that follows runs
         * asynchronously inside MiniApp.
         */
        @JavascriptInterface
        public void navigateToMiniProgram(final String param) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        String appId = jsonObject.getString("appId");

                        MiniApp.getInstance().openMiniApp(mMiniAppActivity, appId);
                    } catch (Throwable e) {
                        Toast.makeText(mMiniAppActivity, "打开小游戏失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    /**
     * Only delegates to WebView.onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only delegates to WebView.onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
