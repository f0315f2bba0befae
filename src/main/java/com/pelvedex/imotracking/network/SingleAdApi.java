package com.pelvedex.imotracking.network;

import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.pelvedex.imotracking.model.SingleAdResponse;

/**
 * Asks the server for one of the SDK's own ads of a format (1 banner, 4 interstitial) for this
 * app.
 */
public class SingleAdApi extends GsonRequest<SingleAdResponse> {
    public SingleAdApi(int appId, int type, boolean broadcast, Response.Listener<SingleAdResponse> listener,
                       Response.ErrorListener errorListener) {
        super("apps/" + appId + "/ads", body(type, broadcast), SingleAdResponse.class, listener, errorListener);
    }

    private static JsonObject body(int type, boolean broadcast) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("broadcast", broadcast);
        return body;
    }
}
