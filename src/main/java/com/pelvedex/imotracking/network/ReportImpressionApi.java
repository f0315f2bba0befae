/*
 * Builds the request that reports an ad impression: path apps/<appId>/impressions, a JSON body
 * holding only the ad id (adId 7 gives {"adId":7}), and ReportImpressionResponse as the type the
 * reply is parsed into.
 */
package com.pelvedex.imotracking.network;

import com.android.volley.Response;
import com.google.gson.JsonObject;

/**
 * Reports that this app showed an ad.
 */
public class ReportImpressionApi extends GsonRequest<ReportImpressionResponse> {
    public ReportImpressionApi(int appId, int adId, Response.Listener<ReportImpressionResponse> listener,
                               Response.ErrorListener errorListener) {
        super("apps/" + appId + "/impressions", body(adId), ReportImpressionResponse.class, listener, errorListener);
    }

    private static JsonObject body(int adId) {
        JsonObject body = new JsonObject();
        body.addProperty("adId", adId);
        return body;
    }
}
