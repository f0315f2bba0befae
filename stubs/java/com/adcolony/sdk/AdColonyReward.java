/*
 * Stand-in for AdColony's AdColonyReward, which is not rebuilt here.
 */
package com.adcolony.sdk;

public class AdColonyReward {
    private final boolean mSuccess;

    AdColonyReward(boolean success) {
        mSuccess = success;
    }

    public boolean success() {
        return mSuccess;
    }
}
