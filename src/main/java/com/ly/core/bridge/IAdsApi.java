/*
 * Ad operations offered to the game, each keyed by ad position name. They check readiness, open
 * and close ads with an OpenAdCallback, load and open express ads of a given size into a
 * container, and keep a pool of native ads filled and take ads from it.
 */
package com.ly.core.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.core.bridge.callback.OpenAdCallback;
import com.ly.core.bridge.obj.IContentAdParam;
import com.ly.core.bridge.obj.IExpressAd;
import com.ly.core.bridge.obj.INativeAd;

/**
 * The ad calls that the game makes.
 */
public interface IAdsApi {
    boolean isAdReady(String adPositionName);

    void openAd(Context context, String adPositionName, OpenAdCallback openAdCallback);

    void closeAd(String adPositionName);

    void closeAllBannerAd();

    void loadExpressAd(String adPositionName, int width, int height);

    void openExpressAd(Context context, String adPositionName, int width, int height, ViewGroup adsViewContainer, OpenAdCallback openAdCallback);

    IContentAdParam getContentAdParam(String adPositionName);

    void setAutoLoadNativeAd(Context context, String adPositionName, int retainCount);

    void preloadNativeAd(Context context, String adPositionName, int count);

    int getNativeAdCount(String adPositionName);

    INativeAd fetchUseNativeAd(String adPositionName);

    IExpressAd fetchUseExpressAd(String adPositionName);
}
