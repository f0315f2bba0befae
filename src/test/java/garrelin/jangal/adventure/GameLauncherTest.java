/*
 * Robolectric tests of the game launcher SuperPlatformerAndroid with the SDK. On start it adds an
 * ImoAdView banner and logs Facebook activateApp, and it logs deactivateApp on pause. Through
 * static methods it opens offers and the top chart, plays reward videos and shows interstitials.
 * Each test first starts the demo MainActivity so the SDK's config is stored, then the launcher.
 * trackScreen and trackEvent ids decide whether the banner shows or hides, whether an interstitial
 * loads or shows, and whether the launcher finishes.
 */
package garrelin.jangal.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColonyInterstitial;
import com.facebook.appevents.AppEventsLogger;
import com.pelvedex.imotracking.ImoTestCase;
import com.pelvedex.imotracking.ImoTrackingSdk;
import com.pelvedex.imotracking.activity.InterstitialAdActivity;
import com.pelvedex.imotracking.activity.OfferListActivity;
import com.pelvedex.imotracking.activity.TopChartActivity;
import com.pelvedex.imotracking.widget.ImoAdView;
import com.pelvedex.imotrackingapp.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GameLauncherTest extends ImoTestCase {

    /** The game launcher, started after the demo app has stored the config. */
    private ActivityController<SuperPlatformerAndroid> startGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The launcher uses the config MainActivity stored, so it is built only after that.
        await(() -> ImoTrackingSdk.getAppConfig() != null);
        return Robolectric.buildActivity(SuperPlatformerAndroid.class).setup();
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(AppEventsLogger.TAG).stream().anyMatch(log -> log.msg.startsWith(message));
    }

    /** The launcher's own AdMob interstitial log. */
    private static List<String> admobLog() {
        // Keeps only the interstitial lines of the launcher's log, so other messages under the
        // same tag don't break the exact list compared later.
        return ShadowLog.getLogsForTag("SuperPlatformerAndroid").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("initInterstitial") || msg.startsWith("onAd")).collect(Collectors.toList());
    }

    @Test
    public void launcherStartsTheSdkAndItsAdsAndTracksAppEvents() {
        ActivityController<SuperPlatformerAndroid> controller = startGame();
        SuperPlatformerAndroid game = controller.get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The banner is the last child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImoAdView);
        assertTrue(logged("activateApp"));

        SuperPlatformerAndroid.showOfferFB();
        assertEquals(OfferListActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        SuperPlatformerAndroid.showTopChart();
        // The top chart starts later, so the test waits with peek, which leaves the intent in
        // place, and then takes it.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(TopChartActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        int gold = SuperPlatformerAndroid.gold;
        SuperPlatformerAndroid.showVideoReward(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(overlay(game, "AdColony vz-imo-reward"));
        // Moving the clock by the play time ends the video and pays the 5 gold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdColonyInterstitial.PLAY_TIME_MS));
        assertEquals(gold + 5, SuperPlatformerAndroid.gold);
        game.onRewardFailed();
        assertEquals("Reward failed", ShadowToast.getTextOfLatestToast());
        shadowOf(game).receiveResult(new Intent(game, OfferListActivity.class), android.app.Activity.RESULT_OK, null);
        assertEquals("Congratulations! You've finished an offer", ShadowToast.getTextOfLatestToast());

        controller.pause();
        assertTrue(logged("deactivateApp"));
    }

    @Test
    public void trackerIdsMapToBannerInterstitialAndExit() {
        SuperPlatformerAndroid game = startGame().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        // ids and visibility pair by index; even positions go to trackScreen and odd ones to
        // trackEvent. Position 6 is screen 7, which shows the banner, while position 7 is event 1,
        // which hides it.
        int[] ids = {1, 101, 3, 102, 104, 103, 7, 1, 106, 2};
        int[] visibility = {View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE,
                View.GONE, View.GONE, View.GONE};
        for (int i = 0; i < ids.length; i++) {
            if (i % 2 == 0) game.trackScreen(ids[i]);
            else game.trackEvent(ids[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("id " + ids[i], visibility[i], banner.getVisibility());
            if (ids[i] == 3) {
                // 3 also loads the launcher's AdMob interstitial, in the background.
                await(() -> admobLog().contains("onAdLoaded"));
                // Exactly one init and one load are logged by this point.
                assertEquals(Arrays.asList("initInterstitial", "onAdLoaded"), admobLog());
            }
        }
        // 2 also shows an interstitial: the SDK's own ad, once it has one.
        await(() -> {
            game.trackEvent(2);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(game).getNextStartedActivity();
            return started != null && InterstitialAdActivity.class.getName().equals(started.getComponent().getClassName());
        });

        assertFalse(game.isFinishing());
        // Event 105 finishes the launcher.
        game.trackEvent(105);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
