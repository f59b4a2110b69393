/*
 * Holds one ad request's fixed settings, given once in the constructor, plus two mutable parts: a
 * map of values of any type that a plugin can attach, and the pre-ecpm that JAd sends with every
 * ad event. The getParam methods parse the string map on each read. They fall back to the caller's
 * default when a value is missing or cannot be parsed.
 */
package com.ly.core.ads;

import com.ly.child.ads.AdParam;
import com.ly.child.ads.AdSize;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad request as the native core describes it to an ad plugin: the plugin (ad source) that
 * serves it, its credentials, placement, type and size, and the extra values of its configuration.
 */
public class AdParamImpl implements AdParam {
    private final String adAgentName;
    private final String appId;
    private final String appKey;
    private final String placementId;
    private final String adType;
    private final AdSize adSize;
    private final Map<String, String> params;
    /**
     * Kept apart from params. It starts empty and changes only through setUserParam and
     * removeUserParam.
     */
    private final Map<String, Object> userParams = new HashMap<>();
    /**
     * Stays 0 until setPreEcpm is called. JAd.onAdEvent passes this value as the ecpm of every
     * event for this request.
     */
    private int preEcpm = 0;

    public AdParamImpl(String adAgentName, String appId, String appKey, String placementId, String adType, AdSize adSize, Map<String, String> params) {
        this.adAgentName = adAgentName;
        this.appId = appId;
        this.appKey = appKey;
        this.placementId = placementId;
        this.adType = adType;
        this.adSize = adSize;
        // A null map becomes an empty one, so no lookup below needs a null check. A non-null map
        // is kept as given, so later changes by its owner show through.
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public String getAdAgentName() {
        return adAgentName;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getAdPlacementId() {
        return placementId;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    public void setUserParam(String key, Object object) {
        userParams.put(key, object);
    }

    @Override
    public void removeUserParam(String key) {
        userParams.remove(key);
    }

    @Override
    public Object getUserParam(String key) {
        return userParams.get(key);
    }

    @Override
    public boolean hasUserParam(String key) {
        return userParams.containsKey(key);
    }

    public void setPreEcpm(int preEcpm) {
        this.preEcpm = preEcpm;
    }

    @Override
    public int getPreEcpm() {
        return preEcpm;
    }

    @Override
    public boolean hasParam(String key) {
        return params.containsKey(key);
    }

    @Override
    public int getParamInt(String key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null, so a missing key also yields
            // the default. For example, "12" gives 12, while "12.5" or " 3" gives defaultValue.
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public float getParamFloat(String key, float defaultValue) {
        try {
            // Float.parseFloat throws NullPointerException for a missing key, which is caught too.
            // It trims whitespace, so " 2.5 " gives 2.5 and "abc" gives defaultValue.
            return Float.parseFloat(params.get(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getParamBoolean(String key, boolean defaultValue) {
        String value = params.get(key);
        // Only a missing key gives the default. "1" and "true" in any letter case give true; every
        // other present value, such as "0", "yes" or "", gives false.
        return value == null ? defaultValue : "1".equals(value) || Boolean.parseBoolean(value);
    }

    @Override
    public String getParamString(String key, String defaultValue) {
        String value = params.get(key);
        // An empty string is returned as it is. Only a missing key gives the default.
        return value == null ? defaultValue : value;
    }
}
