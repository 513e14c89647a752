package com.greedygame.android.core.network.requests;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.MacroHelper;
import com.greedygame.android.core.network.RequestConstants;

/**
 * Fires a tracker URL, with its macros filled in; a tracker fired from a web unit says so with
 * isrc=1.
 */
public class TrackerRequest extends ApiRequest {

    private static final String TAG = "TrkrRqst";
    private final Uri mUri;

    public TrackerRequest(String url, boolean isHtml) {
        // Macros are filled into the raw text before parsing, and isrc is appended afterwards, so
        // no macro can touch it.
        Uri uri = Uri.parse(MacroHelper.applyMacros(url));
        if (isHtml) {
            uri = uri.buildUpon().appendQueryParameter(RequestConstants.ISRC, RequestConstants.ISRC_VALUE).build();
        }
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void onSuccess(byte[] data) {
        Logger.d(TAG, "Tracker fired: " + mUri);
    }

    @Override
    public void onError(VolleyError error) {
        Logger.d(TAG, "[ERROR] Tracker failed: " + mUri + " " + error.getMessage());
    }

    @Override
    public Request.Priority getRequestPriority() {
        // Trackers wait behind NORMAL-priority requests in the queue.
        return Request.Priority.LOW;
    }
}
