/*
 * Market plugins extend this. Beyond the lifecycle hooks of BaseAgent, they report how far their
 * init has got and expose their account and pay agents, an exit dialog, and jumps to an app store
 * or game center.
 */
package com.ly.child;

import android.app.Activity;

// 市场Agent基类
public abstract class BaseMarketAgent extends BaseAgent {
    // 2 = 初始化完成
    public abstract int getInitStatus();

    public abstract BaseAccountAgent getMarketAccount();

    public abstract BasePayAgent getMarketPay();

    public abstract boolean hasExitAppInterface();

    public abstract void openExitInterface(Activity activity);

    public abstract boolean checkJumpToAppStore();

    public abstract boolean checkJumpToGameCenter();

    public abstract boolean jumpToAppStore(Activity activity, String pkg, boolean auto_download);

    public abstract boolean jumpToGameCenter(Activity activity, String pkg, boolean auto_download);
}
