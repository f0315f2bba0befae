/*
 * Checks the banner that the demo app adds as the last child of its content frame. The server
 * config decides which view it is: with bannerAdPercents 0 it is an AdMob AdView using the
 * configured unit id and the primaryBannerAds value, and with 100 it is the SDK's own ImoAdView.
 * Tests cover loading, showing, hiding, moving and tapping the banner, position masks that map to
 * gravity, and size codes 1, 32 and 4 on both views.
 */
package com.pelvedex.imotracking.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.request.Request;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.pelvedex.imotracking.ImoTestCase;
import com.pelvedex.imotracking.widget.ImoAdView;
import com.pelvedex.imotrackingapp.MainActivity;
import com.pelvedex.imotrackingapp.R;

import org.junit.Test;

public class BannerAdTest extends ImoTestCase {

    private static <T extends View> T banner(MainActivity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected to be the last child added to the content frame; the assert fails
        // the test if that child is of another type.
        View last = content.getChildAt(content.getChildCount() - 1);
        assertTrue(type.isInstance(last));
        return type.cast(last);
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ownBannerLoadsAnAdShowsHidesMovesAndOpensItsLink() {
        MainActivity activity = startMainWithConfig();
        ImoAdView view = banner(activity, ImoAdView.class);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(view));
        // Glide keeps its request as the view's tag, so a complete request there means the ad
        // image has loaded.
        await(() -> view.getTag() != null && ((Request) view.getTag()).isComplete());
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (50 * density), view.getHeight());
        // The own banner fills its parent's width and is 50 dp high, for example 100 px at density
        // 2.
        assertEquals(((View) view.getParent()).getWidth(), view.getWidth());

        activity.findViewById(R.id.hide).performClick();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        activity.findViewById(R.id.show).performClick();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        activity.findViewById(R.id.change_layout).performClick();
        idle();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(view));

        view.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("market://details?id="));
    }

    @Test
    public void admobBannerTakesTheConfigsUnitIdAndReloadsOnShow() {
        // Editing the server's config before the start makes the app fetch the change; here it
        // picks the AdMob banner.
        config().addProperty("bannerAdPercents", 0);
        MainActivity activity = startMainWithConfig();
        AdView view = banner(activity, AdView.class);
        assertEquals("ca-app-pub-0000000000000011/0000000001", view.getAdUnitId());
        idle();
        assertTrue(view.getBackground() instanceof ColorDrawable);

        int[] loads = {0};
        // The listener is added only after the first load, so the count measures the loads that
        // showAds causes; exactly one is expected.
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loads[0]++;
            }
        });
        MainActivity.hideAds();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        MainActivity.showAds();
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, loads[0]);
        assertTrue(view.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void networkChoiceFollowsPercentAndPrimaryValue() {
        // Read before any start, while no config is stored, the choice is 2.
        assertEquals("no config", 2, ImoBannerAd.getInstance().getBannerAdsToShow());
        config().addProperty("bannerAdPercents", 0);
        config().addProperty("primaryBannerAds", 7);
        startMainWithConfig();
        assertEquals(7, ImoBannerAd.getInstance().getBannerAdsToShow());
        // Each start fetches the edited config again, so 100 switches the choice to 1 and the
        // primary value 7 is no longer returned.
        config().addProperty("bannerAdPercents", 100);
        startMainWithConfig();
        assertEquals(1, ImoBannerAd.getInstance().getBannerAdsToShow());
    }

    @Test
    public void positionMaskGivesGravity() {
        MainActivity activity = startMainWithConfig();
        ImoAdView view = banner(activity, ImoAdView.class);
        // Each row pairs a position mask with the gravity it must give; for example, 0x0A gives
        // bottom and centre.
        int[][] cases = {
                {0x0A, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL},
                {0x0D, Gravity.TOP | Gravity.RIGHT},
                {0x06, Gravity.BOTTOM | Gravity.LEFT},
                {0x03, Gravity.TOP | Gravity.LEFT},
                {0x09, Gravity.TOP | Gravity.CENTER_HORIZONTAL},
        };
        for (int[] c : cases) {
            ImoBannerAd.getInstance().changePosition(c[0]);
            idle();
            assertEquals("mask " + c[0], c[1], gravity(view));
        }
        // ChangePosExample passes 9, which moves the banner back to top and centre.
        ImoBannerAd.getInstance().changePosition(0x0A);
        MainActivity.ChangePosExample();
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(view));
    }

    @Test
    public void sizeCodesGiveBannerSizesOnBothViews() {
        // Runs the size cases once with the own banner (100) and once with AdMob (0), each after a
        // fresh start.
        for (int percent : new int[]{100, 0}) {
            config().addProperty("bannerAdPercents", percent);
            MainActivity activity = startMainWithConfig();
            float density = activity.getResources().getDisplayMetrics().density;
            int[][] cases = {{1, 320, 50}, {32, -1, 50}, {4, 300, 250}};
            for (int[] c : cases) {
                MainActivity.ChangePositionAds(c[0]);
                // AdMob takes a size only once, so its banner is a new view after each resize.
                View view = percent == 100 ? banner(activity, ImoAdView.class) : banner(activity, AdView.class);
                // Waits until the resized view has been laid out before its size is read.
                await(() -> !view.isLayoutRequested());
                assertTrue(percent == 100 || view.getBackground() instanceof ColorDrawable);
                // A width of -1 means the parent's width; otherwise the size is dp times density,
                // so code 4 at density 2 expects 600 x 500 px.
                int width = c[1] < 0 ? ((View) view.getParent()).getWidth() : (int) (c[1] * density);
                assertEquals("code " + c[0], width, view.getWidth());
                assertEquals("code " + c[0], (int) (c[2] * density), view.getHeight());
            }
        }
    }
}
