/*
 * Prepares an s2s mediated ad from the image and icon already carried by the partner config,
 * without a partner SDK. loadAd first checks that the image and redirection URL are non-empty. It
 * then asks the AssetManager of the CampaignManager singleton to cache both files under the
 * campaign now being downloaded. The outcome goes out through the prepared or failed callbacks of
 * MediationBase, and getAdView wraps the same mediated asset.
 */
package com.greedygame.android.core.mediation.greedygame;

import android.content.Context;
import android.support.annotation.NonNull;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationAdapter;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GGS2SMediator extends MediationBase implements MediationAdapter {
    public static final String TAG = "GGS2SME";

    /**
     * Kept here as well as being passed to the superclass, because loadAd, getAdView and isValid
     * read the mediated asset from it directly.
     */
    PartnerConfig partnerConfig;

    public GGS2SMediator(Context context, TemplatesManager parser, PartnerConfig partnerConfig, MediatedCampaignPreparedListener listener) {
        super(context, parser, partnerConfig, listener);
        this.partnerConfig = partnerConfig;
    }

    @Override
    public void initializeMediation() {

    }

    @Override
    public void loadAd() {

        // A rejected asset fails at once through the base-class callback, so no download is
        // started.
        if (!isValid()) {
            onGGMediationFailed("Asset not valid : s2s level");
        } else {

            List<String> assetsList = new ArrayList<>();
            assetsList.add(partnerConfig.getMediatedAsset().getImage());
            assetsList.add(partnerConfig.getMediatedAsset().getIcon());

            // For a campaign id "c1" the path is "c1", a separator, the inherited NATIVE_PATH and
            // a trailing separator, so each campaign's assets go in their own folder.
            String savePath = CampaignManager.getInstance().getCampaignUnderDownload().getId() + File.separator + NATIVE_PATH + File.separator;


            CampaignManager.getInstance().getAssetManager().downloadAssets(assetsList, savePath, new AssetManager.CacheListener() {
                @Override
                public void onAssetsCacheSuccess() {
                    Logger.d(TAG, "Asset cache success");
                    onGGMediationAdPrepared(partnerConfig);
                }

                @Override
                public void onAssetsCacheFailed(@NonNull String message) {
                    // Only the log keeps the detailed cache message; the listener gets a fixed s2s
                    // failure text.
                    Logger.d(TAG, "Asset cache failed: " + message);
                    onGGMediationFailed("Asset cache failed : s2s level");
                }
            });
        }
    }

    @Override
    public GGAdView getAdView() {
        // Builds a new view on every call, passing null as the first argument and the mediated
        // asset as the second.
        return new GGAdView(null, partnerConfig.getMediatedAsset());
    }

    @Override
    public void destroyAd() {

    }

    /**
     * Requires non-empty image and redirection URL strings; the icon is not part of this check.
     */
    private boolean isValid() {
        return !partnerConfig.getMediatedAsset().getImage().isEmpty() && !partnerConfig.getMediatedAsset().getRedirectionUrl().isEmpty();
    }
}
