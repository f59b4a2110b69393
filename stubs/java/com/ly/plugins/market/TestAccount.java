// Plain stand-in for the account agent of the app's market plugin, another module of the app.
package com.ly.plugins.market;

import android.app.Activity;

/**
 * The test market's account agent; with realName set it answers the anti-addiction query.
 */
public class TestAccount extends com.ly.child.BaseAccountAgent {
    public static String realName = null;
    public static int age = 0;

    @Override
    public String getAccountPlatform() {
        return "TestAccount";
    }

    @Override
    public void login(Activity activity) {
    }

    @Override
    public void loginout(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
        TestMarket.calls.add("account.onCreate");
    }

    @Override
    public void doGetAntiAddictionInfo(Activity activity) {
        if (realName == null) {
            super.doGetAntiAddictionInfo(activity);
        } else {
            onGetAntiAddictionInfoSuccess(realName, age);
        }
    }
}
