package com.greedygame.android.core.campaign;

/**
 * Hears the state of the campaign: found, proceed, available or unavailable.
 */
public interface CampaignStateListener {

    void onFound();

    /** The game may go on: the campaign is ready, unavailable, or took longer than its wait. */
    void onProceed();

    /**
     * campaignId names the campaign whose units are ready.
     */
    void onAvailable(String campaignId);

    void onUnavailable();

    void onError(String error);
}
