/*
 * Keeps one process-wide Volley queue and the server base URL that relative request paths build
 * on. getInstance must run before getBaseUrl, because getBaseUrl reads the instance directly, and
 * both values are read once when the client is built.
 */
package com.pelvedex.imotracking.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the SDK's one Volley queue. The server's base URL is the manifest's
 * com.pelvedex.imotracking.SERVER_URL meta-data; request paths are relative to it.
 */
public class RestClient {
    public static final String META_SERVER_URL = "com.pelvedex.imotracking.SERVER_URL";

    /**
     * Volatile so the double-checked lock in getInstance hands a fully built client to other
     * threads.
     */
    private static volatile RestClient sInstance;
    private RequestQueue mRequestQueue;
    private String mBaseUrl;

    private RestClient(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        try {
            // Read once here; a later change to the meta-data is not seen until the singleton is
            // built again.
            mBaseUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(META_SERVER_URL);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static RestClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RestClient.class) {
                if (sInstance == null)
                    sInstance = new RestClient(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    static String getBaseUrl() {
        return sInstance.mBaseUrl;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
