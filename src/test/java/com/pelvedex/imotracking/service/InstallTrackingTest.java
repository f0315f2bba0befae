/*
 * Robolectric tests of install tracking. A Play Store INSTALL_REFERRER broadcast ends up in
 * PreferencesManager, and once MainActivity has a config the app starts CampaignTrackingService,
 * whose work posts the install to the test server's INSTALLS records. A successful report marks
 * the referrer reported and broadcasts INSTALL_OFFER with the advertiser app id. A receiver of
 * that action turns a registered offer into a pending one, which a later MainActivity start
 * confirms to the server. PreferencesManager is a singleton over SharedPreferences, so restart
 * drops both caches to imitate a new process.
 */
package com.pelvedex.imotracking.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelvedex.imoserver.ImoServer;
import com.pelvedex.imotracking.ImoTestCase;
import com.pelvedex.imotracking.model.AppInstallInfoResponse;
import com.pelvedex.imotracking.network.AppInstallInfoApi;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.util.ImoUtil;
import com.pelvedex.imotracking.util.NativeBridge;
import com.pelvedex.imotracking.util.PreferencesManager;
import com.pelvedex.imotrackingapp.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class InstallTrackingTest extends ImoTestCase {
    /**
     * publisherAppId 11 and adClickId 77 come back in the report as appId and adClickId, and 11
     * again as advertiserAppId in the offer broadcast.
     */
    private static final String REFERRER = "adId=1&publisherId=5&publisherAppId=11&impressionId=9&adClickId=77&sign1=abc";

    private Application mApp;
    private PreferencesManager mManager;

    private void broadcast(Intent intent) {
        mApp.sendBroadcast(intent);
        // Broadcasts reach receivers through the main looper, so it is run before anything is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<Intent> installOfferBroadcasts() {
        return shadowOf(mApp).getBroadcastIntents().stream()
                .filter(i -> "com.pelvedex.imo_service.INSTALL_OFFER".equals(i.getAction())).toList();
    }

    /** Runs the service's work on another thread, as IntentService does, while the main looper delivers. */
    private void runService() {
        CampaignTrackingService service = Robolectric.setupService(CampaignTrackingService.class);
        Thread worker = new Thread(() -> service.onHandleIntent(new Intent(mApp, CampaignTrackingService.class)));
        worker.start();
        // The assertions read the report only after the worker has ended.
        await(() -> !worker.isAlive());
    }

    /** A new start of the app: the preferences are read again from their file once it is written. */
    private PreferencesManager restart() throws ClassNotFoundException {
        // Pending apply() writes are flushed to the file first; only then are the
        // SharedPreferences cache and the PreferencesManager instance cleared, so the new instance
        // reads what was written rather than losing unsaved values.
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        ReflectionHelpers.setStaticField(PreferencesManager.class, "sInstance", null);
        mManager = PreferencesManager.getInstance(mApp);
        return mManager;
    }

    private void startWithConfig() {
        mApp = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        mManager = PreferencesManager.getInstance(mApp);
        // Waits until MainActivity's start has fetched and stored the app config.
        await(() -> mManager.getAppConfig() != null);
    }

    @Test
    public void installIsReportedWithItsReferrerAndSignature() {
        mApp = RuntimeEnvironment.getApplication();
        // The referrer arrives before any config exists; the service start is found only after
        // startWithConfig.
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", REFERRER));
        startWithConfig();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(CampaignTrackingService.class.getName(), started.getComponent().getClassName());

        // The started intent is only inspected; runService does the work with its own service
        // instance.
        runService();
        JsonObject report = server.records(ImoServer.INSTALLS).get(0);
        assertEquals(11, report.get("appId").getAsInt());
        assertEquals("77", report.get("adClickId").getAsString());
        assertEquals(mApp.getPackageName(), report.get("packageBundle").getAsString());
        assertTrue(report.has("installerPackageName"));
        // Robolectric's device has no sensors, so it counts as an emulator and sign1 is dropped.
        assertFalse(report.has("sign1"));
        // The timestamp is read back from the report because it is hashed with the device id and
        // the referrer's fields.
        String timestamp = report.get("installTimestamp").getAsString();
        assertEquals(NativeBridge.fullHash(mApp, "11", "1", "5", "11", "9", "77", ImoUtil.getDeviceId(mApp), timestamp),
                report.get("sign2").getAsString());
        assertTrue(mManager.isReportedReferrer());
        assertEquals(11, installOfferBroadcasts().get(0).getIntExtra("advertiserAppId", -1));
    }

    @Test
    public void failedReportLeavesTheReferrerUnreported() {
        startWithConfig();
        // The server stops after the config is stored, so the config is present but the report
        // fails.
        server.stop();
        runService();
        assertFalse(mManager.isReportedReferrer());
        assertTrue(installOfferBroadcasts().isEmpty());
    }

    @Test
    public void receiverKeepsTheFirstReferrerAndMovesAnInstalledOfferToPending() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mManager = PreferencesManager.getInstance(mApp);
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "adId=1"));
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "adId=2"));
        assertEquals("adId=1", mManager.getReferrer());

        // With no offer registered for app 21 the broadcast leaves nothing pending, shown as -1.
        broadcast(new Intent("com.pelvedex.imo_service.INSTALL_OFFER").putExtra("advertiserAppId", 21));
        assertEquals(-1, mManager.getPendingOffer());
        mManager.addOfferAppId(21, 1001);
        // Once 21 maps to user offer 1001, the same broadcast moves 1001 to pending and drops the
        // mapping.
        broadcast(new Intent("com.pelvedex.imo_service.INSTALL_OFFER").putExtra("advertiserAppId", 21));
        assertEquals(1001, mManager.getPendingOffer());
        assertEquals(-1, mManager.getUserOfferIdByAppId(21));

        // Both pending offers, and the one then marked done, outlast a restart.
        mManager.addOfferAppId(22, 1002);
        broadcast(new Intent("com.pelvedex.imo_service.INSTALL_OFFER").putExtra("advertiserAppId", 22));
        // Which pending offer comes back first is not fixed, so the other is the sum minus the
        // first: if first is 1001, the restart must give 1002.
        int first = restart().getPendingOffer();
        mManager.markOfferDone(first);
        assertEquals(1001 + 1002 - first, restart().getPendingOffer());
    }

    @Test
    public void pendingInstallOfferIsConfirmedOnResume() {
        startWithConfig();
        int[] userOfferId = {-1};
        // Creates the offer on the test server and keeps its user offer id for the local mapping;
        // -1 means the response has not come yet.
        RestClient.getInstance(mApp).addToRequestQueue(new AppInstallInfoApi(11, 31,
                (AppInstallInfoResponse response) -> userOfferId[0] = response.getResult().getUserOfferId(), error -> { }));
        await(() -> userOfferId[0] != -1);
        mManager.addOfferAppId(21, userOfferId[0]);
        broadcast(new Intent("com.pelvedex.imo_service.INSTALL_OFFER").putExtra("advertiserAppId", 21));

        // A new MainActivity start confirms the pending offer to the server.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> mManager.getPendingOffer() == -1);
        assertEquals("app_installs", server.records(ImoServer.CONFIRMED_OFFERS).get(0).get("type").getAsString());
        assertEquals("Congratulations! You've finished an offer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryParsingDecodesPairsAndDropsEmptyValues() {
        // Trace: %20 and %3D are decoded; "empty=" has no value and "flag" no '=', so both drop
        // out, leaving three keys.
        Map<String, String> params = ImoUtil.getHashMapFromQuery("utm_source=ads%20net&adId=7&empty=&flag&last=x%3Dy");
        assertEquals("ads net", params.get("utm_source"));
        assertEquals("7", params.get("adId"));
        assertFalse(params.containsKey("empty"));
        assertFalse(params.containsKey("flag"));
        assertEquals("x=y", params.get("last"));
        assertEquals(3, params.size());
        assertTrue(ImoUtil.getHashMapFromQuery("").isEmpty());
        assertTrue(ImoUtil.getHashMapFromQuery(null).isEmpty());
    }
}
