/*
 * Stand-in for the Facebook SDK's AccessToken, which is not rebuilt here: the current token is the
 * one that sign-in, here the caller, has set.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;
    private final Date mExpires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        mToken = token;
        mApplicationId = applicationId;
        mUserId = userId;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }
}
