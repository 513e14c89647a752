package com.greedygame.android.core.imageprocess.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An operation of a layer: its "name" says what the layer shows of the ad (use_title, use_desc,
 * use_cta, use_icon, use_image) or how (color).
 */
public class OperationModel
{

    private final String mName;
    private final String mValue;

    public OperationModel(JSONObject operationObject)
    {
        // A missing name reads as "", which makes the operation invalid.
        mName = operationObject.optString("name");
        // For a "color" operation the value is the colour that parseColor reads.
        mValue = operationObject.optString("value");
    }

    public boolean isValid()
    {
        return !TextUtils.isEmpty(mName);
    }

    public String getName()
    {
        return mName;
    }

    public String getValue()
    {
        return mValue;
    }
}
