/*
 * Hosts the SuperPlatformer libGDX game in a fullscreen RelativeLayout and connects it to ads and
 * analytics. The game is given this activity as its GameTracker, and trackScreen and trackEvent
 * send each id to TrackerHandler, which maps it to hiding or showing the ImoTracking banner,
 * showing an ImoTracking interstitial, loading an AdMob interstitial or exiting. Lifecycle
 * callbacks, activity results and back presses are forwarded to the ImoTracking SDK, and onResume
 * and onPause also toggle Facebook app event logging. Static helpers reach the activity through
 * ct, set in onCreate, and reward callbacks add the amount promised in showVideo to the static
 * gold.
 */
package garrelin.jangal.adventure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.boontaran.games.superplatformer.SuperPlatformer;
import com.boontaran.games.superplatformer.tracker.GameTracker;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvedex.imotracking.ImoTrackingSdk;
import com.pelvedex.imotracking.ad.ImoBannerAd;
import com.pelvedex.imotracking.ad.ImoInterstitialAd;
import com.pelvedex.imotracking.ad.RewardVideoAd;
import com.pelvedex.imotracking.listener.InterstitialAdListener;
import com.pelvedex.imotracking.listener.OnOfferFinishListener;
import com.pelvedex.imotracking.model.SingleAd;

