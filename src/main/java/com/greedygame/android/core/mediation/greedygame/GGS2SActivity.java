/*
 * Shows a server-to-server native ad from the campaign manager's mediated ad view in a full-screen
 * window and opens its redirection URL when the ad is tapped. onCreate sends the open signal,
 * fires the opened trackers and calls renderStoSLayout. That method fills the views from the asset
 * and cached image files and attaches tap handlers to the container and the call-to-action button.
 * Both handlers share mStartClickTime and the isAlreadyClicked flag, so one short tap on either
 * fires the click signal, the click trackers and the redirect once, until onResume or a
 * configuration change clears the flag. onDestroy sends the close signal and close trackers unless
 * the instance closed itself early.
 */
package com.greedygame.android.core.mediation.greedygame;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greedygame.android.R;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Activity which displays a server-to-server native ad and redirects on click.
 */
@SuppressWarnings("FieldCanBeLocal")
public class GGS2SActivity extends Activity
{
    private static final String TAG = "GGAdmAc";
    /**
     * Longest press, in milliseconds, that the touch handlers count as a tap.
     */
    private static final int MAX_CLICK_DURATION = 200;
    static int height = -1;
    static int width = -1;
    private String mUnitID;
    private NativeMediatedAsset asset;
    /**
     * This activity, kept for the UrlHelper.redirect calls made from inside the anonymous
     * listeners.
     */
    private Context context;
    /**
     * Set when onCreate closes the instance without rendering, so that onDestroy sends no close
     * signal or trackers.
     */
    private boolean gcCollected = false;
    /**
     * Guards the redirect so that repeated taps, or taps on both the container and the button,
     * produce one click until it is cleared; compareAndSet does the check and the set as a single
     * step.
     */
    private final AtomicBoolean isAlreadyClicked = new AtomicBoolean();
    private RelativeLayout mUiiFrame;
    private GGAdView ggAdView;
    private FrameLayout engagementFrame;
    /**
     * Time of the last ACTION_DOWN, written by both touch handlers and read on ACTION_UP.
     */
    private long mStartClickTime;
    /**
     * When non-null, its size is copied into the static fields on focus change.
     */
    private FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes(); //set immersive fullscreen mode
        attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().setAttributes(attrs);

        context = this;


