/*
 * Decides on each showAd call whether an interstitial appears and from which source. One source is
 * the SDK's own ad, fetched ahead into mAd and opened in InterstitialAdActivity; the other is a
 * fallback chosen by the config's primary value: AdMob, Chartboost then AdColony, or AdColony.
 * init must run first: it sets the minimum gap between shows, preloads an AdMob interstitial and
 * requests the first own ad. showAd gates on network, elapsed time and a call-count interval
 * before rolling the configured percent. The singleton keeps mLastShown and the two counters
 * across activities, and each consumed ad triggers a new request.
 */
package com.pelvedex.imotracking.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvedex.imotracking.ImoTrackingSdk;
import com.pelvedex.imotracking.activity.InterstitialAdActivity;
import com.pelvedex.imotracking.listener.InterstitialAdListener;
import com.pelvedex.imotracking.model.AppConfig;
import com.pelvedex.imotracking.model.SingleAd;
import com.pelvedex.imotracking.model.SingleAdResponse;
import com.pelvedex.imotracking.network.ReportImpressionApi;
import com.pelvedex.imotracking.network.ReportImpressionResponse;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.network.SingleAdApi;
import com.pelvedex.imotracking.util.ImoUtil;
import com.pelvedex.imotracking.util.PreferencesManager;

import java.util.Random;

public class ImoInterstitialAd {
    private static volatile ImoInterstitialAd sInstance;

    /**
     * Fallback network code, refreshed from config on each eligible showAd: 4 means Chartboost
     * then AdColony, 2 means AdMob, and any other value means AdColony.
     */
    private int mPrimaryAds = 2;
    /**
     * -1 means never shown, so the first call always passes the time gap.
     */
    private long mLastShown = -1;
    private Random mRand;
    private SingleAd mAd;
    private InterstitialAd mAdmobInterstitialAds;
    /**
     * mCurrentCount counts the calls that pass the time gap; mLastShownCount is the count at the
     * last attempt, so their difference is the number of calls skipped since then.
     */
    private int mCurrentCount;
    private long mTimeSpace;
    private int mLastShownCount;
    private AdColonyInterstitial mLoadedAdColonyInterstitialAd;

    private ImoInterstitialAd() {
        mRand = new Random();
    }

    public static ImoInterstitialAd getInstance() {
        if (sInstance == null) {
            synchronized (ImoInterstitialAd.class) {
                if (sInstance == null)
                    sInstance = new ImoInterstitialAd();
            }
        }
        return sInstance;
    }

    public void init(final Activity activity, String admobId) {
        // Default gap of 30000 ms, or 30 seconds, between interstitials.
        init(activity, admobId, 30000);
    }

    public void init(final Activity activity, String admobId, int timeSpace) {
        mTimeSpace = timeSpace;

        String realAdmobId = ImoTrackingSdk.getInterstitialAdmobId(activity, admobId);
        mAdmobInterstitialAds = new InterstitialAd(activity);
        mAdmobInterstitialAds.setAdUnitId(realAdmobId);

        mAdmobInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloads as soon as the user closes an ad, so the next AdMob fallback can find a
                // loaded one.
                requestNewAdmobInterstitialAds();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        requestNewAdmobInterstitialAds();
        requestAd(activity);
    }

    public void showAd(Activity activity, InterstitialAdListener listener) {
        if (ImoUtil.isNetworkAvailable(activity)) {
            // mTimeSpace is in milliseconds; only the own-ad, AdMob and Chartboost branches set
            // mLastShown and so start a new gap.
            if (System.currentTimeMillis() - mLastShown >= mTimeSpace) {
                AppConfig config = ImoTrackingSdk.getAppConfig();
                int interval = 0;
                int percent = 0;
                if (config != null) {
                    percent = config.getInterstitialAdPercents();
                    mPrimaryAds = config.getPrimaryAds();
                    interval = config.getConsecutiveInterstitialInterval();
                }

                // Skips calls until interval calls have passed since the last attempt. With
                // interval 2 and both counters at 0, call one sees 0 and call two sees 1, so both
                // are skipped. Call three sees 2, records mLastShownCount = 2 and tries. Call four
                // is then skipped and call five tries again. An interval of 0 tries every time.
                if (mCurrentCount - mLastShownCount < interval) {
                    mCurrentCount++;
                } else {
                    mLastShownCount = mCurrentCount;
                    mCurrentCount++;
                    int rand = mRand.nextInt(100) + 1;
                    // The own ad is used only when the 1 to 100 draw is within the configured
                    // percent and an ad has already been fetched; otherwise the fallback shows,
                    // and a missing own ad is requested again.
                    if (rand <= percent && mAd != null) {
                        reportImpression(activity);
                        showAdInternal(activity);
                    } else {
                        onAdCannotShow(activity, listener);
                        if (mAd == null)
                            requestAd(activity);
                    }
                }
            }
        }
    }

