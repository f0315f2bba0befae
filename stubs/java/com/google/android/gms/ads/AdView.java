/*
 * Stand-in for AdMob's banner AdView (Google Mobile Ads SDK), which is not rebuilt here. A load
 * with a unit id fills the view with a plain solid placeholder of the AdSize and calls
 * onAdLoaded; without a unit id it fails with code 1 (invalid request), as AdMob does. As in
 * AdMob, the size can be set only once, and a destroyed view loads nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mDestroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        if (mAdSize != null) throw new IllegalStateException("The ad size can only be set once on AdView.");
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) return;
                if (TextUtils.isEmpty(mAdUnitId)) {
                    if (mAdListener != null) mAdListener.onAdFailedToLoad(1);
                    return;
                }
                setBackgroundColor(Color.rgb(255, 193, 7));
                if (mAdListener != null) mAdListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        mDestroyed = true;
        setBackground(null);
    }

    /** This stand-in does not refresh its ad, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = mAdSize.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (mAdSize.getWidth() * density);
        setMeasuredDimension(width, (int) (mAdSize.getHeight() * density));
    }
}
