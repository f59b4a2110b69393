// Plain stand-in for the app's market plugin (with its account and pay agents), another module of the app.
package com.ly.plugins.market;

import android.app.Activity;

import com.ly.child.BaseAccountAgent;
import com.ly.child.BaseMarketAgent;
import com.ly.child.BasePayAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A market plugin for the tests, named by lygame-test.conf; tests set its answers.
 */
public class TestMarket extends BaseMarketAgent {
    public static final List<String> calls = new ArrayList<>();
    public static int initStatus = 2;
    public static boolean hasExit = false;
    public static boolean canJump = true;
    public static final TestAccount account = new TestAccount();
    public static final BasePayAgent pay = new BasePayAgent() {
        @Override
        public String getAgentName() {
            return "TestPay";
        }

        @Override
        public void onCreate(Activity activity) {
            calls.add("pay.onCreate");
        }
    };

    @Override
    public String getAgentName() {
        return "TestMarket";
    }

    @Override
    public void init(Activity activity) {
        calls.add("init");
    }

    @Override
    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    @Override
    public int getInitStatus() {
        return initStatus;
    }

    @Override
    public BaseAccountAgent getMarketAccount() {
        return account;
    }

    @Override
    public BasePayAgent getMarketPay() {
        return pay;
    }

    @Override
    public boolean hasExitAppInterface() {
        return hasExit;
    }

    @Override
    public void openExitInterface(Activity activity) {
        calls.add("openExitInterface");
    }

    @Override
    public boolean checkJumpToAppStore() {
        return canJump;
    }

    @Override
    public boolean checkJumpToGameCenter() {
        return canJump;
    }

    @Override
    public boolean jumpToAppStore(Activity activity, String pkg, boolean auto_download) {
        calls.add("jumpToAppStore " + pkg);
        return canJump;
    }

    @Override
    public boolean jumpToGameCenter(Activity activity, String pkg, boolean auto_download) {
        calls.add("jumpToGameCenter " + pkg);
        return canJump;
    }
}