    private void requestNewAdmobInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobInterstitialAds.loadAd(adRequest);
    }

    /**
     * Reports the impression of mAd without waiting for a reply; both the response and the error
     * are ignored.
     */
    private void reportImpression(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        int appId = preferencesManager.getAppId();
        ReportImpressionApi request = new ReportImpressionApi(appId, mAd.getId(), new Response.Listener<ReportImpressionResponse>() {
            @Override
            public void onResponse(ReportImpressionResponse response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RestClient.getInstance(context).addToRequestQueue(request);
    }

    public void requestAd(final Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        int appId = preferencesManager.getAppId();
        final Context appContext = context.getApplicationContext();
        // The fetched ad replaces mAd only when the server reports error 0 and returns a result;
        // failures keep the previous value.
        SingleAdApi request = new SingleAdApi(appId, 4, false, new Response.Listener<SingleAdResponse>() {
            @Override
            public void onResponse(SingleAdResponse response) {
                if (response.getError() == 0) {
                    if (response.getResult() != null) {
                        mAd = response.getResult();
                        // The image is preloaded into Glide's disk cache so the ad screen can show
                        // it without a fresh download; the application context captured above is
                        // used rather than the caller's.
                        Glide.with(appContext).load(mAd.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).preload();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RestClient.getInstance(context).addToRequestQueue(request);
    }

    private void showAdInternal(final Context context) {
        int adOrientation = mAd.getOrientation();
        if (context instanceof Activity) {
            int orientation = ((Activity) context).getRequestedOrientation();
            // Keeps the ad's own orientation, except that a portrait ad on a reverse-portrait
            // activity, or a landscape ad on a reverse-landscape one, takes the activity's
            // reversed value.
            if (adOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                    adOrientation = orientation;
            } else if (adOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    adOrientation = orientation;
            }
        }

        // Set before the launch is posted, so a second showAd within the gap is already blocked.
        mLastShown = System.currentTimeMillis();

        final int finalAdOrientation = adOrientation;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, InterstitialAdActivity.class);
                intent.putExtra("orientation", finalAdOrientation);
                intent.putExtra("ad", mAd);
                context.startActivity(intent);
                // The ad is consumed after launch and a new one is requested, so showAd uses the
                // fallback until that request completes.
                mAd = null;
                requestAd(context);
            }
        });
    }

    private void onAdCannotShow(final Activity activity, InterstitialAdListener listener) {
        // Code 4 shows Chartboost's Default location if one is cached; otherwise it caches one for
        // next time and tries AdColony.
        if (mPrimaryAds == 4) {
            mLastShown = System.currentTimeMillis();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImoTrackingSdk.initChartboost(activity);
                    if (Chartboost.hasInterstitial("Default"))
                        Chartboost.showInterstitial("Default");
                    else {
                        Chartboost.cacheInterstitial("Default");
                        showAdColonyInterstitial(activity);
                    }
                }
            });
        } else if (mPrimaryAds == 2) {
            try {
                mLastShown = System.currentTimeMillis();
                if (mAdmobInterstitialAds != null) {
                    if (mAdmobInterstitialAds.isLoaded()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdmobInterstitialAds.show();
                            }
                        });
                    } else {
                        // When no ad is loaded, nothing shows this time and a load is started for
                        // a later call.
                        requestNewAdmobInterstitialAds();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
           // The listener hears onAdUnavailable only when AdColony had no zone to request.
           if (!showAdColonyInterstitial(activity)) {
                if (listener != null)
                    listener.onAdUnavailable();
            }
        }
    }

    /**
     * Shows a cached, unexpired AdColony ad if there is one, then always requests the next ad when
     * a zone id is configured. It returns true when a request was made, not whether an ad
     * appeared.
     */
    private boolean showAdColonyInterstitial(final Activity activity) {
        if (mLoadedAdColonyInterstitialAd != null && !mLoadedAdColonyInterstitialAd.isExpired()) {
            mLoadedAdColonyInterstitialAd.show();
        }

        AppConfig appConfig = ImoTrackingSdk.getAppConfig();
        if (appConfig != null) {
            String zoneId = appConfig.getAdColonyInterstitialZoneId();
            if (!TextUtils.isEmpty(zoneId)) {
                ImoTrackingSdk.initAdcolony(activity);
                AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
                    @Override
                    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                        // Stored for the next call; the ad filled here is not shown immediately.
                        mLoadedAdColonyInterstitialAd = adColonyInterstitial;
                    }
                });
                return true;
            }
        }
        return false;
    }
}
