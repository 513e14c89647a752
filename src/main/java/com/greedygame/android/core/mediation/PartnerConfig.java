package com.greedygame.android.core.mediation;

import android.text.TextUtils;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.network.RequestConstants;

import org.json.JSONObject;

/**
 * The campaign's partner, read from its "partner" object: the partner's "name" (basic, gg,
 * admob), the fill "type" (basic, s2s, sdk), the partner's "app_id" and "placement_id", and the
 * ad in "asset" ("cta", "title", "icon", "image", "desc", "redirect" and its "trackers"). A
 * campaign with no partner object is a basic one.
 */
public class PartnerConfig {

    private final RequestConstants.MediationPartner mPartnerName;
    private final RequestConstants.AdFillType mFillType;
    private final String mAppId;
    private final String mPlacementId;
    private final NativeMediatedAsset mMediatedAsset;

    public PartnerConfig(JSONObject partner) {
        // With no partner object, the partner and fill type are basic. Every other field is then
        // read from an empty object, so the ids are "" and isMediationConfigValid is false.
        if (partner == null) {
            partner = new JSONObject();
            mPartnerName = RequestConstants.MediationPartner.BASIC;
            mFillType = RequestConstants.AdFillType.BASIC;
        } else {
            mPartnerName = RequestConstants.MediationPartner.valueFor(partner.optString("name"));
            mFillType = RequestConstants.AdFillType.valueFor(partner.optString("type"));
        }
        mAppId = partner.optString("app_id");
        mPlacementId = partner.optString("placement_id");
        JSONObject asset = partner.optJSONObject("asset");
        // A missing asset still gives an ad with "" fields and empty trackers, so getMediatedAsset
        // never returns null.
        if (asset == null) {
            asset = new JSONObject();
        }
        // A missing "trackers" object gives empty tracker lists.
        mMediatedAsset = new NativeMediatedAsset(asset.optString("cta"), asset.optString("title"),
                asset.optString("icon"), asset.optString("image"), asset.optString("desc"),
                asset.optString("redirect"), new MediationTrackerConfig(asset.optJSONObject("trackers")));
    }

    public RequestConstants.MediationPartner getPartnerName() {
        return mPartnerName;
    }

    public RequestConstants.AdFillType getFillType() {
        return mFillType;
    }

    /** A mediated partner needs its app and placement ids. */
    public boolean isMediationConfigValid() {
        // Both ids are required; an empty one counts as missing.
        return !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId);
    }

    public NativeMediatedAsset getMediatedAsset() {
        return mMediatedAsset;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }
}
