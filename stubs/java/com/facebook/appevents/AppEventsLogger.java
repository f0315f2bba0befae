/*
 * Stand-in for the Facebook SDK's AppEventsLogger, which is not rebuilt here: it logs the app's
 * activation and deactivation instead of sending them.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static final String TAG = "AppEventsLogger";

    public static void activateApp(Context context) {
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp " + context.getPackageName());
    }
}
