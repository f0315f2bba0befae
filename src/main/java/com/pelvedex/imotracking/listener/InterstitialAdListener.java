package com.pelvedex.imotracking.listener;

import com.pelvedex.imotracking.model.SingleAd;

/**
 * Tells the host whether an interstitial could be shown.
 */
public interface InterstitialAdListener {
    void onAdAvailable(SingleAd ad);

    void onAdUnavailable();
}
