/*
 * Shows an offer asking the user to like a Facebook object through the SDK's LikeView, then
 * reports the like to the server for confirmation. onCreateDialog reads the object type from the
 * offer's JSON background data and wires the LikeView to this fragment so the SDK's result comes
 * back to onActivityResult. That method calls reportLikePage only when the result says the object
 * is liked through a like gesture. reportLikePage posts the Facebook user id and object id as a
 * facebook_likes confirmation and finishes the host activity on any non-null reply.
 */
package com.pelvedex.imotracking.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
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
import com.facebook.AccessToken;
import com.facebook.share.widget.LikeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvedex.imotracking.R;
import com.pelvedex.imotracking.model.BaseResponse;
import com.pelvedex.imotracking.model.Offer;
import com.pelvedex.imotracking.network.ConfirmOfferApi;
import com.pelvedex.imotracking.network.RestClient;
import com.pelvedex.imotracking.util.PreferencesManager;

public class FacebookLikeDialog extends DialogFragment {

    private static final String OFFER = "offer";

    private Offer mOffer;

    public static FacebookLikeDialog newInstance(Offer offer) {
        Bundle args = new Bundle();
        args.putParcelable(OFFER, offer);
        FacebookLikeDialog fragment = new FacebookLikeDialog();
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
        if (resultCode == Activity.RESULT_OK) {
            // The platform returns its outcome as a nested bundle under this key; when that bundle
            // is missing, nothing is reported.
            Bundle bundle = data.getBundleExtra("com.facebook.platform.protocol.RESULT_ARGS");
            if (bundle != null) {
                boolean isLiked = bundle.getBoolean("object_is_liked", false);
                String completionGesture = bundle.getString("completionGesture");

                // Requires both the liked flag and the like gesture; unliking gives isLiked false
                // and sends nothing, and a null gesture makes equals return false instead of
                // throwing.
                if (isLiked && "like".equals(completionGesture)) {
                   reportLikePage();
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays 0 when the offer has no background data; otherwise it is read from the objectType
        // field, which must be present and numeric or parsing throws.
        int objectType = 0;
        if (mOffer.getBackgroundData() != null) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(mOffer.getBackgroundData()).getAsJsonObject();

            objectType = jsonObject.getAsJsonPrimitive("objectType").getAsInt();
        }

        Activity activity = getActivity();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_facebook_like, null);

        LikeView likeView = (LikeView) view.findViewById(R.id.like);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        TextView txtTitle = (TextView) view.findViewById(R.id.title);
        TextView txtGuide = (TextView) view.findViewById(R.id.guide);

        Glide.with(activity)
                .load(mOffer.getIconUrl())
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .into(ivIcon);

        txtTitle.setText(mOffer.getTitle());

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtGuide.setText(Html.fromHtml(mOffer.getGuide(), 0));
        } else {
            txtGuide.setText(Html.fromHtml(mOffer.getGuide()));
        }

        // Passing this fragment makes the SDK start its activity from here, so the result arrives
        // in this fragment's onActivityResult.
        likeView.setFragment(this);
        likeView.setLikeViewStyle(LikeView.Style.STANDARD);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
        likeView.setObjectIdAndType(mOffer.getFbObjectId(), LikeView.ObjectType.fromInt(objectType));

        // No positive button: the like happens inside the LikeView, and cancel only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false);

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    private void reportLikePage() {
        JsonObject body = new JsonObject();

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a current Facebook access token there is no user id to send, so the like is not
        // reported and no message is shown.
        if (accessToken != null) {
            body.addProperty("fbId", accessToken.getUserId());
            body.addProperty("objectId", mOffer.getFbObjectId());

            int appId = PreferencesManager.getInstance(getActivity()).getAppId();
            final Activity activity = getActivity();
            ConfirmOfferApi request = new ConfirmOfferApi(appId, mOffer.getId(), "facebook_likes", body, new Response.Listener<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response) {
                    if (response != null) {
                        Toast.makeText(activity, response.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                        // Error 0 sets RESULT_OK for whoever started the host activity; any other
                        // non-null reply still closes the activity, just without that result.
                        if (response.getError() == 0) {
                            activity.setResult(Activity.RESULT_OK);
                        }
                        activity.finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the activity stays open and no result is set.
                    Toast.makeText(getActivity(), R.string.msg_default_error, Toast.LENGTH_LONG).show();
                }
            });

            RestClient.getInstance(getActivity()).addToRequestQueue(request);
        }
    }

}