public class SuperPlatformerAndroid extends AndroidApplication
        implements GameTracker, OnOfferFinishListener, RewardVideoAd.RewardVideoListener {
    private static final String CB_APP_ID = "";
    private static final String CB_APP_SIG = "";
    private static final String TAG = "SuperPlatformerAndroid";

    /**
     * Created along with the activity on the main thread, so the handler binds to the main looper
     * and every tracker id is handled there, whatever thread the game reports from.
     */
    private Handler handler = new TrackerHandler();
    private ViewGroup bannerView;
    private RelativeLayout mainLayout;

    private AdView adView;

    private InterstitialAd interstitial;
    private boolean stillLoading;
    private int exitAdsCount;
    private RelativeLayout.LayoutParams adParams;

    private boolean cbShowingStartupAds = true;

    private boolean cbShowingExitAds = false;

    @Override
    public void onOfferSuccess() {
        // example show toast notification
        Toast.makeText(this, "Congratulations! You've finished an offer", Toast.LENGTH_SHORT).show();
    }

    //EXAMPLE CALL FROM GAME
    public static void showOfferFB() {
        ImoTrackingSdk.showOfferActivity((Activity) ct);
    }
    public static void showTopChart() {
        //with type
        ImoTrackingSdk.showTopChart(ct, 0);
    }
    /**
     * Static handle to the running activity, assigned in onCreate; showInterstitial and
     * showVideoReward dereference it and throw NullPointerException while it is still null.
     */
    static Context ct;
    // EXAMPLE ADS IMO
    // example show and hide ads function from game
    public static void showAds() {
        ImoBannerAd.getInstance().show();
    }

    public static void hideAds() {
        ImoBannerAd.getInstance().hide();
    }

    // Show interstitial ad example here
    public static void showInterstitial() {
        ((Activity) ct).runOnUiThread(new Runnable() {
            public void run() {
                // Both callbacks are empty, so a missing interstitial leads to no further action.
                ImoInterstitialAd.getInstance().showAd((Activity) ct, new InterstitialAdListener() {
                    @Override
                    public void onAdAvailable(SingleAd available_ad) {
                    }

                    @Override
                    public void onAdUnavailable() {
                    }

                });
            }
        });
    }

    //REWARD VIDEO ADS EXAMPLE
    public static int gold = 0;
    public static String typeEvent = "";
    private RewardVideoAd mRewardVideoAd;
    private int mRewardGold;

    @Override
    public void onRewardSuccess() {
        // Either branch adds mRewardGold, so gold 10 with a promised 5 becomes 15 regardless of
        // typeEvent.
        if (typeEvent.equalsIgnoreCase("")) {
            SuperPlatformerAndroid.gold = SuperPlatformerAndroid.gold + mRewardGold;
        } else {
            SuperPlatformerAndroid.gold = SuperPlatformerAndroid.gold + mRewardGold;
        }
    }

    //Show reward video example function
    public static void showVideoReward(final int rewardGold){
        ((Activity) ct).runOnUiThread(new Runnable() {
            // Runs showVideo on the UI thread; the cast needs ct to be this
            // SuperPlatformerAndroid, which onCreate ensures.
            public void run() {
                ((SuperPlatformerAndroid)ct).showVideo(rewardGold);
            }
        });
    }
    public void showVideo(final int rewardGold) {
        mRewardVideoAd.show();
        // The promised amount is given when the video has been watched.
        mRewardGold = rewardGold;
    }

    @Override
    public void onRewardFailed() {
        // A failed reward leaves gold untouched.
        Toast.makeText(this,"Reward failed",Toast.LENGTH_LONG).show();
    }




    // Maps tracker ids from the game to banner / interstitial / exit actions
    private final class TrackerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Example: trackEvent(2) arrives here as what 2, hiding the banner and then showing
            // the ImoTracking interstitial; ids 101, 102 and 103 all show the banner, and any id
            // not listed is ignored.
            if (msg.what == 1) {
                hideBanner();
            } else if (msg.what == 2) {
                hideBanner();
                showInterstitials();
            } else if (msg.what == 3) {
                hideBanner();
                // Id 3 starts loading an AdMob interstitial in the background rather than showing
                // one.
                initInterstitial();
            } else if (msg.what == 102) {
                showBanner();
            } else if (msg.what == 101) {
                showBanner();
            } else if (msg.what == 103) {
                showBanner();
            } else if (msg.what == 104) {
                hideBanner();
            } else if (msg.what == 105) {
                exitApp();
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        ImoTrackingSdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ImoTrackingSdk.onResume(this);
        ImoTrackingSdk.hitScreen("MainScreen");

        // Event logging is switched on only from API 11, and onPause switches it off under the
        // same check so the calls stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppEventsLogger.activateApp(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which Android enforces by
        // throwing, so this call has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Inflated without a parent so it can become the whole content view, with the game view
        // then added as its child.
        mainLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.main, null);
        setContentView(mainLayout);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;

        // initializeForView builds the libGDX view without making it the content view, so it can
        // sit inside mainLayout; the game receives this activity, which implements GameTracker.
        View gameView = initializeForView(new SuperPlatformer(this), config);

        mainLayout.addView(gameView);

        // Layout rules that place a view at the top centre of mainLayout.
        adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The SDK is initialised and ct stored before initADS, so the ad setup and any static
        // helper find a ready activity.
        ImoTrackingSdk.init(this, this);
        ct = this;
        initADS();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AppEventsLogger.deactivateApp(this);
        }
        ImoTrackingSdk.onPause(this);
    }

    public void initADS() {
        //Banner Ad Example
        String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
        // Banner and interstitial are shared singletons configured once here; the reward video
        // object belongs to this activity and gets this as its listener.
        ImoBannerAd.getInstance().init(this, ADMOB_BANNER_ID, 9, 1);

        //Interstitial Ad Example
        String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
        ImoInterstitialAd.getInstance().init(this, ADMOB_INTERSTITIAL_ID, 0);

        //Reward Video Ad Example
        mRewardVideoAd = new RewardVideoAd(this, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImoTrackingSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImoTrackingSdk.onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // The SDK may consume the back press; the activity handles it only when the SDK returns
        // false.
        if (!ImoTrackingSdk.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void showBanner() {
        System.out.println("showBanner");
        // Goes through the ImoTracking banner singleton, not the AdMob adView.
        showAds();

    }

    public void exitApp() {
        Gdx.app.log(TAG, "exit ");
        Gdx.app.exit();
    }

    private void hideBanner() {
        System.out.println("hideBanner");
        hideAds();

    }


    private void showInterstitials() {
        showInterstitial();

    }


    private void initInterstitial() {
        // A new task is created per call because an AsyncTask instance can execute only once.
        new AdmobInterstitialsTask().execute();
    }


    @Override
    public void trackScreen(final int id) {
        Gdx.app.log(TAG, "trackScreen, id=" + id);
        // Both tracker methods post the id unchanged, so a screen id and an event id with the same
        // number trigger the same action.
        handler.sendEmptyMessage(id);
    }

    @Override
    public void trackEvent(final int id) {
        Gdx.app.log(TAG, "trackEvent, id=" + id);
        handler.sendEmptyMessage(id);
    }

    private AdListener bannerListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            Gdx.app.log(TAG, "banner loaded");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The banner is attached only while it has no parent, because adding a view that
            // already has one throws IllegalStateException, which a later load would otherwise
            // cause.
            if (adView.getParent() == null)
                bannerView.addView(adView, lp);
            super.onAdLoaded();
        }

    };


    private class AdmobBannerTask extends AsyncTask<Void, Void, AdView> {

        @Override
        protected AdView doInBackground(Void... arg0) {
            Gdx.app.log(TAG, "inside asynctask , loadAdmobBanner");
            // Only the view is constructed here; size, unit id and loading follow in onPostExecute
            // on the UI thread.
            return new AdView(SuperPlatformerAndroid.this);
        }

        @Override
        protected void onPostExecute(AdView result) {
            adView = result;
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.admob_banner_id));

            // The request marks the emulator as a test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                    AdRequest.DEVICE_ID_EMULATOR).build();
            adView.setAdListener(bannerListener);
            adView.loadAd(adRequest);
        }

    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int code) {
            Gdx.app.log(TAG, "onAdFailedToLoad, code = " + code);
            // A failed load clears stillLoading, while a successful one is only logged.
            stillLoading = false;
        }

        @Override
        public void onAdLoaded() {
            Gdx.app.log(TAG, "onAdLoaded");
        }
    };

    private class AdmobInterstitialsTask extends AsyncTask<Void, Void, AdRequest> {

        @Override
        protected AdRequest doInBackground(Void... arg0) {
            AdRequest adRequest = null;
            // When the interstitial id resource is empty, null is returned and onPostExecute skips
            // loading, leaving interstitial as it was.
            if (getString(R.string.admob_interstitials_id).equals("")) {
                return adRequest;

            }

            Gdx.app.log(TAG, "initInterstitial");
            // Each run replaces any earlier InterstitialAd with a fresh one.
            interstitial = new InterstitialAd(SuperPlatformerAndroid.this);
            interstitial.setAdUnitId(getString(R.string.admob_interstitials_id));

            adRequest = new AdRequest.Builder().build();
            return adRequest;

        }

        @Override
        protected void onPostExecute(AdRequest result) {
            // Loading starts on the UI thread and only for a non-null request, with the listener
            // attached right after loadAd.
            if (result != null) {
                interstitial.loadAd(result);
                interstitial.setAdListener(adListener);
            }
        }
    }

}
