/*
 * Stand-in for Google Analytics' Tracker: keeps the screen name and logs each hit it is given.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        // The screen name only goes to the log and is never added to the hit map, whereas Google
        // Analytics' Tracker sends it with each hit.
        Log.d("Analytics", "screen: " + screenName + ", hit: " + hit);
    }
}
