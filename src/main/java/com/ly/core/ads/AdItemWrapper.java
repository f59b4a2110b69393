/*
 * Wraps one ad placement in a status machine that subclasses drive: loadAd and showAd check the
 * current AdStatus before calling the abstract load and show, and subclasses report back through
 * the on* methods, which move the status and forward events to JAd. Events that do not fit the
 * current status are dropped, so duplicate or late SDK callbacks do not reach JAd twice. A
 * successful show also posts signed device and ad data to a server and runs a counter-based gate
 * deciding when to send a TrackingIO event and a one-time account registration.
 */
package com.ly.core.ads;

import android.app.Activity;
import android.content.Context;

import com.ly.child.BaseAnalyticsAgent;
import com.ly.child.ads.AdError;
import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdStatus;
import com.ly.core.SdkManager;
import com.ly.core.System;
import com.ly.core.analytics.AnalyticsManager;
import com.ly.core.jni.JAd;
import com.ly.core.jni.JSdk;
import com.ly.core.utils.LocalStorageUtil;
import com.ly.core.utils.ThreadUtil;
import com.ly.utils.DataEncode;
import com.ly.utils.HttpClient;
import com.ly.utils.HttpResponse;
import com.ly.utils.Md5Util;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdItemWrapper{
    protected AdParam adParam;
    /**
     * One status covers the whole lifecycle; LoadFail, ShowFail and Closed all allow a new load,
     * so one wrapper can be reused across several load-show rounds.
     */
    private AdStatus status = AdStatus.Inited;
    /**
     * Latches after the first reward and is never reset in this class, so a reused wrapper
     * forwards at most one reward in its lifetime.
     */
    private boolean isReward = false;
    /**
     * The param must be an AdParamImpl at runtime, since the on* callbacks and upload cast it; any
     * other AdParam type throws ClassCastException on the first such event.
     */
    public AdItemWrapper(AdParam param){
        this.adParam = param;
    }
    public AdParam getAdParam(){
        return this.adParam;
    }

    protected abstract void load(final Context context);

    protected abstract void show(final Context context);

    protected abstract void destroy();

    protected String getAppId() {
        return adParam.getAppId();
    }

    protected String getAppKey() {
        return adParam.getAppKey();
    }

    protected String getAdPlacementId() {
        return adParam.getAdPlacementId();
    }


    /**
     * A load that starts in any other status reports code 1001 through onLoadFail; e.g. a second
     * loadAd while Loading turns the status to LoadFail and reports it, yet a later success from
     * the first load is still accepted because onLoadSuccess also allows LoadFail.
     */
    public void loadAd(final Context context) {
        if (status == AdStatus.Inited || status == AdStatus.LoadFail || status == AdStatus.ShowFail || status == AdStatus.Closed) {
            status = AdStatus.Loading;
            load(context);
        } else {
            onLoadFail(new AdError(1001, "加载广告状态错误"));
        }
    }

    /**
     * Any status other than LoadSuccess routes code 3002 through onLoadFail: while Loading it
     * marks the load failed, while Showing it becomes a show failure, and before any load it is
     * dropped.
     */
    public void showAd(final Activity activity) {
        if (status == AdStatus.LoadSuccess) {
            status = AdStatus.Showing;
            show(activity);
        } else {
            onLoadFail(new AdError(3002, "广告未加载成功"));
        }
    }

    /**
     * Only a successfully shown ad moves to Closing, which makes isClosed true before onClosed
     * arrives; in other statuses destroy runs and the status is left unchanged.
     */
    public void destroyAd() {
        if (isShowSuccess()) {
            status = AdStatus.Closing;
        }
        destroy();
    }


    public void getRootView(Activity activity) {

    }

    /**
     * LoadFail is accepted too, so a success arriving after a failure report still makes the ad
     * showable; a repeat while already LoadSuccess is dropped.
     */
    public void onLoadSuccess() {
        if (status == AdStatus.Loading || status == AdStatus.LoadFail) {
            status = AdStatus.LoadSuccess;
            final AdParamImpl adParam = (AdParamImpl) getAdParam();
            JAd.onLoadSuccess(adParam);
        }
    }

    /**
     * A failure reported while Showing is treated as a show failure; in statuses such as Inited,
     * ShowSuccess or Closed it is dropped without reaching JAd.
     */
    public void onLoadFail(AdError adError) {
        if (status == AdStatus.Loading || status == AdStatus.LoadSuccess) {
            status = AdStatus.LoadFail;
            final AdParamImpl adParam = (AdParamImpl) getAdParam();
            JAd.onLoadFail(adParam, adError);
        } else if (status == AdStatus.Showing) {
            onShowFailed(adError);
        }
    }

    public void onShowSuccess() {
        if (status == AdStatus.Showing) {
            status = AdStatus.ShowSuccess;
            
            final AdParamImpl adParam = (AdParamImpl) getAdParam();
            ThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    adParam.setPreEcpm(getPreEcpm());
                    JAd.onShowSuccess(adParam);
                }
            });
            String adType = adParam.getAdType();
            // Everything below runs only when an agent named TrackingIOAnalytics is registered; in
            // that case the server upload is sent on every show success, before any gate.
            BaseAnalyticsAgent analyticsAgent = (BaseAnalyticsAgent) AnalyticsManager.getInstance().getAgentByName("TrackingIOAnalytics");
            if (analyticsAgent != null) {
                upload();
                // Once the activation window below has passed, this stored flag makes every later
                // show stop here, right after the upload.
                boolean activateTimeToEndUpload = LocalStorageUtil.getBoolean("TrackingIO_activateTimeToEndUpload", false);
                if (activateTimeToEndUpload) {
                    return;
                }
                
                int videoEcpmReport = AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport();
                int videoInvalidNum = AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum();
                int interstitialInvalidNum = AnalyticsManager.getInstance().getTrackingIOInterstitialInvalidNum();
                int revenueThreshold = AnalyticsManager.getInstance().getTrackingIORevenueThreshold();

                // While TrackingIO is off, only video shows can turn it on: the second eCPM gate
                // opens when one show reaches videoEcpmReport2, or at once when that threshold is
                // negative, and then the returned video show count must exceed videoInvalidNum2.
                // Example: with videoEcpmReport2 at 50, a show at eCPM 40 leaves the gate shut and
                // one at 60 opens it.
                if (!AnalyticsManager.getInstance().isEnableTrackingIO()) {
                    if (!"video".equalsIgnoreCase(adType)) {
                        return;
                    }

                    int videoEcpmReport2 = AnalyticsManager.getInstance().getTrackingIOVideoEcpmReport2();
                    if (videoEcpmReport == -1 && videoEcpmReport2 >= 0) {
                        videoEcpmReport = 0;
                    }

                    if (!AnalyticsManager.getInstance().isTrackingIOEcpmReport2()) {
                        if (videoEcpmReport2 >= 0) {
                            int ecpm = getPreEcpm();
                            if (ecpm >= videoEcpmReport2) {
                                AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                            }
                        }else {
                            AnalyticsManager.getInstance().enableTrackingIOEcpmReport2();
                        }
                    }

                    int videoInvalidNum2 = AnalyticsManager.getInstance().getTrackingIOVideoInvalidNum2();
                    if (videoInvalidNum == -1 && videoInvalidNum2 >= 0) {
                        videoInvalidNum = 0;
                    }

                    int videoShowNum2 = AnalyticsManager.getInstance().addTrackingIOVideoShowNum2();
                    if (AnalyticsManager.getInstance().isTrackingIOEcpmReport2() && videoShowNum2 > videoInvalidNum2) {
                        AnalyticsManager.getInstance().enableTrackingIO();
                        // Enabling also initialises the agent with the current activity, and this
                        // same show then carries on into the counting below.
                        AnalyticsManager.getInstance().initAgent(analyticsAgent,SdkManager.getCurrentActivity());
                    }else {
                        return;
                    }
                }

                int videoShowNum = AnalyticsManager.getInstance().getTrackingIOVideoShowNum();
                int interstitialShowNum = AnalyticsManager.getInstance().getTrackingIOInterstitialShowNum();

                int ecpm = getPreEcpm();
                int revenue = AnalyticsManager.getInstance().getTrackingIORevenue();
                
                // Every show that reaches this point adds its eCPM to LTV whatever the ad type,
                // while revenue and the eCPM report flag change only for video.
                AnalyticsManager.getInstance().addLTV(ecpm);

                if ("video".equalsIgnoreCase(adType)) {
                    revenue = AnalyticsManager.getInstance().addTrackingIORevenue(ecpm);
                    if (ecpm >= videoEcpmReport && !AnalyticsManager.getInstance().isTrackingIOEcpmReport()) {
                        AnalyticsManager.getInstance().enableTrackingIOEcpmReport();
                    }
                    videoShowNum = AnalyticsManager.getInstance().addTrackingIOVideoShowNum();
                } else if ("interstitial".equalsIgnoreCase(adType)) {
                    interstitialShowNum = AnalyticsManager.getInstance().addTrackingIOInterstitialShowNum();
                }

                // The activation time is compared in milliseconds and the window in seconds; when
                // both are positive and the window has passed, a stored flag ends all later
                // counting, so a window of 86400 stops it one day after activation.
                long activateTime = AnalyticsManager.getInstance().mTrackingIO_activateTime;
                long activateTimeToEndUploadTime = AnalyticsManager.getInstance().mTrackingIO_activateTimeToEndUpTime;
                if (activateTime > 0 && activateTimeToEndUploadTime > 0 && java.lang.System.currentTimeMillis() - activateTime > activateTimeToEndUploadTime * 1000) {
                    LocalStorageUtil.setBoolean("TrackingIO_activateTimeToEndUpload", true);
                    return;
                }
                
                // The event fires only for video shows that pass every threshold, and a threshold
                // of 0 or less is off; e.g. revenueThreshold 100 with accumulated revenue 80 holds
                // it back until later video shows lift the total to 100.
                if (("video".equalsIgnoreCase(adType) && (videoEcpmReport <= 0 || AnalyticsManager.getInstance().isTrackingIOEcpmReport()))
                        && (videoInvalidNum <= 0 || videoShowNum > videoInvalidNum)
                        && (interstitialInvalidNum <= 0 || interstitialShowNum > interstitialInvalidNum)
                        && (revenueThreshold <= 0 || revenue >= revenueThreshold)
                ) {
                    analyticsAgent.event(JSdk.getApplication(), "event_11");
                    // The stored flag is set only after setRegisterWithAccountID returns without
                    // throwing, so a failed registration is tried again on the next qualifying
                    // show.
                    boolean eventRegister = LocalStorageUtil.getBoolean("TrackingIO_eventRegister", false);
                    if (!eventRegister) {
                        try {
                            String deviceId = System.getTrackingDeviceId();
                            Tracking.setRegisterWithAccountID(deviceId);
                            LocalStorageUtil.setBoolean("TrackingIO_eventRegister", true);
                        }catch (Throwable ex) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a JSON of device ids, app ids and ad details, encodes it with DataEncode, signs it
     * and posts timestamp, data and sign wrapped in a new JSON. A JSONException anywhere before
     * the post is caught at the end, and then nothing is sent.
     */
    public void upload() {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", System.getDeviceIdStrict());
            jsonObject.put("android_id", System.getAndroidId());
            jsonObject.put("android_oaid", System.getOAID());
            jsonObject.put("meid", System.getMeid());
            jsonObject.put("imei", System.getImei());
            jsonObject.put("mac", System.getWifiMac());
            jsonObject.put("app_id", System.getAppid());
            jsonObject.put("project_id", System.getProjectId());
            jsonObject.put("channel_id", System.getChannelId());
            jsonObject.put("trackingIO_appkey", System.getProperty("TrackingIO_APPKEY"));
            jsonObject.put("trackingIO_deviceId", System.getTrackingDeviceId());
            jsonObject.put("ad_load_time", 0);
            jsonObject.put("ad_show_time", 0);
            jsonObject.put("ad_show_code", 0);
            int adType = -1;
            String type = adParam.getAdType();
            if ("splash".equalsIgnoreCase(type)) {
                adType = 1;
            }else if ("banner".equalsIgnoreCase(type)) {
                adType = 2;
            }else if ("interstitial".equalsIgnoreCase(type)) {
                adType = 4;
            }else if ("video".equalsIgnoreCase(type)) {
                adType = 5;
            }else {
                
                // Any other type, including null, returns before a request is built.
                return;
            }
            
            jsonObject.put("ad_type", adType);
            jsonObject.put("ad_ecpm", getPreEcpm());
            AdParamImpl adParam = (AdParamImpl) getAdParam();
            jsonObject.put("ad_source",adParam.getAdAgentName());
            jsonObject.put("ad_source_appId",getAppId());
            jsonObject.put("ad_source_placementId",getAdPlacementId());


            String data = jsonObject.toString();

            data = DataEncode.encode(data);
            String key = "YOUR_SIGN_KEY";
            long timestamp = java.lang.System.currentTimeMillis();
            // The MD5 covers the encoded data, not the raw JSON, followed by the key and the same
            // timestamp sent with it, so the receiver must join the three parts in that order to
            // check it.
            String sign = Md5Util.encode(data + key + timestamp);

            jsonObject = new JSONObject();
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("data", data);
            jsonObject.put("sign", sign);

            data = jsonObject.toString();
            HttpClient httpClient = new HttpClient();
            httpClient.postJsonAsync("https://gateway.example/ad/show_upload", data, new HttpClient.HttpCallback() {
                @Override
                public void onRequestFinish(HttpResponse httpResponse) {
                    if (httpResponse.getCode() == 200) {
                        try {
                            String jsonStr = httpResponse.getBody();
                            try {
                                new JSONObject(jsonStr).optInt("code", -1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a show in progress can fail; after ShowFail, loadAd accepts a new round.
     */
    public void onShowFailed(AdError adError) {
        if (status == AdStatus.Showing) {
            status = AdStatus.ShowFail;
            final AdParamImpl adParam = (AdParamImpl) getAdParam();
            JAd.onShowFailed(adParam, adError);
        }
    }

    /**
     * Forwarded at most once, whatever the status, even before onShowSuccess.
     */
    public void onReward() {
        if (isReward) {
            return;
        }
        isReward = true;
        final AdParamImpl adParam = (AdParamImpl) getAdParam();
        JAd.onReward(adParam);
    }


    /**
     * Accepted from any status except Closed, including the Closing set by destroyAd, so one close
     * per round reaches JAd.
     */
    public void onClosed() {
        if (status != AdStatus.Closed) {
            status = AdStatus.Closed;
            final AdParamImpl adParam = (AdParamImpl) getAdParam();
            JAd.onClose(adParam);
        }
    }

    /**
     * Forwarded on every call with no status check, so repeated clicks each reach JAd.
     */
    public void onClicked() {
        final AdParamImpl adParam = (AdParamImpl) getAdParam();
        JAd.onClicked(adParam);
    }

    /**
     * The base returns 0 for subclasses that report no eCPM; upload, the posted show event and the
     * TrackingIO thresholds all read this value.
     */
    public  int getPreEcpm() {
        return 0;
    };

    public final boolean isLoading() {
        return status == AdStatus.Loading;
    }

    public final boolean isLoadSuccess() {
        return status == AdStatus.LoadSuccess;
    }

    public final boolean isLoadFail() {
        return status == AdStatus.LoadFail;
    }

    /**
     * True from the start of a show until it closes, whether the show succeeded or failed.
     */
    public final boolean isShow() {
        return status == AdStatus.Showing || status == AdStatus.ShowFail || status == AdStatus.ShowSuccess;
    }

    public final boolean isShowSuccess() {
        return status == AdStatus.ShowSuccess;
    }

    public final boolean isShowFail() {
        return status == AdStatus.ShowFail;
    }

    /**
     * Closing counts, so this turns true right after destroyAd on a shown ad, before its close
     * event.
     */
    public final boolean isClosed() {
        return status == AdStatus.Closing || status == AdStatus.Closed;
    }
}
