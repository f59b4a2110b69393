/*
 * Base of the SDK's managers. init reads the comma-separated class names of one plugin kind and
 * loads each one with SdkManager's class loader. Only subclasses of the manager's plugin base
 * class are kept and instantiated, in order, into mAgentList. firstInit later runs initAgent for
 * each agent on the first activity. The forwarding methods pass each application or activity call
 * to every agent in list order. Two permission helpers ask for the SDK's runtime permissions and
 * report through ActivityLoader and System.
 */
package com.ly.core.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ly.child.ActivityRequestCode;
import com.ly.child.BaseAgent;
import com.ly.core.ActivityLoader;
import com.ly.core.SdkManager;
import com.ly.core.System;
import com.ly.core.SystemPropertyKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager of one kind of plugin. The app's configuration names the plugins of each kind under the
 * property "plugins.<path>", a comma separated list of class names in the package
 * com.ly.plugins.<path>; each agent is made once, when the manager is initialised.
 */
public abstract class BaseManager {
    private static final String TAG = "BaseManager";
    // 运行时需要申请的权限
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Filled only by initAgentList and never cleared, so a second init appends every agent again.
     */
    protected List<BaseAgent> mAgentList = new ArrayList<>();

    /**
     * A subclass that overrides this calls super.init first, as AnalyticsManager does, so the
     * agents exist before its own setup.
     */
    public void init() {
        initAgentList();
    }

    protected abstract String getPluginsPackagePath();

    protected abstract Class getPluginBaseClass();

    protected void initAgentList() {
        String path = getPluginsPackagePath();
        String names = System.getProperty("plugins." + path);
        // A missing or empty property leaves the list empty, and every forwarding call then does
        // nothing.
        if (TextUtils.isEmpty(names)) {
            return;
        }
        // For example, "A, B" with path analytics gives com.ly.plugins.analytics.A and
        // com.ly.plugins.analytics.B. An inner empty entry, as in "A,,B", gives a name ending in a
        // dot that fails to load and is logged.
        for (String name : names.split(",")) {
            String className = "com.ly.plugins." + path + "." + name.trim();
            try {
                Class<?> cls = SdkManager.getClassLoader().loadClass(className);
                // A class of the wrong kind is logged and skipped rather than cast, so one bad
                // name does not stop the remaining ones.
                if (!getPluginBaseClass().isAssignableFrom(cls)) {
                    Log.e(TAG, className + " is not a " + getPluginBaseClass().getSimpleName());
                    continue;
                }
                // newInstance needs an accessible no-argument constructor. Exceptions from it or
                // from loadClass are caught below, and only that plugin is skipped.
                mAgentList.add((BaseAgent) cls.newInstance());
            } catch (Exception e) {
                Log.e(TAG, "plugin " + className + " not loaded", e);
            }
        }
    }

    /**
     * Linear search. The first agent with the name wins if two share it, and null is returned when
     * none matches.
     */
    public BaseAgent getAgentByName(String name) {
        for (BaseAgent agent : mAgentList) {
            if (TextUtils.equals(agent.getAgentName(), name)) {
                return agent;
            }
        }
        return null;
    }

    /**
     * Overridable point where a subclass can withhold an agent's init, as AnalyticsManager does.
     */
    public void initAgent(BaseAgent agent, Activity activity) {
        agent.init(activity);
    }

    // 第一个Activity创建时调用一次
    public void firstInit(Activity activity) {
        // Nothing here prevents a second call from initialising every agent again.
        for (BaseAgent agent : mAgentList) {
            initAgent(agent, activity);
        }
    }

    /**
     * Collects the entries of PERMISSIONS not yet granted. Context.checkSelfPermission exists from
     * API level 23.
     */
    private static List<String> getDeniedPermissions(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Asks for the SDK's runtime permissions; the answer comes through
     * ActivityLoader.onRequestPermissionsResult. With all of them granted already, the answer is
     * given at once.
     */
    public static void requestPermission(Activity activity) {
        List<String> denied = getDeniedPermissions(activity);
        if (denied.isEmpty()) {
            // The answer names every permission with a granted result, the same shape the system
            // would deliver.
            int[] granted = new int[PERMISSIONS.length]; // PERMISSION_GRANTED is 0
            ActivityLoader.onRequestPermissionsResult(activity, ActivityRequestCode.REQUEST_PERMISSIONS_CODE, PERMISSIONS, granted);
            return;
        }
        // Only the denied permissions are requested. The system delivers its result to the
        // activity's own onRequestPermissionsResult with REQUEST_PERMISSIONS_CODE.
        activity.requestPermissions(denied.toArray(new String[0]), ActivityRequestCode.REQUEST_PERMISSIONS_CODE);
    }

    /**
     * The permissions may be granted later, from the system settings: once they all are, the
     * SDK's permission step is done.
     */
    public void checkPermission(Activity activity) {
        // Does nothing once sys_permissionInited is 1, or while any permission is still denied.
        // Otherwise it reports the permission step as done through System.onPermissionInited.
        if (System.getPropertyInt(SystemPropertyKey.sys_permissionInited, 0) != 1 && getDeniedPermissions(activity).isEmpty()) {
            System.onPermissionInited();
        }
    }

    /**
     * This and the forwarding methods below call every agent in list order. An exception thrown by
     * one agent leaves the loop, so the agents after it miss that call.
     */
    public void applicationAttachBaseContext(Application app, Context base) {
        for (BaseAgent agent : mAgentList) {
            agent.applicationAttachBaseContext(app, base);
        }
    }

    public void applicationOnCreate(Application app) {
        for (BaseAgent agent : mAgentList) {
            agent.applicationOnCreate(app);
        }
    }

    public void activityOnCreate(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onCreate(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onResume(activity);
        }
    }

    public void activityOnPause(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onPause(activity);
        }
    }

    public void activityOnDestroy(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onDestroy(activity);
        }
    }

    public void activityOnStart(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onStart(activity);
        }
    }

    public void activityOnRestart(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onRestart(activity);
        }
    }

    public void activityOnStop(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onStop(activity);
        }
    }

    public void activityOnNewIntent(Activity activity, Intent intent) {
        for (BaseAgent agent : mAgentList) {
            agent.onNewIntent(activity, intent);
        }
    }

    public void activityOnBackPressed(Activity activity) {
        for (BaseAgent agent : mAgentList) {
            agent.onBackPressed(activity);
        }
    }

    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (BaseAgent agent : mAgentList) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        for (BaseAgent agent : mAgentList) {
            agent.onConfigurationChanged(activity, newConfig);
        }
    }

    public void activityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        for (BaseAgent agent : mAgentList) {
            agent.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
        for (BaseAgent agent : mAgentList) {
            agent.onSaveInstanceState(activity, outState);
        }
    }

    /**
     * Empty here; a subclass that needs permission results overrides it.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
