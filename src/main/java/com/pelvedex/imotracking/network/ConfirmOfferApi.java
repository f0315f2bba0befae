package com.pelvedex.imotracking.network;

import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.pelvedex.imotracking.model.BaseResponse;

/**
 * Confirms a finished offer of a type (facebook_likes, google_plus_ones, or app_installs, where
 * the id is the user offer id).
 */
public class ConfirmOfferApi extends GsonRequest<BaseResponse> {
    public static final String TYPE_APP_INSTALL = "app_installs";

    public ConfirmOfferApi(int appId, int offerId, String type, JsonObject body,
                           Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
        super("apps/" + appId + "/offers/" + offerId + "/" + type, body, BaseResponse.class, listener, errorListener);
    }
}
