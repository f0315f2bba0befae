/*
 * Robolectric tests for the SDK's interstitial singleton, ImoInterstitialAd, driven through the
 * demo MainActivity and the game launcher. A config edited with config() before
 * startMainWithConfig picks the path. The SDK's own ad starts InterstitialAdActivity and is
 * recorded as an impression on the test server, while fallbacks chosen by primaryAds show their
 * ads as overlay views. The singleton keeps its loaded ad in the private field mAd across calls,
 * so the tests wait for it with hasOwnAd before a show. Results are read from started intents,
 * overlays and server records.
 */
package com.pelvedex.imotracking.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.pelvedex.imoserver.ImoServer;
import com.pelvedex.imotracking.ImoTestCase;
import com.pelvedex.imotracking.activity.InterstitialAdActivity;
import com.pelvedex.imotracking.listener.InterstitialAdListener;
import com.pelvedex.imotracking.model.SingleAd;
import com.pelvedex.imotrackingapp.MainActivity;
import com.pelvedex.imotrackingapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import garrelin.jangal.adventure.SuperPlatformerAndroid;

public class InterstitialAdTest extends ImoTestCase {

    /**
     * getNextStartedActivity removes the intent it returns, so each call looks at one started
     * activity; another activity's intent gives null, as does none.
     */
    private Intent nextInterstitial(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null && InterstitialAdActivity.class.getName().equals(intent.getComponent().getClassName()) ? intent : null;
    }

