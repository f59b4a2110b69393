package com.ly.core.bridge.obj;

/**
 * The third-party source that serves a content ad position.
 */
public interface IContentAdParam {
    String getAdPositionName();

    String getAdType();

    String getThridSdkName();

    String getThridSdkAppId();

    String getThridSdkPlacementId();
}
