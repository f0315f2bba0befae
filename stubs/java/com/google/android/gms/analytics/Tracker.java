/*
 * Stand-in for Google Analytics' Tracker, which is not rebuilt here: it logs each hit with its
 * tracking id and screen name instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public static final String TAG = "GAv4";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "tid=" + mTrackingId + " cd=" + mScreenName + " " + params);
    }
}
