/*
 * Lazily creates one shared default Gson, using double-checked locking on a volatile field so
 * every thread gets the same finished instance.
 */
package com.pelvedex.imotracking.util;

import com.google.gson.Gson;

/**
 * One Gson for the SDK.
 */
public class GsonSingleton {
    private static volatile Gson sInstance;

    public static Gson getInstance() {
        if (sInstance == null) {
            synchronized (GsonSingleton.class) {
                if (sInstance == null)
                    sInstance = new Gson();
            }
        }
        return sInstance;
    }
}
