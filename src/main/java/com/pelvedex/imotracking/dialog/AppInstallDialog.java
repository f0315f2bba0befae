/*
 * Shows an install offer in a dialog and, when the user taps install, asks the server to register
 * the install before sending the user to the offer. newInstance packs the Offer into the fragment
 * arguments, onCreate unpacks it into mOffer, and onCreateDialog and onClick both read it. On a
 * successful reply the offer's app id is saved with the server's user offer id, the offer URI is
 * opened and the host activity finishes.
 */
package com.pelvedex.imotracking.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.model.AppInstallInfoResponse;
import com.pelvedex.imotracking.model.Offer;
import com.pelvedex.imotracking.network.AppInstallInfoApi;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.util.PreferencesManager;

public class AppInstallDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String OFFER = "offer";

    private Offer mOffer;

    public static AppInstallDialog newInstance(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable(OFFER, offer);
        AppInstallDialog fragment = new AppInstallDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept across recreation, so mOffer is restored here after a configuration
        // change; a fragment built without newInstance has no arguments and fails at this call.
        mOffer = getArguments().getParcelable(OFFER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_app_install, null);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        TextView txtTitle = (TextView) view.findViewById(R.id.title);
        TextView txtGuide = (TextView) view.findViewById(R.id.guide);

        Glide.with(activity)
                .load(mOffer.getIconUrl())
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .into(ivIcon);

        txtTitle.setText(mOffer.getTitle());

        txtGuide.setText(Html.fromHtml(mOffer.getGuide()));

        // Only the install button gets a listener, so onClick runs only for it and does not check
        // which; the cancel button just dismisses.
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.install, this)
                .setCancelable(false)
                .create();
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Activity activity = getActivity();
        final PreferencesManager preferencesManager = PreferencesManager.getInstance(activity);
        int appId = preferencesManager.getAppId();
        AppInstallInfoApi request = new AppInstallInfoApi(appId, mOffer.getId(), new Response.Listener<AppInstallInfoResponse>() {
            @Override
            public void onResponse(AppInstallInfoResponse response) {
                if (response != null) {
                    Toast.makeText(activity, response.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                    // Error 0 marks success; any other code still shows the server's message but
                    // saves nothing, opens nothing and leaves the activity running.
                    if (response.getError() == 0) {
                        // Written to preferences before the activity finishes, so the mapping is
                        // stored even though this fragment and its activity are about to go away.
                        preferencesManager.addOfferAppId(mOffer.getAppId(), response.getResult().getUserOfferId());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mOffer.getUri()));
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, network or parsing, shows only a generic message; nothing is
                // saved and no URI is opened.
                Toast.makeText(activity, R.string.msg_default_error, Toast.LENGTH_LONG).show();
            }
        });

        // The request runs asynchronously on the shared queue, so both listeners fire after
        // onClick has returned and the dialog has closed.
        RestClient.getInstance(activity).addToRequestQueue(request);
    }
}
