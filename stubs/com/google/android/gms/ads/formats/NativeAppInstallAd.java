/*
 * Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd: an app install ad with its icon,
 * rating, price and store.
 */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    private final Image icon;
    private final Double starRating;
    private final CharSequence price;
    private final CharSequence store;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image image,
                              Image icon, Double starRating, CharSequence price, CharSequence store) {
        super(headline, body, callToAction, image);
        this.icon = icon;
        this.starRating = starRating;
        this.price = price;
        this.store = store;
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getStore() {
        return store;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
    }
}
