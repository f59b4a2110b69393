/*
 * Base of every plugin agent. BaseManager loads each subclass by class name through
 * Class.newInstance, so a subclass needs a public no-argument constructor. The manager calls init
 * once through initAgent and passes on the application and activity calls. Every hook except
 * getAgentName has an empty body, so a plugin overrides only the calls it needs.
 */
package com.ly.child;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Agent基类: a plugin of another module; its manager hands it the application and activity calls.
 */
public abstract class BaseAgent {
    /**
     * BaseManager.getAgentByName matches this with TextUtils.equals. AnalyticsManager withholds
     * init from the name TrackingIOAnalytics.
     */
    public abstract String getAgentName();

    // 由管理器启动 (BaseManager.initAgent)
    public void init(Activity activity) {
    }

    /**
     * Runs inside Application.attachBaseContext, after SdkManager.init and before any activity
     * exists.
     */
    public void applicationAttachBaseContext(Application app, Context base) {
    }

    public void applicationOnCreate(Application app) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
