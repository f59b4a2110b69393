/*
 * Analytics plugins extend this; AnalyticsManager loads only subclasses of it.
 */
package com.ly.child;

import android.content.Context;

// 统计Agent基类
public abstract class BaseAnalyticsAgent extends BaseAgent {
    public abstract void event(Context context, String eventId);
}
