package com.greedygame.android.core.reporting.crash;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;

/**
 * Reports crashes of the game or the SDK to the ad server's crash API.
 */
public class GGCrashReporter {

    private static final String TAG = "CrshRprtr";
    private final String mPackageName;

    public GGCrashReporter(Context context) {
        mPackageName = context.getPackageName();
    }

    /**
     * Reports a throwable with its stack trace.
     *
     * @param throwable  the throwable
     * @param isFatal    whether it ended the game
     * @param tag        where it was caught
     * @param campaignId the campaign it happened in, or null
     */
    public void crash(Throwable throwable, boolean isFatal, String tag, String campaignId) {
        // The trace's text becomes the description, so both overloads send the same fields.
        crash(Log.getStackTraceString(throwable), isFatal, tag, campaignId);
    }

    /**
     * Reports a described crash.
     *
     * @param description what happened
     * @param isFatal     whether it ended the game
     * @param tag         where it happened
     * @param campaignId  the campaign it happened in, or null
     */
    public void crash(String description, boolean isFatal, String tag, String campaignId) {
        final JSONObject body = new JSONObject();
        final Uri uri;
        try {
            body.put(RequestConstants.STACKTRACE, description);
            // The server's field is "non-fatal", so the flag is inverted.
            body.put(RequestConstants.NON_FATAL, !isFatal);
            body.put(RequestConstants.TAG, tag);
            body.put(RequestConstants.CRASH_TS, System.currentTimeMillis());
            // JSONObject.put drops a key whose value is null, so a missing campaign id goes as an
            // empty string and the field stays present.
            body.put(RequestConstants.CAMPAIGN_ID, campaignId == null ? "" : campaignId);
            body.put(RequestConstants.LAST_SESSION_ID, String.valueOf(CampaignManager.getInstance().getSessionId()));
            body.put(RequestConstants.BUNDLE, mPackageName);
            // A crash can come while SDKHelper.getInstance() is still null; the game id is then
            // empty.
            body.put(RequestConstants.GAME_ID, SDKHelper.getInstance() == null ? "" : SDKHelper.getInstance().getGameId());
            // The URL is built inside the try, so a malformed one drops the report the same way a
            // JSON error does.
            uri = UrlHelper.getApiUri(RequestConstants.SignalPath.CRASH.toString());
        } catch (JSONException | MalformedURLException e) {
            Logger.d(TAG, "[ERROR] Crash not reported: " + e.getMessage());
            return;
        }
        // From here on, a failed delivery is only logged, by ApiRequest.post.
        ApiRequest.post(uri, body, TAG);
    }
}
