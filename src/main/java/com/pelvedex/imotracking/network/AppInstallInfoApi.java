package com.pelvedex.imotracking.network;

import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.pelvedex.imotracking.model.AppInstallInfoResponse;

/**
 * Registers that the user takes an install offer; the reply holds the user offer id.
 */
public class AppInstallInfoApi extends GsonRequest<AppInstallInfoResponse> {
    public AppInstallInfoApi(int appId, int offerId, Response.Listener<AppInstallInfoResponse> listener,
                             Response.ErrorListener errorListener) {
        super("apps/" + appId + "/offers/" + offerId + "/install", new JsonObject(), AppInstallInfoResponse.class,
                listener, errorListener);
    }
}
