/*
 * Reports the stored install referrer to the REST API once, on the IntentService worker thread. It
 * parses the referrer query into parameters, adds a sign2 hash built from the app id, the ad
 * fields, the device id and a timestamp, and sends the result as a flat JSON object. It blocks on
 * a Volley future for each attempt. After a response it marks the referrer as reported in
 * PreferencesManager. When the response has no error, it also broadcasts INSTALL_OFFER, which
 * CampaignTrackingReceiver turns into a pending user offer.
 */
package com.pelvedex.imotracking.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonObject;
import com.pelvedex.imotracking.model.BaseResponse;
import com.pelvedex.imotracking.network.ReportInstallApi;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.util.ImoUtil;
import com.pelvedex.imotracking.util.NativeBridge;
import com.pelvedex.imotracking.util.PreferencesManager;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This is a service class that execute in background.
 * It reports the stored referrer to the REST API.
 */

public class CampaignTrackingService extends IntentService {
    /**
     * Also used as the name of the IntentService worker thread through the constructor.
     */
    private static final String TAG = CampaignTrackingService.class.getSimpleName();
    private static final String EXTRAS_AD_ID = "adId";
    private static final String EXTRAS_PUB_ID = "publisherId";
    private static final String EXTRAS_PUBLISHER_APP_ID = "publisherAppId";
    private static final String EXTRAS_IMPRESSION_ID = "impressionId";
    private static final String EXTRAS_AD_CLICK_ID = "adClickId";
    private static final String EXTRAS_ADVERTISER_APP_ID = "advertiserAppId";
    private static final String EXTRAS_PACKAGE_NAME = "packageBundle";
    private static final String EXTRAS_CLICK_ID = "clickId";
    private static final String EXTRAS_INSTALLER_PACKAGE_NAME = "installerPackageName";
    private static final String EXTRAS_INSTALL_TIMESTAMP = "installTimestamp";
    private static final String EXTRA_SIGN1 = "sign1";
    private static final String EXTRA_SIGN2 = "sign2";
    /**
     * Total sends, not retries: a timeout or other exception on the first try allows exactly one
     * more.
     */
    private static final int ATTEMPTS = 2;
    /**
     * Seconds to wait on each future before the attempt counts as failed.
     */
    private static final int TIMEOUT = 10;

    public CampaignTrackingService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = this.getApplicationContext();
        PreferencesManager manager = PreferencesManager.getInstance(context);
        String ref = manager.getReferrer();
        Calendar installedTime = ImoUtil.getAppInstalledTime(context, context.getPackageName());
        // Milliseconds since the first install of this package, used only for the sign1 rule
        // below.
        long diffTime = Calendar.getInstance().getTimeInMillis() - installedTime.getTimeInMillis();

        Map<String, String> params = ImoUtil.getHashMapFromQuery(ref);
        if (params == null) {
            params = new LinkedHashMap<>();
        }

        // To generate sign2 value
        String appId = String.valueOf(manager.getAppId());
        // Missing query keys become empty strings, so the hash inputs are never null.
        String adId = params.get(EXTRAS_AD_ID);
        if (adId == null) adId = "";
        String publisherId = params.get(EXTRAS_PUB_ID);
        if (publisherId == null) publisherId = "";
        String publisherAppId = params.get(EXTRAS_PUBLISHER_APP_ID);
        if (publisherAppId == null) publisherAppId = "";
        String impressionId = params.get(EXTRAS_IMPRESSION_ID);
        if (impressionId == null) impressionId = "";
        String adClickId = params.get(EXTRAS_AD_CLICK_ID);
        if (adClickId == null) adClickId = "";
        String deviceId = ImoUtil.getDeviceId(this);
        // One timestamp serves both the hash and the installTimestamp field, so the server can
        // recompute sign2 from the body.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        // Example: installed 90 minutes ago gives a diffTime of 5,400,000 ms, which exceeds
        // 3,600,000 ms, so sign1 is dropped even on a real device.
        if (diffTime > TimeUnit.HOURS.toMillis(1) || ImoUtil.isRunningOnEmulator(this)) { // Drop sign1 if installed over an hour ago or on an emulator
            params.remove(EXTRA_SIGN1);
        }

        // Computed before the puts below, so the package, installer and timestamp fields are not
        // part of the hash inputs apart from the shared timestamp.
        String sign2 = NativeBridge.fullHash(context, appId, adId, publisherId, publisherAppId,
                impressionId, adClickId, deviceId, timeStamp);

        params.put(EXTRAS_PACKAGE_NAME, getPackageName());
        params.put(EXTRAS_INSTALLER_PACKAGE_NAME, ImoUtil.getPackageInstaller(this));
        params.put(EXTRAS_INSTALL_TIMESTAMP, timeStamp);
        params.put(EXTRA_SIGN2, sign2);

        // Every value is added as a JSON string, in the insertion order of the LinkedHashMap:
        // referrer keys first, then the four added fields.
        JsonObject jsonReq = new JsonObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            jsonReq.addProperty(entry.getKey(), entry.getValue());
        }

        int count = 0;
        while (count < ATTEMPTS) {
            // To obtain response from API in synchronous way, with a new future for each attempt
            count++;
            // A fresh future per attempt, because a future that has completed or timed out cannot
            // be reused.
            RequestFuture<BaseResponse> future = RequestFuture.newFuture();
            ReportInstallApi request = new ReportInstallApi(Integer.parseInt(appId), jsonReq, BaseResponse.class, future, future);
            try {
                RestClient.getInstance(this).addToRequestQueue(request);
                BaseResponse response = future.get(TIMEOUT, TimeUnit.SECONDS);
                // A null response or an exception falls through to the next attempt. Any non-null
                // response ends the loop, even one whose error is nonzero.
                if (response != null) {
                    if (response.getError() == 0) {
                        // Try to broadcast offer id for success case
                        Intent successIntent = new Intent();
                        // appId came from an int, so this parse cannot fail here.
                        successIntent.putExtra(EXTRAS_ADVERTISER_APP_ID, Integer.parseInt(appId));
                        successIntent.setAction("com.pelvedex.imo_service.INSTALL_OFFER");
                        sendBroadcast(successIntent);
                    }
                    manager.markAsReported();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only if this package's manifest declares a service with this exact class name.
     * It returns false when none is declared or the package lookup fails.
     */
    public static boolean isServiceAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            ServiceInfo[] serviceInfo = pi.services;
            if (serviceInfo != null) {
                for (ServiceInfo si : serviceInfo) {
                    if (si.name.equals("com.pelvedex.imotracking.service.CampaignTrackingService")) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
