/*
 * Holds one mini game's details; MiniAppActivity fills each field from the intent extra of the
 * same name.
 */
package com.ly.core.miniapp;

public class MiniAppInfo {
    public String appId;
    public String appName;
    public String version;
    public String iconUrl;
    public String url;
    public String down_url;
}
