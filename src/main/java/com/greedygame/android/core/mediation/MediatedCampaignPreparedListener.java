package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.Asset;

import java.util.List;

/**
 * Hears how a mediated campaign is prepared.
 */
public interface MediatedCampaignPreparedListener {

    void onMediatedCampaignFound();

    void onMediatedCampaignProgress(int progress);

    /** @param computedAssets the units with their built images */
    void onMediatedCampaignAvailable(List<Asset> computedAssets);

    /**
     * This is heard when the campaign can't be prepared; errorReason says why.
     */
    void onMediatedCampaignUnavailable(String errorReason);
}
