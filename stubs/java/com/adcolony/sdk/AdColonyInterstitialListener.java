/*
 * Stand-in for AdColony's AdColonyInterstitialListener, which is not rebuilt here.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);
}
