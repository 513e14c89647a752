package com.greedygame.android.core.campaign.units;

import android.text.TextUtils;

import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A unit of a campaign, read from the asset's "data": its "id", its creative's "url", the
 * "template" that builds its image for mediated campaigns, and the "frame" it opens.
 */
public class UnitData {

    private final String mId;
    private URL mCreativeUrl;
    private final String mTemplateUrl;
    private FrameConfiguration mFrameConfiguration;

    public UnitData(JSONObject unitObject) {
        mId = unitObject.optString("id");
        String url = unitObject.optString("url");
        // With no url, the creative URL stays null.
        if (!TextUtils.isEmpty(url)) {
            try {
                mCreativeUrl = new URL(url);
            } catch (MalformedURLException e) {
                // A malformed URL is dropped instead of failing the whole unit.
                mCreativeUrl = null;
            }
        }
        // A missing template gives "".
        mTemplateUrl = unitObject.optString("template");
        JSONObject frame = unitObject.optJSONObject("frame");
        // With no frame object, getFrameConfiguration returns null.
        if (frame != null) {
            mFrameConfiguration = new FrameConfiguration(frame);
        }
    }

    public String getId() {
        return mId;
    }

    /** The creative's URL; null when it has none or it is not a URL. */
    public URL getCreativeUrl() {
        return mCreativeUrl;
    }

    public String getTemplateUrl() {
        return mTemplateUrl;
    }

    public FrameConfiguration getFrameConfiguration() {
        return mFrameConfiguration;
    }

    /** A unit needs an id. */
    public boolean isValid() {
        // Only the id is required; a unit with no creative or frame is still valid.
        return !TextUtils.isEmpty(mId);
    }
}
