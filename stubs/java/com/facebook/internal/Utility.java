/*
 * Stand-in for the Facebook SDK's Utility, which is not rebuilt here: the Bundle and URI helpers
 * that dialog URLs are built with.
 */
package com.facebook.internal;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public final class Utility {
    public static void putCommaSeparatedStringList(Bundle bundle, String key, List<String> list) {
        if (list != null) {
            bundle.putString(key, TextUtils.join(",", list));
        }
    }

    public static void putNonEmptyString(Bundle bundle, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    public static Uri buildUri(String authority, String path, Bundle parameters) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(authority).path(path);
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value instanceof String) {
                builder.appendQueryParameter(key, (String) value);
            }
        }
        return builder.build();
    }
}
