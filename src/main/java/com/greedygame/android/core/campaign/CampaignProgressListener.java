package com.greedygame.android.core.campaign;

/**
 * Hears how far the download of the campaign's units has come.
 */
public interface CampaignProgressListener {

    /** @param progress the percentage of units downloaded */
    void onProgress(int progress);
}
