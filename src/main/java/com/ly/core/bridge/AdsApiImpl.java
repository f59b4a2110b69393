/*
 * Forwards the ads bridge calls to the static entry points in AdsApi, JAd and AdManager, and keeps
 * no state of its own. When the caller passes a callback, it is wrapped so that open results and
 * close events are posted through ThreadUtil.runOnUiThread before they reach the caller.
 * Express-ad sizes must be positive and are negated before they are passed on. openExpressAd
 * registers the context and container with JAd for the position before it sends the open request.
 * Content-ad settings arrive from AdsApi as a string map and are returned as a read-only
 * IContentAdParam.
 */
package com.ly.core.bridge;

import android.content.Context;
import android.view.ViewGroup;

import com.ly.core.ads.AdManager;
import com.ly.core.bridge.callback.OpenAdCallback;
import com.ly.core.bridge.obj.IContentAdParam;
import com.ly.core.bridge.obj.IExpressAd;
import com.ly.core.bridge.obj.INativeAd;
import com.ly.core.jni.JAd;
import com.ly.core.nativeapi.AdsApi;
import com.ly.core.utils.ThreadUtil;

import java.util.Map;

public class AdsApiImpl implements IAdsApi {

    @Override
    public boolean isAdReady(String adPositionName) {
        return AdsApi.isAdReady(adPositionName);
    }

    @Override
    public void openAd(Context context, String adPositionName, final OpenAdCallback openAdCallback) {
        // With no callback the plain openAd is used, so no result or close event is reported back;
        // otherwise openAd2 receives a wrapper.
        if (openAdCallback == null) {
            AdsApi.openAd(adPositionName);
        } else {
            AdsApi.openAd2(adPositionName, new AdsApi.OpenAdCallback() {
                @Override
                public void onOpenAdResult(final boolean isSuccess) {
                    // The caller's callback runs inside the Runnable posted by ThreadUtil, not
                    // directly on the thread that delivered the result; the parameter is final so
                    // the Runnable can capture it.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openAdCallback.onOpenAdResult(isSuccess);
                        }
                    });
                }

                @Override
                public void onAdClosed(final boolean isReward) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openAdCallback.onAdClosed(isReward);
                        }
                    });
                }
            });
        }

    }

    @Override
    public void closeAd(String adPositionName) {
        AdsApi.closeAd(adPositionName);
    }

    @Override
    public void closeAllBannerAd() {
        AdsApi.closeAllBannerAd();
    }

    @Override
    public void loadExpressAd(String adPositionName, int width, int height) {
        // A zero or negative width or height ends the call silently and nothing is loaded.
        if (width <= 0 || height <= 0) {
            return;
        }

        // negative sizes are passed on as percentages
        width = width * -1;
        height = height * -1;
        // With width 80 and height 50, AdsApi.loadExpressAd receives -80 and -50; the guard above
        // admits only positive input, so the values passed on here are always negative.
        AdsApi.loadExpressAd(adPositionName, width, height);
    }

    @Override
    public void openExpressAd(Context context, String adPositionName, int width, int height, ViewGroup adsViewContainer, final OpenAdCallback openAdCallback) {
        if (width <= 0 || height <= 0) {
            return;
        }

        // Context and container are stored per position name only after the size check, so
        // rejected sizes leave earlier registrations in place; they are stored whether or not a
        // callback was given.
        JAd.setOpenAdContext(adPositionName, context);
        JAd.setOpenAdContainer(adPositionName, adsViewContainer);

        // negative sizes are passed on as percentages
        width = width * -1;
        height = height * -1;
        // The ad is always requested at offset 0,0; x and y never vary.
        int x = 0;
        int y = 0;
        if (openAdCallback == null) {
            AdsApi.openExpressAd(adPositionName, width, height, x, y, null);
        } else {
            AdsApi.openExpressAd(adPositionName, width, height, x, y, new AdsApi.OpenAdCallback() {
                @Override
                public void onOpenAdResult(final boolean isSuccess) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openAdCallback.onOpenAdResult(isSuccess);
                        }
                    });
                }

                @Override
                public void onAdClosed(final boolean isReward) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openAdCallback.onAdClosed(isReward);
                        }
                    });
                }
            });
        }
    }

    @Override
    public IContentAdParam getContentAdParam(String adPositionName) {
        Map<String, String> contentParam = AdsApi.getContentAdParam(adPositionName);
        // A null map, or one without "adAgentName", yields null. Any other key may be missing, and
        // its getter then returns null.
        if (contentParam != null && contentParam.containsKey("adAgentName")) {
            final String adType = contentParam.get("adType");
            final String adAgentName = contentParam.get("adAgentName");
            final String adAgentAppId = contentParam.get("appId");
            final String adAgentPlaceId = contentParam.get("placementId");
            // The values are read from the map once, above, so later changes to that map do not
            // reach the returned object. The map keys "adAgentName", "appId" and "placementId"
            // back the three third-party getters.
            return new IContentAdParam() {
                @Override
                public String getAdPositionName() {
                    return adPositionName;
                }

                @Override
                public String getAdType() {
                    return adType;
                }

                @Override
                public String getThridSdkName() {
                    return adAgentName;
                }

                @Override
                public String getThridSdkAppId() {
                    return adAgentAppId;
                }

                @Override
                public String getThridSdkPlacementId() {
                    return adAgentPlaceId;
                }
            };
        }

        return null;
    }

    @Override
    public void setAutoLoadNativeAd(Context context, String adPositionName, int retainCount) {
        // The context is ignored; only the position name and retain count reach JAd, as in
        // preloadNativeAd below.
        JAd.setAutoLoadNativeAd(adPositionName, retainCount);
    }

    @Override
    public void preloadNativeAd(Context context, String adPositionName, int count) {
        JAd.preloadNativeAd(adPositionName, count);
    }

    @Override
    public int getNativeAdCount(String adPositionName) {
        return JAd.getNativeAdCount(adPositionName);
    }

    @Override
    public INativeAd fetchUseNativeAd(String adPositionName) {
        // Native ads are fetched through the AdManager singleton, while the counting and
        // preloading above go through JAd.
        return AdManager.getInstance().fetchUseNativeAd(adPositionName);
    }

    @Override
    public IExpressAd fetchUseExpressAd(String adPositionName) {
        return null;
    }
}
