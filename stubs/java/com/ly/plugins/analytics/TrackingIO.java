// Plain stand-in for the app's TrackingIO analytics plugin, another module of the app.
package com.ly.plugins.analytics;

import android.app.Activity;
import android.content.Context;

import com.ly.child.BaseAnalyticsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The TrackingIO analytics plugin for the tests; it keeps the events it was sent.
 */
public class TrackingIO extends BaseAnalyticsAgent {
    public static final List<String> events = new ArrayList<>();
    public static int inits = 0;

    @Override
    public String getAgentName() {
        return "TrackingIOAnalytics";
    }

    @Override
    public void init(Activity activity) {
        inits++;
    }

    @Override
    public void event(Context context, String eventId) {
        events.add(eventId);
    }
}
