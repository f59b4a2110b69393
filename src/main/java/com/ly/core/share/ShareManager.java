/*
 * Keeps one lazily made manager of share plugins. Mini-program checks and opens are forwarded to
 * the agent whose name the caller gives, and a name with no agent gives false.
 */
package com.ly.core.share;

import android.app.Activity;

import com.ly.child.BaseShareAgent;
import com.ly.core.base.BaseManager;

/**
 * Manager of the share plugins; it opens mini programs through the agent named by the caller.
 */
public class ShareManager extends BaseManager {
    private static ShareManager mInstance = null;

    /**
     * The first call builds and inits the instance; later calls return that same one.
     */
    public static ShareManager getInstance() {
        if (mInstance == null) {
            mInstance = new ShareManager();
            mInstance.init();
        }
        return mInstance;
    }

    public interface OnOpenMiniAppCallback {
        void openFinish(boolean isSuccess);
    }

    /**
     * The plugin package segment and plugin base class that this manager reports to BaseManager.
     */
    @Override
    protected String getPluginsPackagePath() {
        return "share";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseShareAgent.class;
    }

    public boolean isOpenMiniApp(String agentName) {
        BaseShareAgent agent = (BaseShareAgent) getAgentByName(agentName);
        return agent != null && agent.isOpenMiniApp();
    }

    public boolean openMiniApp(Activity activity, String agentName, String appId, String path, OnOpenMiniAppCallback callback) {
        BaseShareAgent agent = (BaseShareAgent) getAgentByName(agentName);
        // Returns false both when no agent has that name and when the agent refuses; the callback
        // is handed to the agent as it is.
        return agent != null && agent.openMiniApp(activity, appId, path, callback);
    }
}
