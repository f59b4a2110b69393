/*
 * Share plugins extend this, adding a check and a call to open a mini app, whose outcome goes to a
 * ShareManager callback.
 */
package com.ly.child;

import android.app.Activity;

import com.ly.core.share.ShareManager;

// 分享Agent基类
public abstract class BaseShareAgent extends BaseAgent {
    public abstract boolean isOpenMiniApp();

    public abstract boolean openMiniApp(Activity activity, String appId, String path, ShareManager.OnOpenMiniAppCallback callback);
}
