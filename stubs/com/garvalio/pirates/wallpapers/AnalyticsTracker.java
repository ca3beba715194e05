package com.garvalio.pirates.wallpapers;

import android.util.Log;

/** Stand-in for the analytics service: logs each event and sends nothing. */
public final class AnalyticsTracker {

    public static void trackEvent(String category, String action) {
        Log.i("AnalyticsTracker", category + ": " + action);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i("AnalyticsTracker", category + ": " + action + " (" + label + ")");
    }
}
