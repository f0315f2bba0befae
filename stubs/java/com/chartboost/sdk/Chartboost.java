/*
 * Stand-in for the Chartboost SDK, which is not rebuilt here. It follows the activity that it was
 * started with and the lifecycle calls handed on to it. cacheInterstitial caches a location on the
 * main thread; showInterstitial lays a cached location's ad, a plain solid placeholder, over the
 * current activity, and Back (onBackPressed) closes it.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static Activity sActivity;
    private static View sShowingAd;
    private static final Set<String> sCached = new HashSet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sActivity = activity;
    }

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void onStart(Activity activity) {
        sActivity = activity;
    }

    public static void onResume(Activity activity) {
        sActivity = activity;
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
            sShowingAd = null;
        }
    }

    public static boolean hasInterstitial(String location) {
        return sCached.contains(location);
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sCached.add(location);
            }
        });
    }

    public static void showInterstitial(String location) {
        if (sActivity == null || sShowingAd != null || !sCached.remove(location)) return;
        sShowingAd = new View(sActivity);
        sShowingAd.setBackgroundColor(Color.rgb(0, 150, 136));
        sShowingAd.setContentDescription("Chartboost " + location);
        sActivity.addContentView(sShowingAd, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static boolean onBackPressed() {
        if (sShowingAd == null) return false;
        ((ViewGroup) sShowingAd.getParent()).removeView(sShowingAd);
        sShowingAd = null;
        return true;
    }
}
