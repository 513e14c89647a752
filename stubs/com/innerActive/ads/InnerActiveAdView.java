/*
 * Stand-in for InnerActive's ad view (an ad service, not rebuilt here): a plain view that shows no
 * ad, only the place the game gives it.
 */
package com.innerActive.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class InnerActiveAdView extends TextView {

    public InnerActiveAdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 220, 0));
    }
}
