/*
 * Shows an offer with a Google +1 button and, when the +1 flow returns OK, confirms it with the
 * server as a google_plus_ones offer. onCreateDialog inflates the layout and keeps the button in
 * mPlusOneButton, and onResume initializes it with the offer URI and request code 235.
 * onActivityResult then calls savePlusOne for that code. savePlusOne sends the stored Google id
 * and the Facebook id and, on any non-null reply, finishes the host activity, setting RESULT_OK
 * only on success.
 */
package com.pelvedex.imotracking.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.plus.PlusOneButton;
import com.google.gson.JsonObject;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.model.BaseResponse;
import com.pelvedex.imotracking.model.Offer;
import com.pelvedex.imotracking.network.ConfirmOfferApi;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.util.FacebookUtil;
import com.pelvedex.imotracking.util.PreferencesManager;

public class PlusOneDialog extends DialogFragment {

    private static final String OFFER = "offer";

    private Offer mOffer;

    /**
     * Set in onCreateDialog; DialogFragment builds its dialog before onResume, so the field is
     * ready when initialize runs.
     */
    private PlusOneButton mPlusOneButton;

    public static PlusOneDialog newInstance(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable(OFFER, offer);
        PlusOneDialog fragment = new PlusOneDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOffer = getArguments().getParcelable(OFFER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 235 is the request code passed to the +1 button in onResume
        if (requestCode == 235) {
            // A cancelled +1 flow, or any result other than OK, sends nothing.
            if (resultCode == Activity.RESULT_OK) {
                savePlusOne();
            }
        }
    }

    private void savePlusOne() {
        final Activity activity = getActivity();

        JsonObject body = new JsonObject();

        PreferencesManager preferencesManager = PreferencesManager.getInstance(activity);
        int appId = preferencesManager.getAppId();

        // If either getter returns null, addProperty stores a JSON null for that field instead of
        // skipping it.
        String googleId = preferencesManager.getGoogleId();
        body.addProperty("googleId", googleId);
        body.addProperty("fbId", FacebookUtil.getFacebookId());

        ConfirmOfferApi request = new ConfirmOfferApi(appId, mOffer.getId(), "google_plus_ones", body, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (response != null) {
                    Toast.makeText(activity, response.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    // Error 0 sets RESULT_OK before finishing; other codes still show the server
                    // message and close the activity without that result.
                    if (response.getError() == 0) {
                        activity.setResult(Activity.RESULT_OK);
                    }
                    activity.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a message is shown here; the activity is not finished and no result is set.
                Toast.makeText(getActivity(), R.string.msg_default_error, Toast.LENGTH_LONG).show();
            }
        });

        RestClient.getInstance(activity).addToRequestQueue(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the +1 activity, and passes 235 so the
        // result reaches onActivityResult under that code.
        mPlusOneButton.initialize(mOffer.getUri(), 235);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_plus_one, null);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        TextView txtTitle = (TextView) view.findViewById(R.id.title);
        TextView txtGuide = (TextView) view.findViewById(R.id.guide);
        mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one);

        Glide.with(activity)
                .load(mOffer.getIconUrl())
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .into(ivIcon);

        txtTitle.setText(mOffer.getTitle());

        txtGuide.setText(Html.fromHtml(mOffer.getGuide()));

        // Only a cancel button; the +1 button inside the layout drives the offer.
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .create();
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }
}
