package com.greedygame.android.core.reporting.signals;

import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the SDK's signals to the ad server's signals API: a JSON object with the signal's name,
 * the properties set so far and the signal's data.
 */
public class SignalsManager implements ISignalManager {

    private static final String TAG = "SgnlMngr";
    private static final SignalsManager INSTANCE = new SignalsManager();
    /**
     * A concurrent map, so properties can be put while a signal iterates them; a later put for the
     * same property replaces the earlier one.
     */
    private final Map<Property, SignalValue> mProperties = new ConcurrentHashMap<>();

    /**
     * The properties sent with every signal.
     */
    public enum Property {
        /**
         * Each constant's key, given by toString, is its JSON field name; e.g. SESSION_ID is sent
         * as "session_id".
         */
        INIT_TIMESTAMP("init_ts"),
        SESSION_ID("session_id"),
        PREVIOUS_SESSION_ID("last_session_id"),
        CAMPAIGN_ID("campaign_id"),
        CAMPAIGN_FOUND_TIMESTAMP("campaign_found_ts"),
        CAMPAIGN_AVAILABLE_TIMESTAMP("campaign_available_ts"),
        UII_LOAD_TIMESTAMP("uii_load_ts");

        private final String mKey;

        Property(String key) {
            mKey = key;
        }

        @Override
        public String toString() {
            return mKey;
        }
    }

    public static SignalsManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addProperty(Property property, SignalValue value) {
        // A null value throws here, because ConcurrentHashMap accepts no nulls.
        mProperties.put(property, value);
    }

    @Override
    public void onSignal(RequestConstants.Signals signal, SignalData... data) {
        final JSONObject body = new JSONObject();
        final Uri uri;
        try {
            body.put(RequestConstants.EVENT, signal.toString());
            // Properties become top-level fields next to the event name.
            for (Map.Entry<Property, SignalValue> property : mProperties.entrySet()) {
                body.put(property.getKey().toString(), property.getValue().getValue());
            }
            JSONObject params = new JSONObject();
            // With no data, an empty params object is still sent.
            for (SignalData datum : data) {
                // A repeated key keeps the value of the last datum.
                params.put(datum.getKey(), datum.getValue().getValue());
            }
            body.put(RequestConstants.PARAMS, params);
            // A signal that cannot be built or addressed is logged and dropped; nothing retries
            // it.
            uri = UrlHelper.getApiUri(RequestConstants.API.SIGNALS);
        } catch (JSONException | MalformedURLException e) {
            Logger.d(TAG, "[ERROR] Signal " + signal + " not sent: " + e.getMessage());
            return;
        }
        Logger.d(TAG, "Signal " + body);
        ApiRequest.post(uri, body, TAG);
    }
}
