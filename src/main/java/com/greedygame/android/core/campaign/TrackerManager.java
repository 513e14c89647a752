package com.greedygame.android.core.campaign;

import android.support.annotation.VisibleForTesting;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fires the campaign impression trackers at most once per campaign cycle. The sent flag and
 * counters are cleared when a campaign is found or an error is reported.
 */
public class TrackerManager implements CampaignImpressionListener, CampaignStateListener {
    private CampaignManager mCampaignManager;

    // Impressions Specific Variables
    private AtomicBoolean isImpressionSent = new AtomicBoolean();
    public static final String TAG = "TrkrMgr";

    private int mFloatCount;
    private int mNativeCount;

    private List<ImpressionListener> mImpressionListeners = new ArrayList<>();

    /**
     * Registers itself with the manager for path, state and tracker callbacks, so it receives
     * events as soon as it is constructed.
     */
    public TrackerManager(CampaignManager campaignManager) {
        mCampaignManager = campaignManager;
        mCampaignManager.setCampaignPathListener(this);
        mCampaignManager.addStateChangeListener(this);
        mCampaignManager.addTrackerManager(this);

    }

    /*
        Callback Received from Campaign Manager when paths are supplied to a particular unitid
        Used to logic implemented to support campaign level impressions along with individual unit impressions
     */
    @Override
    public synchronized void pathSupplied(String unitId) {
        Logger.d(TAG, "Path supplied by the campaign manager for unitId: " + unitId);

        if (isImpressionSent.get()) {
            Logger.d(TAG, "Impression Tracker already fired");
            return;
        }

        // Any type other than FLOAT, including null, is counted as native.
        Asset.Type type = mCampaignManager.getAsset(unitId).getType();
        Campaign campaign = mCampaignManager.getActiveCampaign();
        if (type == Asset.Type.FLOAT) {
            mFloatCount++;
        } else {
            mNativeCount++;
        }

        // Here we check if we can fire our impressions based on the number of floats and natives.
        // If we have floats and natives, we need at least one float resolve and one native resolve.
        // If we have only float, we just need a single float resolve and if we have only native we just need a single native resolve.
        // This is to support only float and only native campaigns along with those containing both float and native.
        if (campaign.hasFloat() && campaign.hasNative()) {
            if (mFloatCount > 0 && mNativeCount > 0) {
                sendImpressions();
                // The flag is set after sending, inside a synchronized method. This keeps a
                // concurrent pathSupplied or sendRequestFromHtml call from firing a second time.
                isImpressionSent.set(true);
            }
        } else if (campaign.hasFloat()) {
            sendImpressions();
            isImpressionSent.set(true);
        } else if (campaign.hasNative()) {
            sendImpressions();
            isImpressionSent.set(true);
        }
    }

    /*
        Method to know if GG Impression is fired or not
     */
    public boolean isImpressionFired() {
        return isImpressionSent.get();
    }


    /*
        Html specific impression request would come through this method
        Same as pathSupplied signature of impression, just that this has less checks though
     */
    @Override
    public synchronized void sendRequestFromHtml() {
        Logger.d(TAG, "Send impression request received via html hence sending the impression.");
        if (isImpressionSent.get()) {
            Logger.d(TAG, "Impression Tracker already fired");
            return;
        }
        // The HTML path skips the float and native resolve checks and marks its requests as HTML.
        sendImpressions(true);
        isImpressionSent.set(true);
    }

    @Override
    public void onFound() {
        resetImpressionStatus();
    }

    @Override
    public void onAvailable(String campaignId) {

        // Once the campaign is available, check if it has any float or native assets.
        // If it has neither, fire the impression right away.
        Campaign campaign = CampaignManager.getInstance().getActiveCampaign();
        if (!campaign.hasFloat() && !campaign.hasNative()) {
            sendImpressions();
            isImpressionSent.set(true);
        }
    }

    @Override
    public void onUnavailable() {

    }

    @Override
    public void onError(String status) {
        resetImpressionStatus();
    }

    @Override
    public void onProceed() {

    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public void resetImpressionStatus() {
        isImpressionSent.set(false);
        // The counters are reset together with the flag so the next campaign needs fresh resolves.
        mFloatCount = 0;
        mNativeCount = 0;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public void sendImpressions() {
        sendImpressions(false);
    }

    private void sendImpressions(boolean isHtml) {
        // Impression Sent Callback
        for (ImpressionListener impressionListener : mImpressionListeners) {
            impressionListener.onImpressionFired();
        }

        List<String> impressionList = mCampaignManager.getActiveCampaign().getImpressionList();

        for (String url : impressionList) {
            TrackerRequest trackerRequest = new TrackerRequest(url, isHtml);
            trackerRequest.submit();
        }

        GGAdView adView = mCampaignManager.getMediatedAdView();
        RequestConstants.AdFillType adFillType = mCampaignManager.getActiveAdFillType();

        // Mediated impression trackers are added only for S2S fill, and only when the ad view
        // holds a native mediated asset with a tracker config.
        if (adFillType == RequestConstants.AdFillType.S2S && adView != null) {
            if (adView.getNativeMediatedAsset() != null && adView.getNativeMediatedAsset().getTrackerConfig() != null) {
                for (String url : adView.getNativeMediatedAsset().getTrackerConfig().impressionTrackers) {
                    TrackerRequest trackerRequest = new TrackerRequest(url, isHtml);
                    trackerRequest.submit();
                }
            }
        }
    }

    /*
        Campaign stuck and not able to send the impression. So freeing up the Refresh call
     */
    void makeRecovery() {
        Logger.d(TAG, "Campaign stuck and not able to send the impression. So freeing up the Refresh call");
        for (ImpressionListener impressionListener : mImpressionListeners) {
            impressionListener.onRecovery();
        }
    }

    public void addImpressionListener(ImpressionListener impressionListener) {
        // Null listeners are ignored. Duplicates are not filtered and would be notified twice.
        if (impressionListener != null) {
            mImpressionListeners.add(impressionListener);
        }
    }

    /**
     * Listener for the impression firing.
     */
    public interface ImpressionListener {
        void onImpressionFired();

        void onRecovery();
    }
}
