/*
 * Stand-in for AdColony's AdColonyAdOptions, which is not rebuilt here. Options are what mark a
 * rewarded request.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {
    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
