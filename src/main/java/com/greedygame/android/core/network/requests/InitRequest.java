/*
 * Describes the GET call to the init endpoint for the request machinery in ApiRequest. The
 * constructor builds the endpoint Uri once, and the overrides supply the method, retry policy,
 * priority and that Uri. A response arrives through onSuccess or onError, and each of those makes
 * exactly one call on the InitListener given to the constructor.
 */
package com.greedygame.android.core.network.requests;

import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.network.NetworkUtilities;
import com.greedygame.android.core.network.RequestConstants;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.net.MalformedURLException;

import static com.greedygame.android.core.network.RequestConstants.ADMOB_ENABLED;
import static com.greedygame.android.core.network.RequestConstants.BUNDLE;
import static com.greedygame.android.core.network.RequestConstants.CARRIER_NAME;
import static com.greedygame.android.core.network.RequestConstants.CONNECTION_NAME;
import static com.greedygame.android.core.network.RequestConstants.CONNECTION_ON_ROAM;
import static com.greedygame.android.core.network.RequestConstants.CONNECTION_TYPE;
import static com.greedygame.android.core.network.RequestConstants.DEVICE_MANUFACTURER;
import static com.greedygame.android.core.network.RequestConstants.DEVICE_MODEL;
import static com.greedygame.android.core.network.RequestConstants.DEVICE_OS;
import static com.greedygame.android.core.network.RequestConstants.DEVICE_RES;
import static com.greedygame.android.core.network.RequestConstants.DIAGONAL_INCHES;
import static com.greedygame.android.core.network.RequestConstants.ENGINE_VERSION;
import static com.greedygame.android.core.network.RequestConstants.LATITUDE_LONGITUDE;
import static com.greedygame.android.core.network.RequestConstants.LOCALE;
import static com.greedygame.android.core.network.RequestConstants.LOCATION_ACCURACY;
import static com.greedygame.android.core.network.RequestConstants.LOCATION_FRESHNESS;
import static com.greedygame.android.core.network.RequestConstants.MCC;
import static com.greedygame.android.core.network.RequestConstants.OPTOUT;
import static com.greedygame.android.core.network.RequestConstants.PLAY_VERSION;
import static com.greedygame.android.core.network.RequestConstants.SCREEN_DENSITY;
import static com.greedygame.android.core.network.RequestConstants.TIMESTAMP;

public class InitRequest extends ApiRequest {

    private static final String TAG = "IniRqst";

    /**
     * Volley's DefaultRetryPolicy reads these as initial timeout, retry count and backoff
     * multiplier. That gives a 30000 ms timeout and zero retries, so a single attempt, and a
     * factor of 1 leaves the timeout unchanged.
     */
    private static final int REQ_EXPIRY_MS = 30000;
    private static final int RETRY_ATTEMPTS = 0;
    private static final float RETRY_FACTOR = 1f;
    /**
     * Receives every outcome of this request, success or error.
     */
    private InitListener mInitListener;
    /**
     * Returned unchanged by getUri. If any building call throws MalformedURLException, the error
     * is only logged and this keeps the value from the last step that succeeded, or null if
     * getApiUri threw.
     */
    private Uri mUri;

    public InitRequest(InitListener handler) {
        mInitListener = handler;
        try {
            // Starts from the init endpoint. Each later step passes the Uri from the previous
            // step, with one key from RequestConstants, to NetworkUtilities.appendQuery, so the
            // keys are applied in the order listed.
            mUri = UrlHelper.getApiUri(RequestConstants.API.INIT);
            mUri = NetworkUtilities.appendQuery(mUri, LATITUDE_LONGITUDE);
            mUri = NetworkUtilities.appendQuery(mUri, LOCATION_ACCURACY);
            mUri = NetworkUtilities.appendQuery(mUri, DEVICE_OS);
            mUri = NetworkUtilities.appendQuery(mUri, DEVICE_MODEL);
            mUri = NetworkUtilities.appendQuery(mUri, CARRIER_NAME);
            mUri = NetworkUtilities.appendQuery(mUri, CONNECTION_NAME);
            mUri = NetworkUtilities.appendQuery(mUri, CONNECTION_TYPE);
            mUri = NetworkUtilities.appendQuery(mUri, CONNECTION_ON_ROAM);
            mUri = NetworkUtilities.appendQuery(mUri, BUNDLE);
            mUri = NetworkUtilities.appendQuery(mUri, MCC);
            mUri = NetworkUtilities.appendQuery(mUri, SCREEN_DENSITY);
            mUri = NetworkUtilities.appendQuery(mUri, DEVICE_RES);
            mUri = NetworkUtilities.appendQuery(mUri, OPTOUT);
            mUri = NetworkUtilities.appendQuery(mUri, TIMESTAMP);
            mUri = NetworkUtilities.appendQuery(mUri, ENGINE_VERSION);
            mUri = NetworkUtilities.appendQuery(mUri, DEVICE_MANUFACTURER);
            mUri = NetworkUtilities.appendQuery(mUri, LOCALE);
            mUri = NetworkUtilities.appendQuery(mUri, DIAGONAL_INCHES);
            mUri = NetworkUtilities.appendQuery(mUri, LOCATION_FRESHNESS);
            mUri = NetworkUtilities.appendQuery(mUri, PLAY_VERSION);
            mUri = NetworkUtilities.appendQuery(mUri, ADMOB_ENABLED);

        } catch (MalformedURLException e) {
            Logger.d(TAG, "[ERROR] Building initialize url failed " + e.getMessage());
        }
    }

    @Override
    public void onSuccess(byte[] data) {
        // A null or zero-length body is turned into a VolleyError rather than an empty string. The
        // listener's onSuccess therefore only sees a non-empty payload, decoded with the platform
        // default charset.
        if (data != null && data.length > 0) {
            mInitListener.onSuccess(new String(data));
        } else {
            mInitListener.onError(new VolleyError("Init Request received with no response from the server"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Logs the message and forwards the same VolleyError unchanged to the listener.
        Logger.d(TAG, "[ERROR] Init job has given up hope. -_- \n" + error.getMessage());
        mInitListener.onError(error);
    }

    @Override
    public int getRequestMethod() {
        return Request.Method.GET;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(REQ_EXPIRY_MS, RETRY_ATTEMPTS, RETRY_FACTOR);
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public Request.Priority getRequestPriority() {
        // HIGH lets Volley dispatch this request ahead of lower-priority requests waiting in the
        // same queue.
        return Request.Priority.HIGH;
    }

}
