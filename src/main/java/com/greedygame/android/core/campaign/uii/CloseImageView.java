package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The close button of the SDK's frames.
 */
public class CloseImageView extends ImageView {

    public CloseImageView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructor lets layouts inflate this view from XML.
     */
    public CloseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
