/*
 * Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK), which is not rebuilt here. A load
 * with a unit id makes it loaded; show lays a plain solid full-screen placeholder over the
 * activity, and a tap on it closes the ad and calls onAdClosed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = !TextUtils.isEmpty(mAdUnitId);
                if (mAdListener == null) return;
                if (mLoaded) mAdListener.onAdLoaded();
                else mAdListener.onAdFailedToLoad(1);
            }
        });
    }

    public void show() {
        if (!mLoaded || !(mContext instanceof Activity)) return;
        mLoaded = false;
        final View placeholder = new View(mContext);
        placeholder.setBackgroundColor(Color.rgb(255, 152, 0));
        placeholder.setContentDescription("AdMob interstitial");
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
                if (mAdListener != null) mAdListener.onAdClosed();
            }
        });
        ((Activity) mContext).addContentView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mAdListener != null) mAdListener.onAdOpened();
    }
}
