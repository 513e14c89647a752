package com.greedygame.android.core.network.requests;

import com.android.volley.VolleyError;

/**
 * Hears the ad server's answer to the init request: the campaign JSON, or the error.
 */
public interface InitListener {

    /**
     * Gets the answer's body as text; the listener parses it.
     */
    void onSuccess(String response);

    void onError(VolleyError volleyError);
}
