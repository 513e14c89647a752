package com.greedygame.android.core.campaign;

import android.net.Uri;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.units.UnitData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An asset pairs a type with unit data parsed from one campaign JSON entry. Either may be missing
 * after construction, so callers check isValid before using it.
 */
public class Asset {
    private static final String TAG = "AsetObj";

    private static final String DATA = "data";
    private static final String TYPE = "type";

    private UnitData mUnitData;
    private Uri mLocalPath;
    private Type mType;

    enum Type {
        NATIVE("native"),
        FLOAT("float");

        private final String value;
        private static final Map<String, Type> map;

        static {
            map = new HashMap<>();

            for (Type trackerType : values()) {
                map.put(trackerType.value, trackerType);
            }
        }

        /**
         * Returns null for any string that matches no declared value, including the empty string
         * that optString yields when "type" is absent. Matching is case-sensitive.
         */
        public static Type valueFor(String value) {
            return map.get(value);
        }

        Type(String type) {
            value = type;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    Asset(JSONObject assetObj) {

        // An unknown or missing type leaves mType null, which makes isValid false.
        mType = Type.valueFor(assetObj.optString(TYPE));

        JSONObject unitObj = assetObj.optJSONObject(DATA);

        // Without a "data" object, mUnitData stays null and the asset is invalid. Construction
        // never throws for missing keys.
        if (unitObj == null) {
            Logger.d(TAG, "[ERROR] No raw data was found in asset. Cannot create unit data");
        } else {
            mUnitData = new UnitData(unitObj);
        }
    }

    /**
     * Set the local path pointing to the cache in the Asset
     *
     * @param localPath location of this asset in the cache
     */
    public void setLocalPath(Uri localPath) {
        mLocalPath = localPath;
    }

    /**
     * @return the local path of the asset if present
     */
    public Uri getLocalPath() {
        return mLocalPath;
    }

    /**
     * Method checks if this conforms a valid asset object
     *
     * @return true, if this will conform to a valid asset object else returns false
     */
    boolean isValid() {
        return (mUnitData != null && mUnitData.isValid() && mType != null);
    }

    /**
     * Fetches the unit data associated with the asset object
     *
     * @return Unit data of this asset object
     */
    public UnitData getUnitData() {
        return mUnitData;
    }

    /**
     * Fetches asset type
     *
     * @return type of asset
     */
    public Type getType() {
        return mType;
    }
}
