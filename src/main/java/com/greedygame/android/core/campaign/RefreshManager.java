package com.greedygame.android.core.campaign;

import com.greedygame.android.commons.utilities.Logger;

/**
 * Decides when a new campaign may be asked for: only after the active campaign's impression fired,
 * or after a stuck campaign was recovered. Asking for a campaign uses that leave up.
 */
public class RefreshManager implements TrackerManager.ImpressionListener {

    private static final String TAG = "RfrshMgr";
    /**
     * Volatile: written by impression, recovery and preparation callbacks, read by canRefresh
     * without a lock.
     */
    private volatile boolean mCanRefresh = false;

    /**
     * Told when a campaign is about to be asked for.
     */
    public interface SdkOnPreparedListener {

        void onPrepared();
    }

    /**
     * Both managers must be set on the builder; this registers with them as it is built.
     */
    private RefreshManager(Builder builder) {
        builder.mTrackerManager.addImpressionListener(this);
        builder.mCampaignManager.setSdkOnPreparedListener(new SdkOnPreparedListener() {
            @Override
            public void onPrepared() {
                // Asking for a campaign uses up the leave; the next request needs another
                // impression or recovery.
                mCanRefresh = false;
            }
        });
    }

    public boolean canRefresh() {
        return mCanRefresh;
    }

    @Override
    public void onImpressionFired() {
        Logger.d(TAG, "Impression fired, refresh allowed");
        mCanRefresh = true;
    }

    @Override
    public void onRecovery() {
        Logger.d(TAG, "Campaign recovered, refresh allowed");
        mCanRefresh = true;
    }

    /**
     * Builds the refresh manager of a campaign manager and its tracker manager.
     */
    public static class Builder {
        private CampaignManager mCampaignManager;
        private TrackerManager mTrackerManager;

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder trackerManager(TrackerManager trackerManager) {
            mTrackerManager = trackerManager;
            return this;
        }

        public RefreshManager build() {
            return new RefreshManager(this);
        }
    }
}
