/*
 * Wraps an AdColony rewarded interstitial tied to one activity. The constructor registers itself
 * through AdColony's static reward-listener setter and requests the first ad. show plays a loaded,
 * unexpired ad and requests the next one, and onReward reports the outcome to the caller's
 * RewardVideoListener.
 */
package com.pelvedex.imotracking.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.pelvedex.imotracking.ImoTrackingSdk;
import com.pelvedex.imotracking.model.AppConfig;

public class RewardVideoAd implements AdColonyRewardListener {
    public interface RewardVideoListener {
        void onRewardSuccess();
        void onRewardFailed();
    }

    private Activity mActivity;
    private AdColonyInterstitial mLoadedInterstitialAd;
    /**
     * Plays with no confirmation dialog beforehand and shows a results dialog afterwards.
     */
    private final AdColonyAdOptions mOptions;
    private AdColonyInterstitialListener mAdColonyInterstitialListener;
    private RewardVideoListener mListener;

    public RewardVideoAd(Activity activity, final RewardVideoListener listener) {
        mActivity = activity;
        mOptions = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(true);
        mListener = listener;

        AdColony.setRewardListener(this);

        mAdColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                // The filled ad is kept until show; a newer fill replaces it.
                mLoadedInterstitialAd = adColonyInterstitial;
            }
        };

        requestAd();
    }

    public void show() {
        // With nothing loaded, or an expired ad, show only starts a request, so a later call may
        // succeed.
        if (mLoadedInterstitialAd != null && !mLoadedInterstitialAd.isExpired()) {
            mLoadedInterstitialAd.show();
        }

        requestAd();
    }

    private void requestAd() {
        AppConfig appConfig = ImoTrackingSdk.getAppConfig();
        // Nothing is requested without the app config or a reward zone id, so in that state show
        // never plays anything.
        if (appConfig != null) {
            ImoTrackingSdk.initAdcolony(mActivity);
            String zoneId = appConfig.getAdColonyRewardZoneId();
            if (!TextUtils.isEmpty(zoneId)) {
                AdColony.requestInterstitial(zoneId, mAdColonyInterstitialListener, mOptions);
            }
        }
    }

    @Override
    public void onReward(AdColonyReward adColonyReward) {
        // Both outcomes reach the listener; with a null listener they are dropped.
        if (adColonyReward.success()) {
            if (mListener != null)
                mListener.onRewardSuccess();
        } else {
            if (mListener != null)
                mListener.onRewardFailed();
        }
    }
}
