package com.pelvedex.imotracking.util;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.ServerProtocol;
import com.facebook.internal.Utility;

import java.util.List;
import java.util.Locale;

/**
 * Class to handle utilities about Facebook login
 */

public class FacebookUtil {
    private static final String DISPLAY_TOUCH = "touch";
    static final String REDIRECT_URI = "fbconnect://success";
    static final String CANCEL_URI = "fbconnect://cancel";

    /**
     * Check user is connected to Facebook
     *
     * @return true/false
     */
    public static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }


    /**
     * Check access token is expired.
     *
     * @return true/false
     */
    public static boolean isLoggedInExpired() {
        return AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().isExpired();
    }

    /**
     * Get Facebook Id of logged in user.
     *
     * @return String - Facebook Id
     */
    public static String getFacebookId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null) ? accessToken.getUserId() : null;
    }

    /**
     * Build the URL that allows users to send requests to MobileAppUsers of their app
     *
     * @param title      String
     * @param message    String
     * @param recipients List<String>
     * @return String - the URL that the user will use to send requests to other people
     */
    public static String buildAppRequestUrl(String title, String message, List<String> recipients) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String url = null;
        if (null != accessToken) {
            Bundle params = new Bundle();
            Utility.putCommaSeparatedStringList(params, "to", recipients);
            Utility.putNonEmptyString(params, "message", message);
            Utility.putNonEmptyString(params, "title", title);

            params.putString("sdk", String.format(Locale.ROOT, "android-%s", FacebookSdk.getSdkVersion()));
            params.putString("app_id", FacebookSdk.getApplicationId());

            params.putString("access_token", accessToken.getToken());
            params.putString("redirect_uri", FacebookUtil.REDIRECT_URI);
            params.putString("display", FacebookUtil.DISPLAY_TOUCH);

            url = Utility.buildUri(ServerProtocol.getDialogAuthority(), ServerProtocol.getAPIVersion() + "/dialog/apprequests", params).toString();
        }
        return url;
    }

}
