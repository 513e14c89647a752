package com.greedygame.android.core.network.requests;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.VolleyMan;

import org.json.JSONObject;

/**
 * A request of the SDK, sent through {@link VolleyMan}: a GET by default, a POST of JSON when it
 * has a body. Its answer's bytes, or its error, come back on the main thread.
 */
public abstract class ApiRequest {

    public abstract Uri getUri();

    public abstract void onSuccess(byte[] data);

    public abstract void onError(VolleyError error);

    public int getRequestMethod() {
        // A non-null body turns the request into a POST, so a subclass gets a POST just by
        // overriding getBody.
        return getBody() == null ? Request.Method.GET : Request.Method.POST;
    }

    public RetryPolicy getRetryPolicy() {
        // A fresh policy per request: DefaultRetryPolicy counts its own retries, so one instance
        // must not serve two requests.
        return new DefaultRetryPolicy();
    }

    public Request.Priority getRequestPriority() {
        return Request.Priority.NORMAL;
    }

    /** The JSON body of a POST; null for none. */
    public byte[] getBody() {
        return null;
    }

    public void submit() {
        // A null URL never reaches the queue, and onError runs at once on the caller's thread, not
        // on the main thread.
        if (getUri() == null) {
            onError(new VolleyError("Request has no URL"));
        } else {
            VolleyMan.getInstance().addToRequestQueue(this);
        }
    }

    /**
     * Posts the JSON to the URL; a failure is only logged.
     *
     * @param uri  the URL
     * @param body the JSON
     * @param tag  the log tag of the sender
     */
    public static void post(final Uri uri, final JSONObject body, final String tag) {
        new ApiRequest() {
            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public byte[] getBody() {
                // Built again each time Volley asks for the body; getBytes uses the platform
                // charset, UTF-8 on Android, which matches the declared content type.
                return body.toString().getBytes();
            }

            @Override
            public void onSuccess(byte[] response) {
                Logger.d(tag, "Delivered to " + uri);
            }

            @Override
            public void onError(VolleyError error) {
                Logger.d(tag, "[ERROR] Not delivered to " + uri + ": " + error.getMessage());
            }
        }.submit();
    }

    /** The Volley request that carries this one. */
    public Request<byte[]> toVolleyRequest() {
        // String.valueOf turns a null URI into the text "null" instead of failing; submit keeps
        // null URIs from getting here.
        Request<byte[]> request = new Request<byte[]>(getRequestMethod(), String.valueOf(getUri()),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onError(error);
                    }
                }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // The bytes pass through unparsed, and the null cache entry means nothing is
                // stored.
                return Response.success(response.data, null);
            }

            @Override
            protected void deliverResponse(byte[] response) {
                onSuccess(response);
            }

            @Override
            public Priority getPriority() {
                return getRequestPriority();
            }

            @Override
            public byte[] getBody() {
                return ApiRequest.this.getBody();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(getRetryPolicy());
        // No caching, on top of the queue's NoCache, so every request goes to the server.
        request.setShouldCache(false);
        return request;
    }
}
