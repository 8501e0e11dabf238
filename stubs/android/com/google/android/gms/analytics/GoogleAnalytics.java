/*
 * Stand-in for Google Analytics (Play services), which no registry here serves: it hands out
 * Trackers that only log what they would send. No analytics service is reached.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * configResId is ignored here. In Google Analytics it names the XML resource the tracker is
     * configured from.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
