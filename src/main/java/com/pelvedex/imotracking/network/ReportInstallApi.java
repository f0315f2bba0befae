/*
 * Builds the install report for path apps/<appId>/installs; the caller supplies the whole JSON
 * body and the reply class, so one request type serves any reply shape.
 */
package com.pelvedex.imotracking.network;

import com.android.volley.Response;
import com.google.gson.JsonObject;

/**
 * Reports this app's install with its referrer's parameters.
 */
public class ReportInstallApi<T> extends GsonRequest<T> {
    public ReportInstallApi(int appId, JsonObject body, Class<T> clazz, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super("apps/" + appId + "/installs", body, clazz, listener, errorListener);
    }
}
