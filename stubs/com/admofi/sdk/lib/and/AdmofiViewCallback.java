/*
 * Stand-in for the Admofi ad SDK's view callback (an ad service, not rebuilt here): the calls an
 * AdmofiView makes to its host.
 */
package com.admofi.sdk.lib.and;

public interface AdmofiViewCallback {

    void onAdmAdLoaded(AdmofiView adView, boolean loaded);

    void onAdmAdReady(AdmofiView adView);

    void onAdmAdClicked(AdmofiView adView);

    void onAdmException(AdmofiView adView, Exception e);

    void onAdmIllegalHttpStatusCode(AdmofiView adView, int httpStatusCode, String errorMessage);

    void onAdmErrorNoNetwork(AdmofiView adView);

    void onAdmCompleted(AdmofiView adView);

    void onAdmNoAd(AdmofiView adView);
}
