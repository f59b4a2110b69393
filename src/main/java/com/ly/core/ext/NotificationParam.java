/*
 * Plain settings for one notification, filled in by the caller. Fields not set keep Java's
 * defaults of false, null and 0.
 */
package com.ly.core.ext;

public class NotificationParam {
    // 是否新建通知, 否则替换当前通知
    public boolean createNew;
    public boolean enableVibrate;
    public boolean enableLights;
    // 空或 "app://icon" 用应用图标
    public String icon;
    public String contentTitle;
    public String contentText;
    public String subText;
    public int requestCode;
}
