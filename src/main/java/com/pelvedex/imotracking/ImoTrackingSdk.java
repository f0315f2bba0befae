/*
 * The SDK's entry point for the host app. init fetches this app's config from the server, keeps
 * it in PreferencesManager and starts the install report; the other calls hand the host's
 * lifecycle on to the ad networks once they are started, and start the SDK's own screens.
 */
package com.pelvedex.imotracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonObject;
import com.pelvedex.imotracking.activity.OfferListActivity;
import com.pelvedex.imotracking.activity.TopChartActivity;
import com.pelvedex.imotracking.listener.OnOfferFinishListener;
import com.pelvedex.imotracking.model.AppConfig;
import com.pelvedex.imotracking.model.AppConfigResponse;
import com.pelvedex.imotracking.model.BaseResponse;
import com.pelvedex.imotracking.model.ChartListResponse;
import com.pelvedex.imotracking.network.ConfirmOfferApi;
import com.pelvedex.imotracking.network.GsonRequest;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.service.CampaignTrackingService;
import com.pelvedex.imotracking.util.PreferencesManager;

public class ImoTrackingSdk {
    /**
     * onActivityResult only acts on results that carry this code, so the host has to pass its
     * activity results through.
     */
    public static final int REQUEST_CODE_OFFER = 0x1e0;

    /**
     * The application context, set by init. Until init runs it is null, and getAppConfig returns
     * null.
     */
    private static Context sContext;
    /**
     * Called after a confirmed install in onResume and after the offer wall returns RESULT_OK.
     */
    private static OnOfferFinishListener sListener;
    private static boolean sServiceStarted;
    private static boolean sAdColonyStarted;
    /**
     * Set only after Chartboost has started; every Chartboost lifecycle call below depends on it.
     */
    private static boolean sChartboostStarted;
    /**
     * Built lazily on the first hit after a config exists.
     */
    private static Tracker sTracker;
    /**
     * A screen hit that came before the config, and so before the tracking id; it is sent once
     * the config arrives.
     */
    private static String sPendingScreen;

