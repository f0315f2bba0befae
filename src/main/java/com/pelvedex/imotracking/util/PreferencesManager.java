/*
 * Wraps one private SharedPreferences file behind a lazily created process-wide singleton. It
 * holds the install referrer and its reported flag, the app id and the app config (both cached in
 * fields), UI flags, and the offer bookkeeping. Offers move in steps: addOfferAppId maps an
 * advertiser app id to an offer id. On INSTALL_OFFER the receiver moves that id into the pending
 * set and deletes the mapping. getPendingOffer and markOfferDone then read and clear the set.
 * Referrer, reported flag, app id and config writes use commit, which blocks until written; the
 * others use apply.
 */
package com.pelvedex.imotracking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvedex.imotracking.model.AppConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * To Manage shared preferences
 */

public class PreferencesManager {
    private static final String REFERRER = "referrer";
    private static final String IS_REPORTED = "is_reported";
    private static final String APP_ID = "app_id";
    private static final String APP_CONFIG = "app_config";
    private static final String BROADCAST_AD = "broadcast_ad";
    private static final String IGNORED_VERSION = "ignored_version";
    private static final String GOOGLE_ID = "google_id";
    private static final String PENDING_OFFERS = "pending_offers";
    private static final String APP_ID_PREFIX = "app_id_prefix";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PreferencesManager sInstance;
    private SharedPreferences mPref;
    private AppConfig mAppConfig;
    private int mAppId;

    private PreferencesManager(Context context) {
        mPref = context.getSharedPreferences("PelveDex_Pref", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (PreferencesManager.class) {
                if (null == sInstance) {
                    // The application context keeps the singleton from holding on to an Activity
                    // or Service passed in.
                    sInstance = new PreferencesManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public String getReferrer() {
        return mPref.getString(REFERRER, "");
    }

    public void setReferrer(String referrer) {
        mPref.edit().putString(REFERRER, referrer).commit();
    }

    public boolean isReportedReferrer() {
        return mPref.getBoolean(IS_REPORTED, false);
    }

    public void markAsReported() {
        mPref.edit().putBoolean(IS_REPORTED, true).commit();
    }

    public void setAppId(int appId) {
        mAppId = appId;
        mPref.edit().putInt(APP_ID, appId).commit();
    }

    /**
     * Zero means not cached, so a stored app id of 0 is re-read on every call.
     */
    public int getAppId() {
        if (mAppId == 0) {
            mAppId = mPref.getInt(APP_ID, 0);
        }
        return mAppId;
    }

    public void setAppConfig(AppConfig config) {
        mAppConfig = config;
        String json = GsonSingleton.getInstance().toJson(config);
        mPref.edit().putString(APP_CONFIG, json).commit();
    }

    /**
     * Returns null when no config was ever stored; the parsed object is cached after the first
     * read.
     */
    public AppConfig getAppConfig() {
        if (mAppConfig == null) {
            String json = mPref.getString(APP_CONFIG, "");
            if (!TextUtils.isEmpty(json)) {
                mAppConfig = GsonSingleton.getInstance().fromJson(json, AppConfig.class);
            }
        }
        return mAppConfig;
    }

    public void markBroadcasted() {
        mPref.edit().putBoolean(BROADCAST_AD, true).apply();
    }

    public boolean isBroadcasted() {
        return mPref.getBoolean(BROADCAST_AD, false);
    }

    public void setIgnoredVersion(int versionCode) {
        mPref.edit().putInt(IGNORED_VERSION, versionCode).apply();
    }

    public int getIgnoredVersion() {
        // -1 when no version has been ignored.
        return mPref.getInt(IGNORED_VERSION, -1);
    }

    public String getGoogleId() {
        return mPref.getString(GOOGLE_ID, null);
    }

    public void setGoogleId(String googleId) {
        mPref.edit().putString(GOOGLE_ID, googleId).apply();
    }

    public void addUserOfferId(int offerId) {
        // A copy: the editor saves a set only when it differs from the stored one.
        Set<String> offers = new HashSet<String>(mPref.getStringSet(PENDING_OFFERS, new HashSet<String>()));
        offers.add(String.valueOf(offerId));
        mPref.edit().putStringSet(PENDING_OFFERS, offers).apply();
    }

    /**
     * HashSet order is unspecified, so with {"12", "7"} stored either id may come back; -1 when
     * the set is empty.
     */
    public int getPendingOffer() {
        int offerId = -1;
        Set<String> offers = mPref.getStringSet(PENDING_OFFERS, new HashSet<String>());
        if (offers.size() > 0) {
            // Entries were written with String.valueOf(int), so they parse back to the same ints.
            offerId = Integer.parseInt(offers.toArray(new String[offers.size()])[0]);
        }
        return offerId;
    }

    public void markOfferDone(int userOfferId) {
        // A copy: the editor saves a set only when it differs from the stored one.
        Set<String> offers = new HashSet<String>(mPref.getStringSet(PENDING_OFFERS, new HashSet<String>()));
        offers.remove(String.valueOf(userOfferId));
        mPref.edit().putStringSet(PENDING_OFFERS, offers).apply();
    }

    // Mapping between offer appId & offer id
    public void addOfferAppId(int appId, int offerId) {
        // Example: appId 42 and offerId 9 store 9 under the key "app_id_prefix42".
        mPref.edit().putInt(APP_ID_PREFIX + String.valueOf(appId), offerId).apply();
    }

    public void removeOfferAppId(int appId) {
        mPref.edit().remove(APP_ID_PREFIX + String.valueOf(appId)).apply();
    }

    public int getUserOfferIdByAppId(int appId) {
        // -1 means no mapping, which the receiver treats as nothing to report.
        return mPref.getInt(APP_ID_PREFIX + String.valueOf(appId), -1);
    }


}
