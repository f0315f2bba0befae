package com.pelvedex.imotracking.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.util.Log;

import com.pelvedex.imotracking.util.PreferencesManager;

import java.lang.reflect.Method;

/**
 * To handle original referrer params and forward it to Google Analytics and AppsFlyer
 */

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = CampaignTrackingReceiver.class.getSimpleName();
    private static final String GAReceiverClass = "com.google.android.gms.analytics.CampaignTrackingReceiver";
    private static final String AFReceiverClass = "com.appsflyer.MultipleInstallBroadcastReceiver";

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE})
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String referrer = intent.getStringExtra("referrer");
        PreferencesManager manager = PreferencesManager.getInstance(context);
        if ("com.android.vending.INSTALL_REFERRER".equals(action)
                && !TextUtils.isEmpty(referrer)) {
            String existReferrer = manager.getReferrer();
            if (TextUtils.isEmpty(existReferrer)) { // Only store the first referrer value
                // Save to preference
                manager.setReferrer(referrer);
            }

        } else if ("com.pelvedex.imo_service.INSTALL_OFFER".equals(action)) {
            int appId = intent.getIntExtra("advertiserAppId", -1);
            if (appId != -1) {
                int offerId = manager.getUserOfferIdByAppId(appId);
                if (offerId != -1) {
                    // Report for install
                    manager.addUserOfferId(offerId);
                    manager.removeOfferAppId(appId);
                }
            }

        }

        // Forward Intent to GA receiver.
        forwardIntent(context, intent, GAReceiverClass);

        // Forward Intent to AppsFlyer receiver.
        forwardIntent(context, intent, AFReceiverClass);
    }

    /**
     * Forward Intent to external receiver.
     *
     * @param context   The context
     * @param intent    The intent from system
     * @param className The external receiver class name
     */
    private void forwardIntent(Context context, Intent intent, String className) {
        try {
            Class<?> cls = Class.forName(className);
            Object obj = cls.newInstance();
            Method method = cls.getMethod("onReceive", Context.class, Intent.class);
            method.invoke(obj, context, intent);
        } catch (Exception e) {
            Log.d(TAG, String.valueOf(e));
        }
    }

}
