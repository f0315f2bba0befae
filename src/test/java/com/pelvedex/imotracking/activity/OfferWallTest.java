/*
 * Drives the offer wall end to end: the demo app's Offers button starts OfferListActivity for a
 * result, the wall lists three offers from the stub server, and tapping a row opens that offer's
 * dialog. Tests cover an install offer, and a Facebook like and a Google +1 being confirmed with
 * the server. They also cover like results that are cancelled, unfinished or already confirmed, a
 * failed install request, and FacebookUtil's login checks and app-request link built from the
 * current access token.
 */
package com.pelvedex.imotracking.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.plus.PlusOneButton;
import com.google.gson.JsonObject;
import com.pelvedex.imoserver.ImoServer;
import com.pelvedex.imotracking.ImoTestCase;
import com.pelvedex.imotracking.ImoTrackingSdk;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.util.FacebookUtil;
import com.pelvedex.imotracking.util.PreferencesManager;
import com.pelvedex.imotrackingapp.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

public class OfferWallTest extends ImoTestCase {
    /**
     * Kept so that a test can later hand the wall's result back to the demo activity.
     */
    private MainActivity mMain;

    /** Taps Offers in the demo app and starts the wall that it asked for, with its offers listed. */
    private OfferListActivity openWall() {
        mMain = startMainWithConfig();
        mMain.findViewById(com.pelvedex.imotrackingapp.R.id.show_offer).performClick();
        // The intent the demo app started for a result is reused to build the wall, so the wall
        // gets the same extras.
        Intent intent = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(OfferListActivity.class.getName(), intent.getComponent().getClassName());
        OfferListActivity wall = Robolectric.buildActivity(OfferListActivity.class, intent).setup().get();
        ListView list = wall.findViewById(R.id.list);
        // Rows come from a background request, so the test waits until the adapter holds all
        // three.
        await(() -> list.getAdapter().getCount() == 3);
        return wall;
    }

