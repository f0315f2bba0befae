/*
 * Robolectric tests of rewarded AdColony video through the demo MainActivity, whose static gold
 * field takes the reward. A video shows as an overlay view and ends once the main looper's clock
 * passes AdColonyInterstitial.PLAY_TIME_MS. It then pays the promised amount. A click on the
 * overlay before then fails it with a toast. Without a reward zone in the config, or without any
 * config, nothing plays.
 */
package com.pelvedex.imotracking.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.adcolony.sdk.AdColonyInterstitial;
import com.pelvedex.imotracking.ImoTestCase;
import com.pelvedex.imotrackingapp.MainActivity;
import com.pelvedex.imotrackingapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RewardVideoTest extends ImoTestCase {

    /**
     * idle runs only tasks already due; it does not move the clock, which idleFor does.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchedVideoRewardsTheAppWithThePromisedGold() {
        MainActivity activity = startMainWithConfig();
        idle();
        int gold = MainActivity.gold;
        MainActivity.showVideoReward(30);
        idle();
        // No gold is paid while the video is only showing.
        assertEquals(gold, MainActivity.gold);
        View video = overlay(activity, "AdColony vz-imo-reward");
        assertNotNull(video);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdColonyInterstitial.PLAY_TIME_MS));
        assertNull(video.getParent());
        assertEquals(gold + 30, MainActivity.gold);
        assertNull(ShadowToast.getTextOfLatestToast());

        // The next ad was requested when this one played.
        activity.findViewById(R.id.show_reward_video).performClick();
        assertNotNull(overlay(activity, "AdColony vz-imo-reward"));
    }

    @Test
    public void skippedVideoFailsAndNoZoneOrConfigPlaysNothing() {
        MainActivity activity = startMainWithConfig();
        idle();
        activity.findViewById(R.id.show_reward_video).performClick();
        overlay(activity, "AdColony").performClick();
        assertEquals("Reward failed", ShadowToast.getTextOfLatestToast());

        config().remove("adColonyRewardZoneId");
        MainActivity noZone = startMainWithConfig();
        idle();
        noZone.findViewById(R.id.show_reward_video).performClick();
        // The idle between the clicks gives any load time to finish, so the second click shows
        // there is nothing to play.
        idle();
        noZone.findViewById(R.id.show_reward_video).performClick();
        assertNull(overlay(noZone, "AdColony"));
    }

    @Test
    public void noConfigRequestsNothing() {
        server.stop();
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.show_reward_video).performClick();
        idle();
        activity.findViewById(R.id.show_reward_video).performClick();
        assertNull(overlay(activity, "AdColony"));
    }
}
