package com.greedygame.android.core.mediation;

import com.greedygame.android.core.campaign.model.NativeMediatedAsset;

/**
 * View holder class to hold the ad view and the assets required by the ad view
 */
public class GGAdView<T> {
  /**
   * The wrapped object is whatever the adapter produced, for example a NativeContentAd or
   * NativeAppInstallAd; no type is enforced.
   */
  private T adview;
  private NativeMediatedAsset nativeMediatedAsset;

  public GGAdView(T adview, NativeMediatedAsset nativeMediatedAsset) {
    this.adview = adview;
    this.nativeMediatedAsset = nativeMediatedAsset;
  }

  public T getAdview() {
    return adview;
  }

  public NativeMediatedAsset getNativeMediatedAsset() {
    return nativeMediatedAsset;
  }
}
