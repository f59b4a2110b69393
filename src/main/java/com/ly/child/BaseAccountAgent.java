/*
 * Base for account-platform agents. Subclasses implement login and logout for one platform, then
 * report each outcome through the final callbacks. Those callbacks keep a local logged-in flag and
 * pass results on to AccountManager or SdkManager. The agent name is the platform name.
 */
package com.ly.child;

import android.app.Activity;

import com.ly.child.account.LoginInfo;
import com.ly.core.SdkManager;
import com.ly.core.account.AccountManager;

// 帐号Agent基类
public abstract class BaseAccountAgent extends BaseAgent
{
    private boolean mIsLogined = false;

    @Override
    public String getAgentName()
    {
        return this.getAccountPlatform();
    }

    // 抽象接口
    public abstract String getAccountPlatform();
    public abstract void login(Activity activity);
    public abstract void loginout(Activity activity);

    public void doGetAntiAddictionInfo(Activity activity) {
        // By default this reports failure with code 0; a subclass that can fetch real-name data
        // overrides it and calls onGetAntiAddictionInfoSuccess.
        onGetAntiAddictionInfoFail(0);
    }

    // 基类接口
    // isLogined
    public final boolean isLogined()
    {
        return mIsLogined;
    }
    // 通用回调接口
    public final void onLoginSuccess(LoginInfo loginInfo)
    {
        mIsLogined = true;
        AccountManager.getInstance().onLoginSuccess(loginInfo);
    }
    public final void onLoginFail()
    {
        // Forwards the failure but leaves mIsLogined as it was, while the overload taking a reason
        // clears it.
        AccountManager.getInstance().onLoginFail();
    }
    public final void onLoginFail(String reason)
    {
        mIsLogined = false;
        AccountManager.getInstance().onLoginFail(reason);
    }
    public final void onLoginout()
    {
        // Only clears the flag; nothing is forwarded to AccountManager here.
        mIsLogined = false;
    }

    public final void onGetAntiAddictionInfoSuccess(String realname, int age) {
        SdkManager.onGetAntiAddictionInfoSuccess(realname, age);
    }
    public final void onGetAntiAddictionInfoFail(int code) {
        SdkManager.onGetAntiAddictionInfoFail(code);
    }
}
