package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;

import org.robolectric.shadows.ShadowLooper;

/** An ad plugin for the tests: counts its calls, reports the ecpm it was given. */
public class TestAd extends AdItemWrapper {
    public int loads, shows, destroys;
    private final int ecpm;

    public TestAd(String adType, int ecpm) {
        super(new AdParamImpl("TestAds", "app1", "key1", "place1", adType, null, null));
        this.ecpm = ecpm;
    }

    /** One ad of that type loaded and shown to the end, as the mediation drives it. */
    public static TestAd shown(String adType, int ecpm) {
        TestAd ad = new TestAd(adType, ecpm);
        ad.loadAd(null);
        ad.onLoadSuccess();
        ad.showAd((Activity) null);
        ad.onShowSuccess();
        ShadowLooper.idleMainLooper();
        return ad;
    }

    @Override
    protected void load(Context context) {
        loads++;
    }

    @Override
    protected void show(Context context) {
        shows++;
    }

    @Override
    protected void destroy() {
        destroys++;
    }

    @Override
    public int getPreEcpm() {
        return ecpm;
    }
}