    public static void init(Activity activity, OnOfferFinishListener listener) {
        sContext = activity.getApplicationContext();
        sListener = listener;

        JsonObject body = new JsonObject();
        body.addProperty("packageName", activity.getPackageName());
        GsonRequest<AppConfigResponse> request = new GsonRequest<>("apps/config", body, AppConfigResponse.class,
                new Response.Listener<AppConfigResponse>() {
                    @Override
                    public void onResponse(AppConfigResponse response) {
                        // A server error or a missing result changes nothing, so any config
                        // already stored stays in use.
                        if (response.getError() != 0 || response.getResult() == null)
                            return;
                        PreferencesManager manager = PreferencesManager.getInstance(sContext);
                        manager.setAppId(response.getResult().getAppId());
                        // The config is stored before the pending screen is sent, so hitScreen
                        // finds it and does not queue the screen again.
                        manager.setAppConfig(response.getResult());
                        if (sPendingScreen != null) {
                            String screenName = sPendingScreen;
                            // Cleared first; the stored config above means hitScreen will not set
                            // it again.
                            sPendingScreen = null;
                            hitScreen(screenName);
                        }
                        // The install is reported once the app id is known.
                        if (!sServiceStarted && !manager.isReportedReferrer()
                                && CampaignTrackingService.isServiceAvailable(sContext)) {
                            // The flag is set before startService, so a second config reply in the
                            // same process does not start the service twice.
                            sServiceStarted = true;
                            sContext.startService(new Intent(sContext, CampaignTrackingService.class));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RestClient.getInstance(activity).addToRequestQueue(request);
    }

    /**
     * Before init this returns null. After init it returns whatever PreferencesManager holds,
     * which may still be null until a config reply arrives.
     */
    public static AppConfig getAppConfig() {
        return sContext == null ? null : PreferencesManager.getInstance(sContext).getAppConfig();
    }

    public static String getBannerAdmobId(Activity activity, String admobId) {
        AppConfig config = getAppConfig();
        // The server's id wins when it is non-empty. Example: a config with an empty banner id
        // returns the host's admobId.
        return config != null && !TextUtils.isEmpty(config.getAdmobBannerId()) ? config.getAdmobBannerId() : admobId;
    }

    public static String getInterstitialAdmobId(Activity activity, String admobId) {
        AppConfig config = getAppConfig();
        return config != null && !TextUtils.isEmpty(config.getAdmobInterstitialId()) ? config.getAdmobInterstitialId() : admobId;
    }

    public static void initAdcolony(Activity activity) {
        AppConfig config = getAppConfig();
        if (!sAdColonyStarted && config != null) {
            // The flag takes configure's result, so a failed configure leaves it false and a later
            // call tries again.
            sAdColonyStarted = AdColony.configure(activity, config.getAdColonyAppId(),
                    config.getAdColonyRewardZoneId(), config.getAdColonyInterstitialZoneId());
        }
    }

    public static void initChartboost(Activity activity) {
        AppConfig config = getAppConfig();
        // Needs a stored config with a non-empty Chartboost app id. The flag is set only after
        // both start and onCreate.
        if (!sChartboostStarted && config != null && !TextUtils.isEmpty(config.getChartboostAppId())) {
            Chartboost.startWithAppId(activity, config.getChartboostAppId(), config.getChartboostAppSignature());
            Chartboost.onCreate(activity);
            sChartboostStarted = true;
        }
    }

    public static void onStart(Activity activity) {
        if (sChartboostStarted)
            Chartboost.onStart(activity);
    }

    public static void onResume(Activity activity) {
        if (sChartboostStarted)
            Chartboost.onResume(activity);

        // An install offer that the referrer receiver marked as installed is confirmed here.
        final PreferencesManager manager = PreferencesManager.getInstance(activity);
        // -1 means no pending offer. The confirmation is sent on every resume until a success
        // reply runs markOfferDone.
        final int userOfferId = manager.getPendingOffer();
        if (userOfferId != -1) {
            // For app installs the user offer id is passed in place of the offer id.
            ConfirmOfferApi request = new ConfirmOfferApi(manager.getAppId(), userOfferId, ConfirmOfferApi.TYPE_APP_INSTALL,
                    new JsonObject(), new Response.Listener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (response.getError() == 0) {
                        // The offer is marked done before the host's listener hears of it.
                        manager.markOfferDone(userOfferId);
                        if (sListener != null)
                            sListener.onOfferSuccess();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            RestClient.getInstance(activity).addToRequestQueue(request);
        }
    }

    public static void onPause(Activity activity) {
        if (sChartboostStarted)
            Chartboost.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        if (sChartboostStarted)
            Chartboost.onDestroy(activity);
    }

    /**
     * @return true when Back closed an ad that the SDK shows over the activity.
     */
    public static boolean onBackPressed() {
        // Chartboost is not asked until it has started.
        return sChartboostStarted && Chartboost.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other codes, and a cancel, are ignored, so the host can pass every result here.
        if (requestCode == REQUEST_CODE_OFFER && resultCode == Activity.RESULT_OK && sListener != null) {
            sListener.onOfferSuccess();
        }
    }

    public static void hitScreen(String screenName) {
        AppConfig config = getAppConfig();
        if (config == null) {
            // Only the latest screen is kept. Example: hitScreen("a") and then hitScreen("b")
            // before the config arrives sends only "b".
            sPendingScreen = screenName;
            return;
        }
        if (sTracker == null) {
            // The tracker keeps the tracking id of the first config it sees.
            sTracker = GoogleAnalytics.getInstance(sContext).newTracker(config.getAnalyticsTrackingId());
        }
        sTracker.setScreenName(screenName);
        sTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void showOfferActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, OfferListActivity.class), REQUEST_CODE_OFFER);
    }

    public static void showTopChart(final Context context, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        GsonRequest<ChartListResponse> request = new GsonRequest<>("charts", body, ChartListResponse.class,
                new Response.Listener<ChartListResponse>() {
                    @Override
                    public void onResponse(ChartListResponse response) {
                        if (response.getError() != 0 || response.getResult() == null)
                            return;
                        Intent intent = new Intent(context, TopChartActivity.class);
                        intent.putParcelableArrayListExtra(TopChartActivity.ARG_KEY_CHARTS, response.getResult());
                        // A Context that is not an Activity falls back to portrait and needs
                        // NEW_TASK to start an activity; an Activity passes on its own
                        // orientation.
                        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        if (context instanceof Activity) {
                            orientation = ((Activity) context).getRequestedOrientation();
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra(TopChartActivity.ARG_KEY_ORIENTATION, orientation);
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RestClient.getInstance(context).addToRequestQueue(request);
    }
}
