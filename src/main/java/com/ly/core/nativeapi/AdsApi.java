/*
 * Declares the native ad calls, each keyed by an ad position name; results that arrive later reach
 * Java through an OpenAdCallback.
 */
package com.ly.core.nativeapi;

import java.util.Map;

/**
 * The native core's ad mediation (library "lygame").
 */
public class AdsApi {
    /**
     * Handed to openAd2 and openExpressAd, the two calls that take a callback.
     */
    public interface OpenAdCallback {
        void onOpenAdResult(boolean isSuccess);

        void onAdClosed(boolean isReward);
    }

    public static native boolean isAdReady(String adPositionName);

    public static native void openAd(String adPositionName);

    public static native void openAd2(String adPositionName, OpenAdCallback callback);

    public static native void closeAd(String adPositionName);

    public static native void closeAllBannerAd();

    /**
     * width and height here, and x and y in openExpressAd as well, are passed unchanged to native
     * code.
     */
    public static native void loadExpressAd(String adPositionName, int width, int height);

    /**
     * callback may be null.
     */
    public static native void openExpressAd(String adPositionName, int width, int height, int x, int y, OpenAdCallback callback);

    /**
     * Keys: adType, adAgentName, appId, placementId.
     */
    public static native Map<String, String> getContentAdParam(String adPositionName);
}
