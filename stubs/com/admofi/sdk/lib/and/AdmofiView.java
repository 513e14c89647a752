/*
 * Stand-in for the Admofi ad SDK's banner view (an ad service, not rebuilt here). It is a plain
 * view; a fetch finds no ad and says so to its callback.
 */
package com.admofi.sdk.lib.and;

import android.content.Context;
import android.widget.FrameLayout;

public class AdmofiView extends FrameLayout {

    private final AdmofiViewCallback callback;

    public AdmofiView(Context context, String appId, int adType, AdmofiViewCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** The stand-in never refreshes. */
    public void setAdRefreshRate(int refreshRate) {
    }

    /** The stand-in fetches at once. */
    public void setAdDelay(int delay) {
    }

    public void startfetch() {
        callback.onAdmNoAd(this);
    }
}
