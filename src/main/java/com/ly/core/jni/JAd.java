/*
 * Passes ad events from the plugins to the native core. Each public onX method sends one event
 * through a single native call, flattening the AdParamImpl and an optional AdError into strings
 * and ints. Two static maps hold, per ad position, the context and the container set before an ad
 * opens, so the native side can read them back.
 */
package com.ly.core.jni;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.child.ads.AdError;
import com.ly.core.ads.AdParamImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad events of the plugins for the native core, and what the native core reads back when it opens
 * an express ad.
 */
public class JAd {
    /**
     * Keyed by position name, with one entry per position. A later set replaces the earlier entry,
     * and nothing here removes entries.
     */
    private static final Map<String, Context> mOpenAdContext = new HashMap<>();
    /**
     * Follows the same rules as mOpenAdContext, for the view an express ad is placed in.
     */
    private static final Map<String, ViewGroup> mOpenAdContainer = new HashMap<>();

    /**
     * Hands one ad event to the native core: the event's name, the ad's source and placement, its
     * estimated ecpm and, for failures, the error.
     */
    private static native void nativeOnAdEvent(String event, String adAgentName, String adType, String placementId, int ecpm, int errorCode, String errorMsg);

    public static native void setAutoLoadNativeAd(String adPositionName, int retainCount);

    public static native void preloadNativeAd(String adPositionName, int count);

    public static native int getNativeAdCount(String adPositionName);

    private static void onAdEvent(String event, AdParamImpl adParam, AdError adError) {
        // A missing error is sent as code 0 and an empty message. adParam must not be null,
        // because its getters are called here.
        nativeOnAdEvent(event, adParam.getAdAgentName(), adParam.getAdType(), adParam.getAdPlacementId(), adParam.getPreEcpm(),
                adError == null ? 0 : adError.getCode(), adError == null ? "" : adError.getMsg());
    }

    /**
     * The event names below are passed as literal strings, so renaming a method does not change
     * what the native core receives.
     */
    public static void onLoadSuccess(AdParamImpl adParam) {
        onAdEvent("onLoadSuccess", adParam, null);
    }

    public static void onLoadFail(AdParamImpl adParam, AdError adError) {
        onAdEvent("onLoadFail", adParam, adError);
    }

    public static void onShowSuccess(AdParamImpl adParam) {
        onAdEvent("onShowSuccess", adParam, null);
    }

    public static void onShowFailed(AdParamImpl adParam, AdError adError) {
        onAdEvent("onShowFailed", adParam, adError);
    }

    public static void onReward(AdParamImpl adParam) {
        onAdEvent("onReward", adParam, null);
    }

    public static void onClose(AdParamImpl adParam) {
        onAdEvent("onClose", adParam, null);
    }

    public static void onClicked(AdParamImpl adParam) {
        onAdEvent("onClicked", adParam, null);
    }

    /**
     * AdManager.showSplash sets this for the splash position before opening it.
     */
    public static void setOpenAdContext(String adPositionName, Context context) {
        mOpenAdContext.put(adPositionName, context);
    }

    public static Context getOpenAdContext(String adPositionName) {
        return mOpenAdContext.get(adPositionName);
    }

    public static void setOpenAdContainer(String adPositionName, ViewGroup container) {
        mOpenAdContainer.put(adPositionName, container);
    }

    public static ViewGroup getOpenAdContainer(String adPositionName) {
        return mOpenAdContainer.get(adPositionName);
    }
}
