package com.greedygame.android.core.mediation;

/**
 * A mediation partner's ad.
 */
public interface MediationAdapter {

    void initializeMediation();

    void loadAd();

    GGAdView getAdView();

    /**
     * This frees the partner's ad when the game is done with it.
     */
    void destroyAd();
}
