/*
 * Describes one ad request: SDK credentials, placement, type, size and an estimated eCPM, plus a
 * changeable user-parameter map and typed lookups of other parameters.
 */
package com.ly.child.ads;

public interface AdParam {

    // SDK广告ID
    String getAppId();
    // SDK广告KEY
    String getAppKey();
    // 广告位
    String getAdPlacementId();
    // 广告类型
    String getAdType();
    // 广告大小
    AdSize getAdSize();
    // 用户参数
    void setUserParam(String key, Object object);
    void removeUserParam(String key);
    Object getUserParam(String key);
    boolean hasUserParam(String key);

    /**
     * 获取预估值
     */
    int getPreEcpm();

    boolean hasParam(String key);

    /**
     * Each typed getter takes a fallback value from the caller.
     */
    int getParamInt(String key, int defaultValue);

    float getParamFloat(String key, float defaultValue);

    boolean getParamBoolean(String key, boolean defaultValue);

    String getParamString(String key, String defaultValue);

}
