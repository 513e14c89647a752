package com.greedygame.android.core.campaign.units;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The frame a unit opens when tapped: a web page or a video, at its URL. Read from the unit's
 * "frame" object: "type" ("web" or "video") and "url".
 */
public class FrameConfiguration implements Serializable {

    /**
     * The kind of frame.
     */
    public enum FrameType {
        /**
         * toString() gives the JSON value, "web" or "video".
         */
        WEB("web"),
        VIDEO("video");

        private final String mValue;

        FrameType(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    private final FrameType mType;
    private final String mUrl;

    /**
     * Serializable because frame activities receive it as an intent extra.
     */
    public FrameConfiguration(JSONObject frameObject) {
        // Anything but "video", a missing type included, is a web frame.
        mType = "video".equals(frameObject.optString("type")) ? FrameType.VIDEO : FrameType.WEB;
        // A missing url gives "".
        mUrl = frameObject.optString("url");
    }

    public FrameType getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
