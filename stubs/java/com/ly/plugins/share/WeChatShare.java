// Plain stand-in for the app's WeChatShare share plugin, another module of the app.
package com.ly.plugins.share;

import android.app.Activity;

import com.ly.child.BaseShareAgent;
import com.ly.core.share.ShareManager;

/**
 * The share plugin for the tests; it opens a mini program when one is supported and reports
 * the set result.
 */
public class WeChatShare extends BaseShareAgent {
    public static boolean supported = true;
    public static boolean result = true;
    public static String lastAppId = null;

    @Override
    public String getAgentName() {
        return "WeChatShare";
    }

    @Override
    public boolean isOpenMiniApp() {
        return supported;
    }

    @Override
    public boolean openMiniApp(Activity activity, String appId, String path, ShareManager.OnOpenMiniAppCallback callback) {
        if (!supported) {
            return false;
        }
        lastAppId = appId;
        callback.openFinish(result);
        return true;
    }
}
