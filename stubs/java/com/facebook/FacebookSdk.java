/*
 * Stand-in for the Facebook SDK's FacebookSdk, which is not rebuilt here.
 */
package com.facebook;

public final class FacebookSdk {
    private static String sApplicationId;

    public static String getSdkVersion() {
        return "4.0.0";
    }

    public static String getApplicationId() {
        return sApplicationId;
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }
}
