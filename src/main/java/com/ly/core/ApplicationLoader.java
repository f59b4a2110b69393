/*
 * Boots the SDK before anything else and builds the fixed list of managers in attachBaseContext.
 * Application calls are then forwarded to the managers in list order. A started-activity counter
 * turns pairs of activity start and stop into one background event and one foreground event.
 */
package com.ly.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.base.BaseManager;
import com.ly.core.market.MarketManager;
import com.ly.core.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: starts the SDK, makes the managers and hands them the application calls,
 * and reports the app going to the background and coming back.
 */
public class ApplicationLoader extends Application {
    /**
     * Cleared and refilled in attachBaseContext in the order market, analytics, share. Every
     * forwarded call reaches the managers in that order.
     */
    public static List<BaseManager> mManagerList = new ArrayList<BaseManager>();
    /**
     * Set only once the started-activity count has dropped to zero.
     */
    public static boolean mIsBackground = false;

    /**
     * Counts activities between onStart and onStop. For example, when A opens B, B starts (count
     * 2) before A stops (count 1), so the count never reaches zero and no background event fires.
     */
    private int mStartedActivityCount = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must come before the managers are fetched. AnalyticsManager.getInstance runs init, which
        // loads plugins through SdkManager.getClassLoader and reads the app's properties and local
        // storage.
        SdkManager.init(this);

        mManagerList.clear();
        mManagerList.add(MarketManager.getInstance());
        mManagerList.add(AnalyticsManager.getInstance());
        mManagerList.add(ShareManager.getInstance());
        for (BaseManager manager : mManagerList) {
            manager.applicationAttachBaseContext(this, base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (BaseManager manager : mManagerList) {
            manager.applicationOnCreate(this);
        }
        // Registered after the managers' applicationOnCreate. Activity lifecycle callbacks arrive
        // on the main thread, so the plain counter is only touched there.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                mStartedActivityCount++;
                // Requiring mIsBackground means the first activity start after launch, when the
                // flag is still false, is not reported as a return to the foreground.
                if (mStartedActivityCount == 1 && mIsBackground) {
                    mIsBackground = false;
                    SdkManager.onBecameForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivityCount--;
                if (mStartedActivityCount == 0) {
                    mIsBackground = true;
                    SdkManager.onBecameBackground();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
