package com.greedygame.android.core.mediation;

/**
 * Hears a mediation partner's ad: prepared or failed, then its loading, impression, clicks,
 * opening, closing and leaving the app.
 */
public interface MediationCallback {

    void onGGMediationAdPrepared(PartnerConfig config);

    /**
     * This is heard in place of onGGMediationAdPrepared when the partner gives no ad.
     */
    void onGGMediationFailed(String reason);

    void onGGAdImpression();

    void onGGAdLoaded();

    void onGGAdClicked();

    void onGGAdClosed();

    void onGGAdLeftApp();

    void onGGAdOpened();
}
