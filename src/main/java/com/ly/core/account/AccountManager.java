package com.ly.core.account;

import com.ly.child.account.LoginInfo;
import com.ly.core.jni.JAccount;

/**
 * Hands the login results of the market's account agent on to the game, through the native side.
 */
public class AccountManager {
    private static AccountManager mInstance = null;

    public static AccountManager getInstance() {
        if (mInstance == null) {
            mInstance = new AccountManager();
        }
        return mInstance;
    }

    public void onLoginSuccess(LoginInfo loginInfo) {
        JAccount.nativeOnLoginSuccess(loginInfo.userId, loginInfo.token);
    }

    public void onLoginFail() {
        JAccount.nativeOnLoginFail("");
    }

    public void onLoginFail(String reason) {
        JAccount.nativeOnLoginFail(reason);
    }
}
