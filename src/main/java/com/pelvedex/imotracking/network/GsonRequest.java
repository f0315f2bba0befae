/*
 * A Volley request that POSTs a JSON body to RestClient's base URL plus a path. On a network
 * thread, parseNetworkResponse decodes the reply as UTF-8 and parses it into T with the shared
 * Gson instance. Volley then calls deliverResponse on the main thread, which hands the result to
 * the listener. Caching is off, so every call goes to the server.
 */
package com.pelvedex.imotracking.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.pelvedex.imotracking.util.GsonSingleton;

import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body to a path of the SDK's server and parses the reply into T with Gson.
 */
public class GsonRequest<T> extends Request<T> {
    private final String mPath;
    private final JsonObject mBody;
    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;

    public GsonRequest(String path, JsonObject body, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // The path given to super is only relative. getUrl adds the base URL when the request is
        // sent.
        super(Method.POST, path, errorListener);
        mPath = path;
        mBody = body;
        mClazz = clazz;
        mListener = listener;
        // Replies are not cached, so a config or offer list is never served from an earlier
        // response.
        setShouldCache(false);
    }

    @Override
    public String getUrl() {
        return RestClient.getBaseUrl() + mPath;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset named in getBodyContentType.
        return mBody.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The reply is decoded as UTF-8 whatever charset the response headers name.
            String json = new String(response.data, StandardCharsets.UTF_8);
            // An error the server reports inside the JSON still counts as a success here, so
            // callers have to check getError themselves.
            return Response.success(GsonSingleton.getInstance().fromJson(json, mClazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            // Malformed JSON goes to the error listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
