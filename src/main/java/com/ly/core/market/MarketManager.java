package com.ly.core.market;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.ly.child.BaseAccountAgent;
import com.ly.child.BaseMarketAgent;
import com.ly.child.BasePayAgent;
import com.ly.core.ActivityLoader;
import com.ly.core.SdkManager;
import com.ly.core.base.BaseManager;
import com.ly.core.utils.ToastUtil;

/**
 * A lazily created singleton whose only state is the chosen market agent.
 */
public class MarketManager extends BaseManager {
    private static final String TAG = "MarketManager";
    private static MarketManager mInstance = null;

    /**
     * The first call builds the instance and runs init right after construction. Later calls
     * return that same object without running init again.
     */
    public static MarketManager getInstance() {
        if (mInstance == null) {
            mInstance = new MarketManager();
            mInstance.init();
        }

        return mInstance;
    }

    /**
     * Set by initAgentList. It stays null when no agent was loaded, and every method below checks
     * for null to choose its fallback.
     */
    private BaseMarketAgent mMarketAgent = null;

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected String getPluginsPackagePath() {
        // The plugin package name handed to BaseManager's plugin-loading hooks.
        return "market";
    }

    @Override
    protected Class getPluginBaseClass() {
        // The base type handed to BaseManager for the agents it loads.
        return BaseMarketAgent.class;
    }

    @Override
    protected void initAgentList() {
        // The BaseManager version must run first so that mAgentList is filled before the first
        // entry is read.
        super.initAgentList();

        // Only index 0 is used, and any further loaded agents are ignored here. An empty list
        // leaves mMarketAgent null.
        if (mAgentList.size() > 0) {
            mMarketAgent = (BaseMarketAgent) mAgentList.get(0);
        }
    }

    // Only hand out the market's agents once the market plugin reports init status 2
    public BaseAccountAgent getMarketAccountAgent() {
        if (mMarketAgent != null && mMarketAgent.getInitStatus() == 2) {
            return mMarketAgent.getMarketAccount();
        }

        return null;
    }

    /**
     * This uses the same status check as the account agent, so the pay agent is also withheld
     * until the market agent reports 2.
     */
    public BasePayAgent getMarketPayAgent() {
        if (mMarketAgent != null && mMarketAgent.getInitStatus() == 2) {
            return mMarketAgent.getMarketPay();
        }

        return null;
    }

    /**
     * Returns false when no market agent is present, so there is then no exit interface to open.
     */
    public boolean hasExitAppInterface() {
        if (mMarketAgent != null) {
            return mMarketAgent.hasExitAppInterface();
        }

        return false;
    }

    /**
     * Does nothing without a market agent.
     */
    public void openExitInterface(Activity activity) {
        if (mMarketAgent != null) {
            mMarketAgent.openExitInterface(activity);
        }
    }

    /**
     * Reports that the user confirmed the exit, by passing true to SdkManager.
     */
    public void onConfirmExitGame() {
        SdkManager.onConfirmExitGame(true);
    }

    /**
     * Reports that the user cancelled the exit, by passing false to the same SdkManager call.
     */
    public void onCancelExitGame() {
        SdkManager.onConfirmExitGame(false);
    }

    /**
     * Returns true without an agent, because jumpToAppStore below has its own fallback. The game
     * center check returns false because jumpToGameCenter has none.
     */
    public boolean checkJumpToAppStore() {
        if (mMarketAgent != null) {
            return mMarketAgent.checkJumpToAppStore();
        }

        return true;
    }

    public boolean checkJumpToGameCenter() {
        if (mMarketAgent != null) {
            return mMarketAgent.checkJumpToGameCenter();
        }

        return false;
    }

    public boolean jumpToAppStore(Activity activity, String pkg, boolean auto_download) {
        if (mMarketAgent != null) {
            return mMarketAgent.jumpToAppStore(activity, pkg, auto_download);
        }

        try {
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(i, ActivityLoader.getNewStartActivityRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("您的手机没有安装Android应用市场");
            return true;
        }
    }

    /**
     * There is no fallback here, so without an agent nothing opens and the method returns false.
     */
    public boolean jumpToGameCenter(Activity activity, String pkg, boolean auto_download) {
        if (mMarketAgent != null) {
            return mMarketAgent.jumpToGameCenter(activity, pkg, auto_download);
        }

        return false;
    }

    /**
     * Lifecycle forwarding order: the BaseManager version runs first, then the account agent, then
     * the pay agent. Each getter checks the init status again on every call, so a callback that
     * comes before status 2 is not delivered to either agent.
     */
    @Override
    public void applicationAttachBaseContext(Application app, Context base) {
        super.applicationAttachBaseContext(app, base);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.applicationAttachBaseContext(app, base);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.applicationAttachBaseContext(app, base);
        }
    }

    /**
     * Same order as attachBaseContext: the BaseManager version, then the account agent, then the
     * pay agent.
     */
    @Override
    public void applicationOnCreate(Application app) {
        super.applicationOnCreate(app);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.applicationOnCreate(app);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.applicationOnCreate(app);
        }
    }

    /**
     * The activity callbacks map onto the agents' methods without the "activity" prefix, for
     * example activityOnCreate to onCreate.
     */
    @Override
    public void activityOnCreate(Activity activity) {
        super.activityOnCreate(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onCreate(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onCreate(activity);
        }
    }

    @Override
    public void activityOnResume(Activity activity) {
        super.activityOnResume(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onResume(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onResume(activity);
        }
    }

    @Override
    public void activityOnPause(Activity activity) {
        super.activityOnPause(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onPause(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onPause(activity);
        }
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        super.activityOnDestroy(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onDestroy(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onDestroy(activity);
        }
    }

    @Override
    public void activityOnStart(Activity activity) {
        super.activityOnStart(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onStart(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onStart(activity);
        }
    }

    @Override
    public void activityOnRestart(Activity activity) {
        super.activityOnRestart(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onRestart(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onRestart(activity);
        }
    }

    @Override
    public void activityOnStop(Activity activity) {
        super.activityOnStop(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onStop(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onStop(activity);
        }
    }

    @Override
    public void activityOnNewIntent(Activity activity, Intent intent) {
        super.activityOnNewIntent(activity, intent);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onNewIntent(activity, intent);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onNewIntent(activity, intent);
        }
    }

    @Override
    public void activityOnBackPressed(Activity activity) {
        super.activityOnBackPressed(activity);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onBackPressed(activity);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onBackPressed(activity);
        }
    }

    /**
     * The activity result goes to both agents, so each agent must check requestCode itself to find
     * its own results.
     */
    @Override
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.activityOnActivityResult(activity, requestCode, resultCode, data);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onActivityResult(activity, requestCode, resultCode, data);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        super.activityOnConfigurationChanged(activity, newConfig);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onConfigurationChanged(activity, newConfig);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void activityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        super.activityOnRestoreInstanceState(activity, savedInstanceState);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onRestoreInstanceState(activity, savedInstanceState);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    /**
     * Both agents write into the same outState Bundle, so their keys share one namespace.
     */
    @Override
    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        super.activityOnSaveInstanceState(activity, outState);

        BaseAccountAgent accountAgent = getMarketAccountAgent();
        if (accountAgent != null) {
            accountAgent.onSaveInstanceState(activity, outState);
        }

        BasePayAgent payAgent = getMarketPayAgent();
        if (payAgent != null) {
            payAgent.onSaveInstanceState(activity, outState);
        }
    }
}
