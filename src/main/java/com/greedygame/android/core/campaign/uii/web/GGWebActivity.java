package com.greedygame.android.core.campaign.uii.web;

import android.view.View;

import com.greedygame.android.core.campaign.uii.FrameActivity;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.units.FrameConfiguration;

/**
 * A web frame: the unit's web view, preloaded when the campaign became available.
 */
public class GGWebActivity extends FrameActivity {

    @Override
    protected View createFrameView(FrameConfiguration frameConfiguration) {
        // Uses mUnitId, which FrameActivity sets before calling this. A null frame makes the
        // screen close.
        return frameConfiguration == null ? null
                : UiiManager.getInstance().getEngagementWebView(mUnitId, frameConfiguration);
    }
}
