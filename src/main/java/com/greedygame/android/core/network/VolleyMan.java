package com.greedygame.android.core.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.greedygame.android.core.network.requests.ApiRequest;

/**
 * The SDK's one Volley request queue.
 */
public class VolleyMan {

    private static final VolleyMan INSTANCE = new VolleyMan();
    private RequestQueue mRequestQueue;

    public static VolleyMan getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the queue, once.
     *
     * @param context the context
     */
    public synchronized void init(Context context) {
        // Only the first call builds and starts the queue; later calls leave it as it is.
        if (mRequestQueue == null) {
            // Built from its parts: Volley.newRequestQueue also links the Apache HTTP client stack,
            // which Android no longer has.
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            // The queue's dispatcher threads run only after start(), so requests added before it
            // would sit unsent.
            mRequestQueue.start();
        }
    }

    public synchronized void addToRequestQueue(ApiRequest request) {
        // Sending before init throws here instead of silently dropping the request.
        if (mRequestQueue == null) {
            throw new IllegalStateException("VolleyMan used before init");
        }
        mRequestQueue.add(request.toVolleyRequest());
    }
}
