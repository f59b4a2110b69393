package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.child.ads.SplashCallback;
import com.ly.core.SdkManager;
import com.ly.core.bridge.obj.INativeAd;
import com.ly.core.jni.JAd;
import com.ly.core.nativeapi.AdsApi;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Java side of the ads: the container that ad views are laid in over an activity, the game
 * view's focus, the splash ad and the native ads that the native core has loaded.
 */
public class AdManager {
    // 开屏广告位
    public static final String SPLASH_POSITION = "splash";
    private static AdManager mInstance = null;

    public static AdManager getInstance() {
        if (mInstance == null) {
            mInstance = new AdManager();
        }
        return mInstance;
    }

    private final Map<Activity, FrameLayout> mAdContainers = new WeakHashMap<>();
    private final Map<String, LinkedList<INativeAd>> mNativeAds = new HashMap<>();

    /**
     * A container over the activity's content, made on the first call for that activity.
     */
    public FrameLayout getAdContainer(Activity activity) {
        FrameLayout container = mAdContainers.get(activity);
        if (container == null) {
            container = new FrameLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdContainers.put(activity, container);
        }
        return container;
    }

    /**
     * Gives the focus back to the game's view, the first view of the current activity's content.
     */
    public void resetGameFocus() {
        Activity activity = SdkManager.getCurrentActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View gameView = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        gameView.setFocusable(true);
        gameView.setFocusableInTouchMode(true);
        gameView.requestFocus();
    }

    /**
     * Opens the splash position through the native side; the callback is told once, when the
     * splash could not open or has closed.
     */
    public void showSplash(Context context, final SplashCallback callback) {
        JAd.setOpenAdContext(SPLASH_POSITION, context);
        AdsApi.openAd2(SPLASH_POSITION, new AdsApi.OpenAdCallback() {
            @Override
            public void onOpenAdResult(boolean isSuccess) {
                if (!isSuccess) {
                    callback.onFinish();
                }
            }

            @Override
            public void onAdClosed(boolean isReward) {
                callback.onFinish();
            }
        });
    }

    /**
     * Called by the native core when a native ad of that position has loaded.
     */
    public synchronized void addNativeAd(String adPositionName, INativeAd nativeAd) {
        LinkedList<INativeAd> list = mNativeAds.get(adPositionName);
        if (list == null) {
            list = new LinkedList<>();
            mNativeAds.put(adPositionName, list);
        }
        list.add(nativeAd);
    }

    /**
     * Takes the oldest loaded native ad of that position, or null when there is none.
     */
    public synchronized INativeAd fetchUseNativeAd(String adPositionName) {
        LinkedList<INativeAd> list = mNativeAds.get(adPositionName);
        return list == null ? null : list.poll();
    }
}
