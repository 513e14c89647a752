/*
 * Stand-in for the Google Mobile Ads SDK's NativeContentAd: a content ad with its advertiser and
 * logo.
 */
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {

    private final CharSequence advertiser;
    private final Image logo;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image image,
                           CharSequence advertiser, Image logo) {
        super(headline, body, callToAction, image);
        this.advertiser = advertiser;
        this.logo = logo;
    }

    public CharSequence getAdvertiser() {
        return advertiser;
    }

    public Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd contentAd);
    }
}