    /**
     * Reads the singleton's private mAd by reflection; a missing field raises AssertionError, so a
     * rename fails the test rather than reading as "no ad".
     */
    private boolean hasOwnAd() {
        try {
            java.lang.reflect.Field ad = ImoInterstitialAd.class.getDeclaredField("mAd");
            ad.setAccessible(true);
            return ad.get(ImoInterstitialAd.getInstance()) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ownAdShowsFullScreenAndCountsItsImpression() {
        MainActivity activity = startMainWithConfig();
        await(this::hasOwnAd);

        activity.findViewById(R.id.button2).performClick();
        // The intent is checked only once the server holds one impression record, whose adId must
        // match the ad carried in the intent.
        await(() -> server.records(ImoServer.IMPRESSIONS).size() == 1);
        Intent intent = nextInterstitial(activity);
        assertNotNull(intent);
        SingleAd ad = intent.getParcelableExtra("ad");
        assertEquals(server.records(ImoServer.IMPRESSIONS).get(0).get("adId").getAsInt(), ad.getId());
        assertEquals(ad.getOrientation(), intent.getIntExtra("orientation", -1));
        // The singleton holds an ad again after this show, ready for the next call.
        await(this::hasOwnAd);

        // Built from the captured intent, so the activity's ad and requested orientation come from
        // those extras.
        InterstitialAdActivity adActivity = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        assertEquals(ad.getOrientation(), adActivity.getRequestedOrientation());
        ImageView image = adActivity.findViewById(R.id.image);
        // The image's tag holds a Glide Request; the click waits until that load is complete.
        await(() -> ((Request) image.getTag()).isComplete());
        image.performClick();
        Intent link = shadowOf(adActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(ad.getUri(), link.getDataString());

        // A second activity from the same intent checks the close button apart from the link the
        // first one opened.
        adActivity = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        adActivity.findViewById(R.id.close).performClick();
        assertTrue(adActivity.isFinishing());
        assertNull(shadowOf(adActivity).getNextStartedActivity());
    }

    @Test
    public void fallbacksFollowTheConfigsPrimaryValue() {
        // 2: AdMob shows once loaded, which takes the unit id of the config.
        config().addProperty("interstitialAdPercents", 0);
        // With interstitialAdPercents at 0 the own ad is not picked here, so the AdMob overlay
        // appears and no InterstitialAdActivity starts.
        MainActivity activity = startMainWithConfig();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button2).performClick();
        assertNotNull(overlay(activity, "AdMob"));
        assertNull(nextInterstitial(activity));

        // 4: Chartboost caches its ad and tries AdColony, then shows the cached ad.
        config().addProperty("primaryAds", 4);
        // config() edits add up within a test, so this start sees both interstitialAdPercents 0
        // and primaryAds 4.
        MainActivity second = startMainWithConfig();
        ImoInterstitialAd.getInstance().showAd(second, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(overlay(second, "Chartboost"));
        ImoInterstitialAd.getInstance().showAd(second, null);
        assertNotNull(overlay(second, "Chartboost Default"));
    }

    @Test
    public void adColonyFallbackShowsALoadedAdOrTellsTheListenerThereIsNoZone() {
        config().addProperty("interstitialAdPercents", 0);
        config().addProperty("primaryAds", 3);
        MainActivity activity = startMainWithConfig();
        // A one-element array lets the anonymous listener record the call, since captured locals
        // must be effectively final.
        boolean[] unavailable = {false};
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onAdAvailable(SingleAd ad) {
            }

            @Override
            public void onAdUnavailable() {
                unavailable[0] = true;
            }
        };
        // The first show only starts a load: after the looper runs there is still no overlay, and
        // the second show displays the loaded ad.
        ImoInterstitialAd.getInstance().showAd(activity, listener);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(overlay(activity, "AdColony"));
        ImoInterstitialAd.getInstance().showAd(activity, listener);
        assertNotNull(overlay(activity, "AdColony vz-imo-interstitial"));
        assertFalse(unavailable[0]);

        // Without adColonyInterstitialZoneId, showAd tells the listener at once: the check follows
        // with no looper idle.
        config().remove("adColonyInterstitialZoneId");
        MainActivity noZone = startMainWithConfig();
        ImoInterstitialAd.getInstance().showAd(noZone, listener);
        assertTrue(unavailable[0]);
    }

    @Test
    public void gapIntervalAndNetworkGateTheShows() {
        config().addProperty("consecutiveInterstitialInterval", 2);
        MainActivity activity = startMainWithConfig();
        int shown = 0;
        for (int call = 1; call <= 5; call++) {
            // Waiting for a loaded own ad before every call means a missing start comes from the
            // interval, not from an ad still loading.
            await(this::hasOwnAd);
            ImoInterstitialAd.getInstance().showAd(activity, null);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            boolean started = nextInterstitial(activity) != null;
            // Calls 1, 2 and 4 are skipped; 3 and 5 show.
            assertEquals("call " + call, call == 3 || call == 5, started);
        }

        // Call 5 has just shown, so a gap of a minute holds the next one back.
        ImoInterstitialAd.getInstance().init(activity, "", 60000);
        await(this::hasOwnAd);
        ImoInterstitialAd.getInstance().showAd(activity, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("within the gap", nextInterstitial(activity));

        // A gap of 0 lifts the time gate before the network check.
        ImoInterstitialAd.getInstance().init(activity, "", 0);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ImoInterstitialAd.getInstance().showAd(activity, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull("no network", nextInterstitial(activity));
    }

    /** Back closes the Chartboost ad over the activity first, and then the activity. */
    private static void assertBackClosesAdThenActivity(Activity activity) {
        assertNotNull(overlay(activity, "Chartboost"));
        activity.onBackPressed();
        assertNull(overlay(activity, "Chartboost"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAChartboostAdFirstThenTheActivityInBothApps() {
        config().addProperty("interstitialAdPercents", 0);
        config().addProperty("primaryAds", 4);
        MainActivity activity = startMainWithConfig();
        ImoInterstitialAd.getInstance().showAd(activity, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImoInterstitialAd.getInstance().showAd(activity, null);
        assertBackClosesAdThenActivity(activity);

        // The launcher is built after MainActivity stored the config, and its static
        // showInterstitial goes through the same sequence: the first call caches the ad and the
        // second shows it, with the looper run after each call.
        SuperPlatformerAndroid game = Robolectric.buildActivity(SuperPlatformerAndroid.class).setup().get();
        SuperPlatformerAndroid.showInterstitial();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SuperPlatformerAndroid.showInterstitial();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertBackClosesAdThenActivity(game);
    }
}