        // The "restart" key, written only in onSaveInstanceState, marks a rebuilt instance that
        // had already shown the ad, so it closes without a second open signal.
        if(savedInstanceState != null && savedInstanceState.containsKey("restart")) // once it goto background and user restart the app distroy the non usable state of activity
        {
            finishActivity();
            gcCollected = true;
        }
        else // create a fresh create call
        {
            Bundle extras = getIntent().getExtras(); // get the bundle extras
            if(extras != null){
                mUnitID = extras.getString("id");
            }
            // When no mediated ad view is set, nothing is rendered and the activity stays open
            // without content; gcCollected stays false, so onDestroy still sends the close signal.
            if(CampaignManager.getInstance().getMediatedAdView() != null) {
                ggAdView = CampaignManager.getInstance().getMediatedAdView();
                // A missing or empty redirection URL closes the activity with no render and no
                // open or close signal or tracker, since a click would have nowhere to go.
                if(ggAdView != null && ggAdView.getNativeMediatedAsset().getRedirectionUrl() != null
                        && !ggAdView.getNativeMediatedAsset().getRedirectionUrl().isEmpty()) {

                    // send the signal
                    SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitID));
                    // In this signal the "status" key carries the open signal's name and the
                    // "type" key carries the partner details.
                    SignalData type = new SignalData("status", SignalValue.create(RequestConstants.Signals.UII_OPEN.toString()));
                    SignalData partner = new SignalData("type", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails()));
                    SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_OPEN,
                            unitId, type, partner);

                    // asset must be set before renderStoSLayout, which reads it throughout.
                    asset = ggAdView.getNativeMediatedAsset();

                    // Each opened tracker URL is submitted once per fresh create; re-renders after
                    // configuration changes do not repeat this.
                    for(String tracker : ggAdView.getNativeMediatedAsset().getTrackerConfig().getOpenedTrackers()){
                        TrackerRequest trackerRequest = new TrackerRequest(tracker, false);
                        trackerRequest.submit();
                    }
                    renderStoSLayout();
                }
                else {
                    finishActivity();
                    gcCollected = true;
                }
            }
        }
    }

    /** Displays the server-to-server ad layout. */
    private void renderStoSLayout()
    {
        setContentView(R.layout.gg_uii_stos);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        engagementFrame = (FrameLayout) findViewById(R.id.gg_container);
        // A touch listener rather than a click listener lets the press time be measured, and
        // returning false leaves the event unconsumed.
        engagementFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        mStartClickTime = Calendar.getInstance().getTimeInMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - mStartClickTime;
                        // Example: a press down at 1000 ms and up at 1150 ms gives 150 < 200,
                        // which counts as a tap; up at 1250 ms gives 250, and nothing happens.
                        if (clickDuration < MAX_CLICK_DURATION) {

                            // Only the first tap since the flag was last cleared sends UII_CLICK,
                            // submits the clicked trackers and redirects.
                            if (isAlreadyClicked.compareAndSet(false, true)) {
                                // fire the uii click
                                SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitID));
                                SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, unitId);

                                Logger.d(TAG, "Float Ad GGAdClick external redirect.");

                                for(String tracker : ggAdView.getNativeMediatedAsset().getTrackerConfig().getClickedTrackers()){
                                    TrackerRequest trackerRequest = new TrackerRequest(tracker, false);
                                    trackerRequest.submit();
                                }
                                // Opens the redirection URL that onCreate checked as non-null and
                                // non-empty.
                                UrlHelper.redirect(context, asset.getRedirectionUrl());
                            }

                        }
                    }
                }
                return false;
            }
        });

        // Icon and image are decoded from the locally cached files of the asset URLs; a null
        // decode leaves the view as the layout defines it.
        if (asset.getIcon() != null) {
            ImageView ivIcon = (ImageView) findViewById(R.id.ggstos_logo);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            String url = CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getIcon();
            String filePath = CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString();
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);

            if (myBitmap != null)
                ivIcon.setImageBitmap(myBitmap);
        }

        if (asset.getImage() != null) {
            ImageView iv = (ImageView) findViewById(R.id.ggstos_image);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            String url = CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getImage();
            String filePath = CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString();
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);

            if (myBitmap != null)
                iv.setImageBitmap(myBitmap);
        }

        if (asset.getCTA() != null) {
            Button ctaButton = (Button) findViewById(R.id.ggstos_cta);
            ctaButton.setText(asset.getCTA());
            // Same tap rules as the container handler, sharing its start time and click flag, so a
            // tap here also counts once.
            ctaButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {

                        case MotionEvent.ACTION_DOWN: {
                            mStartClickTime = Calendar.getInstance().getTimeInMillis();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            long clickDuration = Calendar.getInstance().getTimeInMillis() - mStartClickTime;
                            if (clickDuration < MAX_CLICK_DURATION) {

                                if (isAlreadyClicked.compareAndSet(false, true)) {
                                    // fire the uii click
                                    SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitID));
                                    SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, unitId);

                                    Logger.d(TAG, "Float Ad GGAdClick external redirect.");

                                    for(String tracker : ggAdView.getNativeMediatedAsset().getTrackerConfig().getClickedTrackers()){
                                        TrackerRequest trackerRequest = new TrackerRequest(tracker, false);
                                        trackerRequest.submit();
                                    }
                                    UrlHelper.redirect(context, asset.getRedirectionUrl());
                                }

                            }
                        }
                    }
                    return false;
                }
            });
        }

        if (asset.getDesc() != null) {
            TextView tv = (TextView) findViewById(R.id.ggstos_desc);
            if (tv != null) {
                tv.setText(asset.getDesc());
            }
        }

        if (asset.getTitle() != null) {
            TextView tv = (TextView) findViewById(R.id.ggstos_headline);
            if (tv != null) {
                tv.setText(asset.getTitle());
            }
        }

        // The CTA text is also written into the advertiser view.
        if (asset.getCTA() != null) {
            TextView tv = (TextView) findViewById(R.id.ggstos_advertiser);
            if (tv != null) {
                tv.setText(asset.getCTA());
            }
        }

        CloseImageView btnClose = (CloseImageView) findViewById(R.id.ggstos_closeBtn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Marks the saved state so that a recreated activity closes itself instead of rendering again.
     *
     * @param outState Bundle object
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the key's presence is checked in onCreate; the value is never read.
        outState.putString("restart", "oncreatealreadycalled");
        super.onSaveInstanceState(outState);
    }

    /**
     * returns the height of the activity
     */
    public static int getHeight()
    {
        return height;
    }

    /**
     * returns the width of the activity
     */
    public static int getWidth()
    {
        return width;
    }

    /**
     * When the window focus changes, record the size of the container
     * @param hasFocus Does the window have the focus?
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Copies the container size into the static fields read by getHeight and getWidth, but
        // only when mContainer is set.
        if(mContainer != null) {
            height = mContainer.getHeight();
            width = mContainer.getWidth();
        }
    }

    /**
     * Handles changes to the devices configuration such as orientation changes.
     * @param newConfig The new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Clearing the flag lets the rebuilt layout take a new tap; no open signal or trackers are
        // sent again, since only renderStoSLayout runs.
        isAlreadyClicked.set(false);
        renderStoSLayout();
    }

    /** When the activity is really destroyed, send the close signal and fire the close trackers */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if(!gcCollected) {

            SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.UII_CLOSE.toString()));
            SignalData uiiId = new SignalData("unit_id", SignalValue.create(mUnitID));
            SignalData type = new SignalData("type", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails()));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLOSE, status, uiiId, type);

            // ggAdView is null when no mediated view was set; in that case only the signal goes
            // out and no close trackers are submitted.
            if (ggAdView != null) {
                for (String tracker : ggAdView.getNativeMediatedAsset().getTrackerConfig().getClosedTrackers()){
                    TrackerRequest trackerRequest = new TrackerRequest(tracker, false);
                    trackerRequest.submit();
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /** When the activity is resumed, allow clicks again */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Clearing the flag allows another redirect after the user returns from the one opened by
        // an earlier tap.
        isAlreadyClicked.set(false);
    }

    /** Close the activity with the fade out transition */
    @Override
    public void onBackPressed()
    {
        finishActivity();
    }

    /**
     * Finishes with no enter animation and gg_fade_out as the exit animation.
     */
    public void finishActivity(){
        finish();
        overridePendingTransition(0, R.anim.gg_fade_out);
    }
}
