/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd (an ad service, not rebuilt here): a native ad
 * with its texts and images, made by whoever gives it to the stand-in AdLoader. A view that shows
 * it records its impression, and a tap on its call to action its click.
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images;
    private AdListener adListener = new AdListener() {
    };

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction, Image image) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = image == null ? Collections.<Image>emptyList() : Collections.singletonList(image);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    void recordImpression() {
        adListener.onAdImpression();
    }

    void performClick() {
        adListener.onAdClicked();
        adListener.onAdOpened();
        adListener.onAdLeftApplication();
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public void destroy() {
    }

    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
