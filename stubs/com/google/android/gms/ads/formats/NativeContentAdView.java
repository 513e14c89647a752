/*
 * Stand-in for the Google Mobile Ads SDK's NativeContentAdView.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores it, unlike the SDK.
     */
    public void setLogoView(View view) {
    }

    public void setAdvertiserView(View view) {
    }
}
