/*
 * Stand-in for AdColony's AdColonyRewardListener, which is not rebuilt here.
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
