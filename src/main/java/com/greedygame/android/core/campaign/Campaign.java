/*
 * Turns a campaign JSON response string into a campaign id, a clamped wait time, a session value,
 * beacons, a lifecycle flag, a partner config, assets and impression URLs, all inside the
 * constructor. Each entry of "assets" is built into an Asset; valid ones join the asset list,
 * while an invalid one only records a failure label, so the list can end up shorter than the raw
 * entry count. The other methods query that list (type checks, counts, filters, lookup by unit
 * id), and setAssetsList replaces it. If the response is not valid JSON, the constructor returns
 * early and every field keeps its initial value.
 */
package com.greedygame.android.core.campaign;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.mediation.PartnerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Campaign {
    private static final String TAG = "CampObj";

    private static final String CAMPAIGN_ID = "campaign_id";
    private static final String CAMPAIGN_WAIT_TIME = "wait";
    private static final String IMPRESSIONS = "impressions";
    private static final String ASSETS = "assets";
    private static final String EPOCH_SEPARATOR = "-";
    private static final String PRIORITY = "priority";

    public static final String LIFECYCLE_FLAG = "lifecycle";
    public static final String RANDOM = "random";
    private static final String PARTNER = "partner";

    private String mId = "";
    private boolean mLifecycleFlag;
    private String mSessionId;

    private int mWaitTime;
    /**
     * Counts every raw entry of the "assets" array, including non-object and invalid entries, so
     * comparing it with the list size shows whether any were dropped.
     */
    private int totalAssets = 0;

    private JSONArray mBeaconArray = new JSONArray();
    private List<String> mImpressionList = new ArrayList<>();
    private ArrayList<Asset> mAssetsList = new ArrayList<>();

    /**
     * Only the label of the last invalid asset is kept; each later failure overwrites an earlier
     * one.
     */
    private String mFailedAsset;
    private PartnerConfig partnerConfig;

    public Campaign(String response) {

        JSONObject initJson;

        try {
            initJson = new JSONObject(response);
        } catch (JSONException e) {
            Logger.d(TAG, "[ERROR] Parsing with response json failed. Campaign object cannot be populated");
            return;
        }

        mId = initJson.optString(CAMPAIGN_ID);

        mWaitTime = initJson.optInt(CAMPAIGN_WAIT_TIME);

        // Clamps the wait to 0..15000: 20000 becomes 15000, -5 becomes 0, and a missing key reads
        // as 0 through optInt.
        if (mWaitTime > 15000) {
            mWaitTime = 15000;
        } else if (mWaitTime < 0) {
            mWaitTime = 0;
        }

        mSessionId = initJson.optString(RANDOM);

        // optJSONArray returns null when "beacons" is absent or not an array, so this can replace
        // the empty default with null.
        mBeaconArray = initJson.optJSONArray("beacons");
        // Defaults to true when the key is absent.
        mLifecycleFlag = initJson.optBoolean(LIFECYCLE_FLAG, true);

        initJson.optString(PARTNER);

        partnerConfig = new PartnerConfig(initJson.optJSONObject(PARTNER));

        JSONArray assetArray = initJson.optJSONArray(ASSETS);

        if (assetArray != null) {
            totalAssets = assetArray.length();

            for (int i = 0; i < totalAssets; i++) {

                JSONObject assetObject = assetArray.optJSONObject(i);

                // Non-object entries are skipped here but were already counted in totalAssets, so
                // one of them makes areAllAssetsValid return false.
                if (assetObject != null) {
                    Asset asset = new Asset(assetObject);

                    if (asset.isValid()) {
                        mAssetsList.add(asset);
                    } else {
                        // The label is "UnitData null" when there is no unit data, "Unit id not
                        // available" when the id is empty, and otherwise the unit id itself.
                        if (asset.getUnitData() != null) {
                            if (TextUtils.isEmpty(asset.getUnitData().getId())) {
                                mFailedAsset = "Unit id not available";
                            } else {
                                mFailedAsset = asset.getUnitData().getId();
                            }
                        } else {
                            mFailedAsset = "UnitData null";
                        }
                    }

                }
            }
        }

        JSONArray impressionArray = initJson.optJSONArray(IMPRESSIONS);

        if (impressionArray != null) {

            for (int i = 0; i < impressionArray.length(); i++) {

                String impression = impressionArray.optString(i);

                // Entries that read as empty strings are left out of the impression list.
                if (!TextUtils.isEmpty(impression)) {
                    mImpressionList.add(impression);
                }
            }
        }
    }

    public String getFailedAsset() {
        return mFailedAsset;
    }

    Asset getAssetFor(String unitId) {
        Asset asset = null;

        for (int i = 0; i < mAssetsList.size(); i++) {
            // The loop has no break, so when several assets share a unit id (ignoring case) the
            // last match wins; null comes back when none match.
            if (mAssetsList.get(i).getUnitData().getId().equalsIgnoreCase(unitId)) {
                asset = mAssetsList.get(i);
            }
        }

        return asset;
    }

    /**
     * @return campaign id
     */
    public String getId() {
        return mId;
    }

    public boolean getLifecycleFlag() {
        return mLifecycleFlag;
    }

    /**
     * @return The session id for the campaign
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * @return beacon array
     */
    public JSONArray getBeaconArray() {
        return mBeaconArray;
    }

    /**
     * @return asset list
     */
    public ArrayList<Asset> getAssetsList() {
        return mAssetsList;
    }

    /**
     * Method to set the assets list of campaign.
     *
     * @param assets Valid array list of campaign assets.
     */
    public void setAssetsList(List<Asset> assets) {
        // The cast throws ClassCastException unless the argument is an ArrayList, and the caller's
        // list is stored as given. totalAssets is not updated, so areAllAssetsValid still compares
        // against the parsed count.
        mAssetsList = (ArrayList) assets;
    }

    /**
     * @return impression list
     */
    public List<String> getImpressionList() {
        return mImpressionList;
    }

    /**
     * @return true if all assets are valid
     */
    public boolean areAllAssetsValid() {
        // With 3 raw entries and one invalid, this compares 3 with 2 and returns false; a missing
        // or empty array gives 0 == 0 and returns true.
        return totalAssets == mAssetsList.size();
    }


    /**
     * Find out if all assets have creative url
     *
     * @return true if all creative url is available
     */
    public boolean allAssetsHaveCreativeUrl() {

        for (Asset asset : mAssetsList) {
            if (asset.getUnitData().getCreativeUrl() == null) {
                return false;
            }
        }
        // Also reached for an empty asset list, which therefore counts as all having creative
        // URLs.
        return true;
    }


    /**
     * Check the existence of a Float Type unit
     */
    public boolean hasFloat() {

        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.FLOAT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check the existence of a Native Type unit
     */
    public boolean hasNative() {

        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.NATIVE) {
                return true;
            }
        }
        return false;
    }


    public int getFloatCount() {
        int floatCount = 0;

        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.FLOAT) {
                floatCount++;
            }
        }

        return floatCount;
    }


    public int getNativeCount() {
        int nativeCount = 0;

        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.NATIVE) {
                nativeCount++;
            }
        }

        return nativeCount;
    }

    String getBaseId() {
        String baseId = mId;
        // Drops the text from the last "-" onward: "abc-def-42" becomes "abc-def", and an id with
        // no "-" comes back unchanged.
        if (mId.contains(EPOCH_SEPARATOR)) {
            baseId = mId.substring(0, mId.lastIndexOf(EPOCH_SEPARATOR));
        }
        return baseId;
    }

    @NonNull
    List<Asset> getFloatAssets() {
        // A new list is built on each call, so changing it leaves mAssetsList untouched.
        List<Asset> assets = new ArrayList<>();

        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.FLOAT) {
                assets.add(asset);
            }
        }

        return assets;
    }

    @NonNull
    List<Asset> getNativeAssets() {
        List<Asset> assets = new ArrayList<>();

        for (Asset asset : mAssetsList) {
            if (asset.getType() == Asset.Type.NATIVE) {
                assets.add(asset);
            }
        }

        return assets;
    }

    int getWaitTime() {
        return mWaitTime;
    }

    public PartnerConfig getPartnerConfig() {
        return partnerConfig;
    }

}
