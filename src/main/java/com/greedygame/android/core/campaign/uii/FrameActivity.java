package com.greedygame.android.core.campaign.uii;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.greedygame.android.R;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

/**
 * A unit's frame on its own screen: the frame's view in the engagement frame, with a close
 * button; its opening and closing are signalled.
 */
public abstract class FrameActivity extends Activity {

    protected String mUnitId;

    /**
     * The view that shows the frame, or null when it cannot be shown.
     *
     * @param frameConfiguration the unit's frame
     * @return the view
     */
    protected abstract View createFrameView(FrameConfiguration frameConfiguration);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before createFrameView, because subclasses use the unit id to build the view.
        mUnitId = getIntent().getStringExtra("id");
        View frameView = createFrameView((FrameConfiguration) getIntent().getSerializableExtra("frames"));
        // No view: the activity closes before layout, so neither the open nor the close signal is
        // sent.
        if (frameView == null) {
            finish();
            return;
        }
        setContentView(R.layout.gg_uii_layout);
        // A preloaded view may still sit in an earlier frame, and a view that has a parent cannot
        // be added again.
        if (frameView.getParent() != null) {
            ((ViewGroup) frameView.getParent()).removeView(frameView);
        }
        ((ViewGroup) findViewById(R.id.gg_engagement_frame)).addView(frameView);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signal(RequestConstants.Signals.UII_OPEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early. Emptying the frame frees a reused view for its next
        // frame. Close is signalled only when the frame was laid out.
        ViewGroup frame = (ViewGroup) findViewById(R.id.gg_engagement_frame);
        if (frame != null) {
            frame.removeAllViews();
            signal(RequestConstants.Signals.UII_CLOSE);
        }
    }

    /**
     * Both signals carry the unit id and the active partner.
     */
    private void signal(RequestConstants.Signals signal) {
        SignalsManager.getInstance().onSignal(signal,
                new SignalData("unit_id", SignalValue.create(mUnitId)),
                new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
    }
}