    /** Taps the offer's row, which opens its dialog. */
    private static AlertDialog tapOffer(OfferListActivity wall, int position) {
        ListView list = wall.findViewById(R.id.list);
        list.performItemClick(null, position, 0);
        // Idling runs whatever the click queued on the main looper, so the dialog exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Facebook's like dialog coming back to the wall. */
    private static void likeResult(OfferListActivity wall, Intent like, boolean liked, String gesture) {
        // Builds the extras that the Facebook like dialog returns: whether the object is liked and
        // the gesture that closed it, wrapped under the protocol's result key.
        Bundle result = new Bundle();
        result.putBoolean("object_is_liked", liked);
        result.putString("completionGesture", gesture);
        shadowOf(wall).receiveResult(like, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.platform.protocol.RESULT_ARGS", result));
    }

    private static void setToken() {
        // The token expires 60 s from now, so it counts as a current login during the test; its
        // user id fb-user-7 is what the like confirmation is expected to send.
        AccessToken.setCurrentAccessToken(new AccessToken("token-1", "fb-app", "fb-user-7", new Date(System.currentTimeMillis() + 60000)));
    }

    @Test
    public void wallListsOffersAndAnInstallIsTakenAndOpened() {
        OfferListActivity wall = openWall();
        ListView list = wall.findViewById(R.id.list);
        // A ListView creates its row views only during layout, so the test measures it and lays it
        // out at 480x800 px before reading the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        TextView bonus = list.getChildAt(0).findViewById(R.id.bonus);
        assertEquals("Jungle Run", title.getText().toString());
        assertEquals("+50 gold", bonus.getText().toString());

        AlertDialog dialog = tapOffer(wall, 0);
        // The positive button takes the offer: the wall is expected to finish, toast the bonus,
        // store offer id 1001 for app 21 and start the store link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(wall::isFinishing);
        assertEquals("Install Jungle Run and open it to get +50 gold", ShadowToast.getTextOfLatestToast());
        assertEquals(1001, PreferencesManager.getInstance(wall).getUserOfferIdByAppId(21));
        Intent link = shadowOf(wall).getNextStartedActivity();
        assertEquals("market://details?id=com.example.junglerun", link.getDataString());
    }

    @Test
    public void installWithoutTheServerStoresNothing() {
        OfferListActivity wall = openWall();
        AlertDialog dialog = tapOffer(wall, 0);
        // The server stops after the list has loaded, so only the install request fails.
        server.stop();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String error = wall.getString(R.string.msg_default_error);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // -1 is what the preferences return when no offer id is kept for app 21.
        assertEquals(-1, PreferencesManager.getInstance(wall).getUserOfferIdByAppId(21));
        assertFalse(wall.isFinishing());
    }

    @Test
    public void facebookLikeIsConfirmedAndTheAppHearsIt() {
        setToken();
        OfferListActivity wall = openWall();
        AlertDialog dialog = tapOffer(wall, 1);
        dialog.findViewById(R.id.like).performClick();
        Intent like = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(LikeView.ACTION_LIKE, like.getAction());
        // A liked result closed with the "like" gesture completes the offer, unlike the cancel and
        // gesture-less results in the test below; the confirmation names the like type, the user
        // and the liked object.
        likeResult(wall, like, true, "like");
        await(wall::isFinishing);
        assertEquals("You got +20 gold", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        JsonObject confirmed = server.records(ImoServer.CONFIRMED_OFFERS).get(0);
        assertEquals("facebook_likes", confirmed.get("type").getAsString());
        assertEquals("fb-user-7", confirmed.get("fbId").getAsString());
        assertEquals("skytiles", confirmed.get("objectId").getAsString());

        // Hands the wall's OK result back to the demo activity, which answers with its own
        // congratulation toast.
        shadowOf(mMain).receiveResult(new Intent(mMain, OfferListActivity.class), Activity.RESULT_OK, null);
        assertEquals("Congratulations! You've finished an offer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plusOneResultIsHandedToTheDialogAndConfirmed() {
        OfferListActivity wall = openWall();
        AlertDialog dialog = tapOffer(wall, 2);
        PlusOneButton plusOne = dialog.findViewById(R.id.plus_one);
        plusOne.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(wall).getNextStartedActivityForResult();
        // 235 is the request code the wall starts the +1 intent with; the same intent then comes
        // back as the result.
        assertEquals(235, started.requestCode);
        assertEquals(PlusOneButton.ACTION_PLUS_ONE, started.intent.getAction());
        shadowOf(wall).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(wall::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        assertEquals("google_plus_ones", server.records(ImoServer.CONFIRMED_OFFERS).get(0).get("type").getAsString());
    }

    @Test
    public void likeThatIsNotFinishedOrConfirmedTwiceGivesNoOk() {
        setToken();
        OfferListActivity wall = openWall();
        AlertDialog dialog = tapOffer(wall, 1);
        dialog.findViewById(R.id.like).performClick();
        Intent like = shadowOf(wall).getNextStartedActivityForResult().intent;
        likeResult(wall, like, false, "cancel");
        // A liked result without a finishing gesture is not a like of this dialog either.
        likeResult(wall, like, true, null);
        // Idling runs both results through before the check that neither one finished the wall.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wall.isFinishing());

        // A record for app 11 and offer 32 of the like type is put on the server, so this like
        // counts as already confirmed; the wall then finishes with RESULT_CANCELED instead of OK.
        JsonObject done = new JsonObject();
        done.addProperty("appId", 11);
        done.addProperty("id", 32);
        done.addProperty("type", "facebook_likes");
        server.records(ImoServer.CONFIRMED_OFFERS).add(done);
        likeResult(wall, like, true, "like");
        await(wall::isFinishing);
        assertEquals("Offer already finished", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wall).getResultCode());

        // A cancelled offer result passed straight to the SDK leaves the latest toast text
        // unchanged.
        ImoTrackingSdk.onActivityResult(ImoTrackingSdk.REQUEST_CODE_OFFER, Activity.RESULT_CANCELED, null);
        assertEquals("Offer already finished", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookUtilFollowsTheCurrentToken() {
        assertFalse(FacebookUtil.isLoggedIn());
        assertNull(FacebookUtil.getFacebookId());
        assertNull(FacebookUtil.buildAppRequestUrl("Join", "Play with me", Arrays.asList("1", "2")));

        // Date(0) makes the token long expired: it counts as an expired login but not as a current
        // one.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "fb-app", "fb-user-7", new Date(0)));
        assertFalse(FacebookUtil.isLoggedIn());
        assertTrue(FacebookUtil.isLoggedInExpired());

        setToken();
        // Sets the application id that the link's app_id parameter is expected to carry.
        FacebookSdk.setApplicationId("fb-app");
        assertTrue(FacebookUtil.isLoggedIn());
        assertFalse(FacebookUtil.isLoggedInExpired());
        assertEquals("fb-user-7", FacebookUtil.getFacebookId());
        // An empty message adds no message parameter; the recipients are joined with commas, and
        // the token, app id, redirect and display are added alongside the title.
        android.net.Uri url = android.net.Uri.parse(FacebookUtil.buildAppRequestUrl("Join", "", Arrays.asList("1", "2")));
        assertEquals("m.facebook.com", url.getAuthority());
        assertEquals("/v2.8/dialog/apprequests", url.getPath());
        assertEquals("1,2", url.getQueryParameter("to"));
        assertEquals("Join", url.getQueryParameter("title"));
        assertNull(url.getQueryParameter("message"));
        assertEquals("token-1", url.getQueryParameter("access_token"));
        assertEquals("fb-app", url.getQueryParameter("app_id"));
        assertEquals("fbconnect://success", url.getQueryParameter("redirect_uri"));
        assertEquals("touch", url.getQueryParameter("display"));
    }
}
