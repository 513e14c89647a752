/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader (an ad service, not rebuilt here). There is no
 * ad network behind it: a load delivers the ad it was given with setNextAd (a content or an app
 * install ad) to its listener, or fails with no fill (3) when it was given none.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {

    private static NativeAd nextAd;

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** The ad the next load delivers; null makes it fail. */
    public static void setNextAd(NativeAd ad) {
        nextAd = ad;
    }

    /**
     * Listeners run before loadAd returns, on the caller's thread. The real AdLoader calls them
     * later, on the main thread.
     */
    public void loadAd(PublisherAdRequest request) {
        NativeAd ad = nextAd;
        nextAd = null;
        if (ad instanceof NativeContentAd && builder.contentAdListener != null) {
            ad.setAdListener(builder.adListener);
            builder.contentAdListener.onContentAdLoaded((NativeContentAd) ad);
            builder.adListener.onAdLoaded();
        } else if (ad instanceof NativeAppInstallAd && builder.appInstallAdListener != null) {
            ad.setAdListener(builder.adListener);
            builder.appInstallAdListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
            builder.adListener.onAdLoaded();
        } else {
            builder.adListener.onAdFailedToLoad(3);
        }
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallAdListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
