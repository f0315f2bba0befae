/*
 * Builds the offer wall. onCreate fetches offers for the stored app id and appends them to the
 * list the adapter is bound to. A tap chooses a dialog by offer type and shows it under one shared
 * tag, so onActivityResult can find that dialog again and pass results to it. onDestroy cancels
 * the fetch, so its callbacks do not run against a finished screen.
 */
package com.pelvedex.imotracking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.adapter.OfferAdapter;
import com.pelvedex.imotracking.dialog.AppInstallDialog;
import com.pelvedex.imotracking.dialog.FacebookLikeDialog;
import com.pelvedex.imotracking.dialog.PlusOneDialog;
import com.pelvedex.imotracking.model.Offer;
import com.pelvedex.imotracking.model.OfferListResponse;
import com.pelvedex.imotracking.network.GsonRequest;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.util.PreferencesManager;

import java.util.ArrayList;

/**
 * The offer wall: lists this app's offers from the server, and a tap opens the offer's dialog by
 * its type. A dialog that finishes an offer sets RESULT_OK and finishes this screen.
 */
public class OfferListActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * One tag serves both for showing a dialog and for finding it again in onActivityResult, so
     * only the dialog shown under this tag receives results.
     */
    private static final String TAG_DIALOG = "offer_dialog";

    /**
     * The adapter holds this same list instance, so addAll followed by notifyDataSetChanged is
     * enough to update the view.
     */
    private final ArrayList<Offer> mOffers = new ArrayList<>();
    private OfferAdapter mAdapter;
    /**
     * Kept only so onDestroy can cancel it.
     */
    private GsonRequest<OfferListResponse> mCurrentRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_list);

        mAdapter = new OfferAdapter(this, mOffers);
        ListView lvOffers = (ListView) findViewById(R.id.list);
        lvOffers.setAdapter(mAdapter);
        lvOffers.setOnItemClickListener(this);

        // The app id comes from the config reply that ImoTrackingSdk.init stored, and it is built
        // into the request path.
        int appId = PreferencesManager.getInstance(this).getAppId();
        mCurrentRequest = new GsonRequest<>("apps/" + appId + "/offers", new JsonObject(), OfferListResponse.class,
                new Response.Listener<OfferListResponse>() {
                    @Override
                    public void onResponse(OfferListResponse response) {
                        if (response.getError() == 0 && response.getResult() != null) {
                            // Offers are appended, not replaced. There is one request per
                            // onCreate, so a single instance does not add them twice.
                            mOffers.addAll(response.getResult());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A server-side error shows the server's own message, while a network
                            // failure shows the default message below.
                            Toast.makeText(OfferListActivity.this, response.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(OfferListActivity.this, R.string.msg_default_error, Toast.LENGTH_LONG).show();
                    }
                });
        RestClient.getInstance(this).addToRequestQueue(mCurrentRequest);
    }

    @Override
    protected void onDestroy() {
        // A cancelled Volley request is not delivered, so the listeners above will not touch this
        // destroyed activity.
        mCurrentRequest.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Offer offer = mAdapter.getItem(position);
        DialogFragment dialog;
        // equals is called on the constant, so a null type does not throw. A null type, or any
        // unknown one, falls through to the install dialog.
        if (Offer.TYPE_FACEBOOK_LIKE.equals(offer.getType())) {
            dialog = FacebookLikeDialog.newInstance(offer);
        } else if (Offer.TYPE_GOOGLE_PLUS_ONE.equals(offer.getType())) {
            dialog = PlusOneDialog.newInstance(offer);
        } else {
            dialog = AppInstallDialog.newInstance(offer);
        }
        dialog.show(getSupportFragmentManager(), TAG_DIALOG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities that a fragment started carry its index in the high bits and reach
        // it through super; others, such as the +1's, are handed on to the dialog that is showing.
        if ((requestCode >> 16) == 0) {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag(TAG_DIALOG);
            if (dialog != null) {
                dialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
