package com.greedygame.android.core.imageprocess.model;

import org.json.JSONObject;

/**
 * Where a layer is drawn in the unit's image: "x", "y", "width" and "height" in pixels.
 */
public class Placement
{

    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;

    public Placement(JSONObject placementObject)
    {
        // A null object reads as every field missing, so the placement is invalid.
        JSONObject json = placementObject == null ? new JSONObject() : placementObject;
        // x and y default to -1 so a missing position fails isValid, while 0 stays a legal edge.
        // Width and height default to 0, which also fails.
        mX = json.optInt("x", -1);
        mY = json.optInt("y", -1);
        mWidth = json.optInt("width");
        mHeight = json.optInt("height");
    }

    /** A placement inside the image with a size. */
    public boolean isValid()
    {
        return mX >= 0 && mY >= 0 && mWidth > 0 && mHeight > 0;
    }

    public int getX()
    {
        return mX;
    }

    public int getY()
    {
        return mY;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }
}
