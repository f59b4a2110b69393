/*
 * Loads analytics agents and holds back the TrackingIO agent's init until enableTrackingIO has set
 * a stored flag. The first-launch time, LTV sum, report flags and show and revenue counters are
 * read from and written to LocalStorageUtil on each call, so they survive restarts. Only the two
 * TrackingIO time fields are cached in memory, both filled in init.
 */
package com.ly.core.analytics;

import android.app.Activity;

import com.ly.child.BaseAgent;
import com.ly.child.BaseAnalyticsAgent;
import com.ly.core.System;
import com.ly.core.base.BaseManager;
import com.ly.core.utils.LocalStorageUtil;

/**
 * Manager of the analytics plugins. It also keeps the TrackingIO attribution state that
 * AdItemWrapper.onShowSuccess applies: the thresholds come from the app's properties (-1 when not
 * configured), the flags and counters are kept in LocalStorageUtil across restarts.
 */
public class AnalyticsManager extends BaseManager {
    private static final String TRACKING_IO = "TrackingIOAnalytics";
    private static AnalyticsManager mInstance = null;

    /**
     * Made and initialised lazily on the first call, without locking. ApplicationLoader makes that
     * call after SdkManager.init.
     */
    public static AnalyticsManager getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyticsManager();
            mInstance.init();
        }
        return mInstance;
    }

    // 开启TrackingIO的时间(ms)
    public long mTrackingIO_activateTime = 0;
    // 开启后多久停止上报(s)
    public long mTrackingIO_activateTimeToEndUpTime = 0;

    @Override
    public void init() {
        super.init();
        // The first-launch time is written only while the stored value is 0, so later starts keep
        // the first value.
        if (LocalStorageUtil.getLong("activateTime", 0) == 0) {
            LocalStorageUtil.setLong("activateTime", java.lang.System.currentTimeMillis());
        }
        // Stays 0 as long as TrackingIO has never been enabled.
        mTrackingIO_activateTime = LocalStorageUtil.getLong("TrackingIO_activateTime", 0);
        // Read once here. The threshold getters below read their property again on every call.
        mTrackingIO_activateTimeToEndUpTime = System.getPropertyInt("TrackingIO_activateTimeToEndUpTime", -1);
    }

    @Override
    protected String getPluginsPackagePath() {
        return "analytics";
    }

    @Override
    protected Class getPluginBaseClass() {
        return BaseAnalyticsAgent.class;
    }

    /**
     * TrackingIO starts only once it is enabled; AdItemWrapper starts it then.
     */
    @Override
    public void initAgent(BaseAgent agent, Activity activity) {
        // Only the agent name decides this. A held-back TrackingIO agent is still in mAgentList,
        // so it keeps getting every lifecycle call that BaseManager forwards; only init is
        // withheld.
        if (TRACKING_IO.equals(agent.getAgentName()) && !isEnableTrackingIO()) {
            return;
        }
        super.initAgent(agent, activity);
    }

    // 首次启动时间(ms)
    public long getActivateTime() {
        return LocalStorageUtil.getLong("activateTime", 0);
    }

    public long getLTVSum() {
        return LocalStorageUtil.getLong("LTVSum", 0);
    }

    /**
     * Read, then write, without locking. For example, a stored 150 plus addLTV(25) stores 175; a
     * negative value lowers the sum.
     */
    public void addLTV(int value) {
        LocalStorageUtil.setLong("LTVSum", getLTVSum() + value);
    }

    public boolean isEnableTrackingIO() {
        return LocalStorageUtil.getBoolean("TrackingIO_enable", false);
    }

    public void enableTrackingIO() {
        LocalStorageUtil.setBoolean("TrackingIO_enable", true);
        // Enabling again replaces the activation time with the current time.
        mTrackingIO_activateTime = java.lang.System.currentTimeMillis();
        LocalStorageUtil.setLong("TrackingIO_activateTime", mTrackingIO_activateTime);
    }

    public boolean isTrackingIOEcpmReport() {
        return LocalStorageUtil.getBoolean("TrackingIO_ecpmReport", false);
    }

    public void enableTrackingIOEcpmReport() {
        LocalStorageUtil.setBoolean("TrackingIO_ecpmReport", true);
    }

    public boolean isTrackingIOEcpmReport2() {
        return LocalStorageUtil.getBoolean("TrackingIO_ecpmReport2", false);
    }

    public void enableTrackingIOEcpmReport2() {
        LocalStorageUtil.setBoolean("TrackingIO_ecpmReport2", true);
    }

    /**
     * Comes from the app's properties, not from storage, and is -1 when not configured, as are the
     * other thresholds below.
     */
    public int getTrackingIOVideoEcpmReport() {
        return System.getPropertyInt("TrackingIO_videoEcpmReport", -1);
    }

    public int getTrackingIOVideoEcpmReport2() {
        return System.getPropertyInt("TrackingIO_videoEcpmReport2", -1);
    }

    public int getTrackingIOVideoInvalidNum() {
        return System.getPropertyInt("TrackingIO_videoInvalidNum", -1);
    }

    public int getTrackingIOVideoInvalidNum2() {
        return System.getPropertyInt("TrackingIO_videoInvalidNum2", -1);
    }

    public int getTrackingIOInterstitialInvalidNum() {
        return System.getPropertyInt("TrackingIO_interstitialInvalidNum", -1);
    }

    public int getTrackingIORevenueThreshold() {
        return System.getPropertyInt("TrackingIO_revenueThreshold", -1);
    }

    /**
     * Adds value to the stored int, starting from 0 for a new key, and returns the new total. For
     * example, a stored 4 with value 1 stores and returns 5. A total past Integer.MAX_VALUE wraps
     * around to a negative number.
     */
    private int addCount(String key, int value) {
        int total = LocalStorageUtil.getInt(key, 0) + value;
        LocalStorageUtil.setInt(key, total);
        return total;
    }

    public int getTrackingIOVideoShowNum() {
        return LocalStorageUtil.getInt("TrackingIO_videoShowNum", 0);
    }

    public int addTrackingIOVideoShowNum() {
        return addCount("TrackingIO_videoShowNum", 1);
    }

    /**
     * Counts under its own key, independent of TrackingIO_videoShowNum.
     */
    public int addTrackingIOVideoShowNum2() {
        return addCount("TrackingIO_videoShowNum2", 1);
    }

    public int getTrackingIOInterstitialShowNum() {
        return LocalStorageUtil.getInt("TrackingIO_interstitialShowNum", 0);
    }

    public int addTrackingIOInterstitialShowNum() {
        return addCount("TrackingIO_interstitialShowNum", 1);
    }

    public int getTrackingIORevenue() {
        return LocalStorageUtil.getInt("TrackingIO_revenue", 0);
    }

    /**
     * For example, a stored 30 plus addTrackingIORevenue(12) stores and returns 42.
     */
    public int addTrackingIORevenue(int value) {
        return addCount("TrackingIO_revenue", value);
    }
}
