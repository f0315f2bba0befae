/*
 * Stand-in for AdColony's AdColonyInterstitial, which is not rebuilt here. show plays the ad as a
 * plain solid full-screen placeholder over the configured activity for PLAY_TIME_MS; an ad played
 * to its end reports a successful reward, and a tap that skips it reports a failed one. Rewards
 * are reported for rewarded requests only. An ad plays once, then it is expired.
 */
package com.adcolony.sdk;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdColonyInterstitial {
    public static final long PLAY_TIME_MS = 15000;

    private final String mZoneId;
    private final boolean mRewarded;
    private boolean mExpired;

    AdColonyInterstitial(String zoneId, boolean rewarded) {
        mZoneId = zoneId;
        mRewarded = rewarded;
    }

    public boolean isExpired() {
        return mExpired;
    }

    public boolean show() {
        if (mExpired || AdColony.sActivity == null) return false;
        mExpired = true;
        final View video = new View(AdColony.sActivity);
        video.setBackgroundColor(mRewarded ? Color.rgb(156, 39, 176) : Color.rgb(63, 81, 181));
        video.setContentDescription("AdColony " + mZoneId);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(video, false);
            }
        });
        video.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish(video, true);
            }
        }, PLAY_TIME_MS);
        AdColony.sActivity.addContentView(video, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    private void finish(View video, boolean watched) {
        if (video.getParent() == null) return;
        ((ViewGroup) video.getParent()).removeView(video);
        if (mRewarded && AdColony.sRewardListener != null) {
            AdColony.sRewardListener.onReward(new AdColonyReward(watched));
        }
    }
}
