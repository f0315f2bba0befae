/*
 * Stand-in for the AdColony SDK, which is not rebuilt here. configure binds it to an activity and
 * its zones; a request in a configured zone is filled on the main thread, and other requests stay
 * unfilled.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class AdColony {
    static Activity sActivity;
    static AdColonyRewardListener sRewardListener;
    private static final Set<String> sZoneIds = new HashSet<>();

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (TextUtils.isEmpty(appId)) return false;
        sActivity = activity;
        for (String zoneId : zoneIds) {
            if (!TextUtils.isEmpty(zoneId)) sZoneIds.add(zoneId);
        }
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        sRewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                              final AdColonyAdOptions options) {
        if (sActivity == null || !sZoneIds.contains(zoneId)) return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, options != null));
            }
        });
        return true;
    }
}
