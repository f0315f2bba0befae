/*
 * Base for the SDK's Robolectric tests. Before each test it stops the old Volley queue and clears,
 * by reflection, the static state of the SDK's classes and several third-party libraries. It then
 * starts a new stub server and points the manifest's server URL meta-data at it, so the next
 * RestClient reads the new address; after each test the server stops. Helpers poll the main
 * looper, reach the server's app config, start the demo app with a stored config and find views
 * laid over an activity.
 */
package com.pelvedex.imotracking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adcolony.sdk.AdColony;
import com.bumptech.glide.Glide;
import com.chartboost.sdk.Chartboost;
import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.pelvedex.imoserver.ImoServer;
import com.pelvedex.imotracking.ad.ImoBannerAd;
import com.pelvedex.imotracking.ad.ImoInterstitialAd;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.util.PreferencesManager;
import com.pelvedex.imotrackingapp.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stub server, with the SDK's singletons and the stand-ins' state
 * cleared, as on a fresh start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImoTestCase {
    protected ImoServer server;

    @Before
    public void startServer() throws Exception {
        // The old queue is stopped first, so the previous test's worker threads stop taking
        // requests before the singleton is dropped.
        Object client = staticField(RestClient.class, "sInstance");
        if (client != null) {
            Field queue = RestClient.class.getDeclaredField("mRequestQueue");
            queue.setAccessible(true);
            Object requestQueue = queue.get(client);
            Method stop = requestQueue.getClass().getMethod("stop");
            stop.invoke(requestQueue);
        }
        for (Class<?> type : new Class<?>[]{ImoTrackingSdk.class, PreferencesManager.class, RestClient.class,
                ImoBannerAd.class, ImoInterstitialAd.class, AdColony.class, Chartboost.class, AccessToken.class, Glide.class}) {
            reset(type);
        }
        server = new ImoServer(0);
        server.start();
        // Set after the reset, so the next RestClient that is built reads this server's URL from
        // the meta-data.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(RestClient.META_SERVER_URL, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** This app's config in the server's data. */
    protected JsonObject config() {
        // The first entry of the server's apps array; changes made here before the app starts are
        // what the app then fetches.
        return server.getData().getAsJsonArray("apps").get(0).getAsJsonObject();
    }

    /** Starts the demo app once so that the config is stored, then starts it again with it. */
    protected MainActivity startMainWithConfig() {
        // The first start fetches and stores the config; only the second start runs with it
        // already in place.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ImoTrackingSdk.getAppConfig() != null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) {
        // Each turn moves looper time on by 16 ms, then sleeps 20 ms of real time so background
        // request threads can answer; with a 10 s limit that is at most about 500 turns.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // A frame's time passes each turn, so that views are laid out and drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** The view that a stand-in laid over the activity, by its description, or null. */
    protected static View overlay(Activity activity, String description) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            CharSequence text = content.getChildAt(i).getContentDescription();
            // Matches by prefix, so a longer description that starts with the given text also
            // counts; the first match wins.
            if (text != null && text.toString().startsWith(description)) return content.getChildAt(i);
        }
        return null;
    }

    private static Object staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Clears a class's static state. Non-final fields become null, or the primitive default read
     * from a fresh one-element array (an int field gets 0, a boolean false). Final fields that
     * hold a collection are emptied, and other final fields keep their values.
     */
    private static void reset(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers)) continue;
            field.setAccessible(true);
            if (!Modifier.isFinal(modifiers)) {
                Class<?> t = field.getType();
                field.set(null, t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null);
            } else if (field.get(null) instanceof Collection) {
                ((Collection<?>) field.get(null)).clear();
            }
        }
    }
}
