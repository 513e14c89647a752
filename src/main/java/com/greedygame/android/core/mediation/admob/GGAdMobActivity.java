/*
 * Shows a mediated native ad in a full-screen window and reports when it opens and closes as
 * signals; the ad comes from the campaign manager's mediated ad view. onCreate reads the unit id
 * from the intent extras and calls selectAndRenderLayout. That method tries the content-ad layout
 * and falls back to the app-install layout when the ad object is of the other type. Each render
 * method fills its layout's views from the ad and from locally cached image files, registers them
 * on the ad view and hands the ad over last. onSaveInstanceState and onCreate together make a
 * recreated instance close itself, and gcCollected then suppresses the close signal in onDestroy.
 */
package com.greedygame.android.core.mediation.admob;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.greedygame.android.R;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.uii.CloseImageView;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

/**
 * Activity which handles displaying the various AppInstall/Content types of native ads from Admob.
 */
@SuppressWarnings("FieldCanBeLocal")
public class GGAdMobActivity extends Activity
{
    private static final String TAG = "GGAdmAc";
    /**
     * Start at -1; this class only reads them, through getHeight and getWidth.
     */
    static int height = -1;
    static int width = -1;

    private GGAdView ggAdView;

    private String mUnitID;
    /**
     * Set when this instance closes itself in onCreate, so that onDestroy skips the close signal
     * for an instance that sent no open signal.
     */
    private boolean gcCollected = false;

    public static int getHeight()
    {
        return height;
    }

    public static int getWidth()
    {
        return width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes(); //set immersive fullscreen mode
        attrs.flags = attrs.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().setAttributes(attrs);

        // The "restart" key is only written by onSaveInstanceState, so its presence means the
        // system is rebuilding an instance that had already rendered; rather than render a second
        // time, it closes at once.
        if(savedInstanceState != null && savedInstanceState.containsKey("restart")) // once it goto background and user restart the app distroy the non usable state of activity
        {
            finishActivity();
            gcCollected = true;
        }
        else // create a fresh create call
        {
            // The ad is held by the campaign manager rather than passed in the intent; if none is
            // set, ggAdView stays null and selectAndRenderLayout renders nothing.
            if(CampaignManager.getInstance().getMediatedAdView() != null) {
                ggAdView = CampaignManager.getInstance().getMediatedAdView();
            }
            Bundle extras = getIntent().getExtras(); // get the bundle extras
            if(extras != null){
                mUnitID = extras.getString("id");
            }
            // Passing false makes this first render also send the UII_OPEN signal.
            selectAndRenderLayout(false);
        }
    }

    /**
     * Checks the Ad object's type and renders the appropriate layout.
     * @param alreadySignalSent was already signal is fired.
     */
    private void selectAndRenderLayout(boolean alreadySignalSent)
    {
        // A null ad view leaves the window without content and sends no open signal, though
        // onDestroy still sends the close signal.
        if(ggAdView != null) {
            try {
                // The ad object's concrete type decides the layout: a failed cast to
                // NativeContentAd moves on to NativeAppInstallAd, and when both casts fail only
                // log lines are written.
                final NativeContentAd ad = (NativeContentAd) ggAdView.getAdview();
                renderContentLayout(ad);
                // alreadySignalSent is true when re-rendering after a configuration change, so the
                // open signal is sent once per instance rather than once per render.
                if(!alreadySignalSent) {
                    // send the signal
                    SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitID));
                    // The "ad" value tells the two ad types apart in reporting: content_ad here,
                    // appinstall_ad in the fallback.
                    SignalData type = new SignalData("ad", SignalValue.create("content_ad"));
                    SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails()));
                    SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_OPEN,
                            unitId, type, partner);
                }
            }
            catch (ClassCastException e) {
                Logger.i(TAG, "UII content ad cast failed");

                try {
                    final NativeAppInstallAd ad = (NativeAppInstallAd) ggAdView.getAdview();
                    renderAppInstallLayout(ad);

                    if(!alreadySignalSent){
                        // send the signal
                        SignalData unitId = new SignalData("unit_id", SignalValue.create(mUnitID));
                        SignalData type = new SignalData("ad", SignalValue.create("appinstall_ad"));
                        SignalData partner = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails()));
                        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_OPEN,
                                unitId, type, partner);
                    }
                }
                catch (ClassCastException z) {
                    Logger.i(TAG, "UII app install ad cast also failed");
                }
            }
        }
    }

    /**
     * Displays the Content Ad's layout.
     * @param ad Ad object.
     */
    private void renderContentLayout(NativeContentAd ad)
    {
        setContentView(R.layout.gg_admob_contentad);
        // Makes the window fill the screen in both directions for the inflated layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        NativeContentAdView adView = (NativeContentAdView) findViewById(R.id.admob_contentad);

        // Each asset view is filled and registered with the ad view only when the ad supplies that
        // asset; views for absent assets stay as the layout defines them.
        if (ad.getHeadline() != null) {
            TextView tv = (TextView) findViewById(R.id.contentad_headline);
            tv.setText(ad.getHeadline());
            adView.setHeadlineView(tv);
        }

        // The ad's logo only decides whether the logo is shown; the bitmap itself is decoded from
        // the locally cached copy of the mediated asset's icon URL. If decoding returns null, the
        // view keeps its layout image but is still registered.
        if (ad.getLogo() != null) {
            ImageView ivIcon = (ImageView) findViewById(R.id.contentad_logo);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            String url = ggAdView.getNativeMediatedAsset().getIcon();
            String filePath = CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString();
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);

            if (myBitmap != null)
                ivIcon.setImageBitmap(myBitmap);
            adView.setLogoView(ivIcon);
        }

        VideoController vc = ad.getVideoController();

        // Show the media view for video ads, otherwise the cached image.
        if (vc.hasVideoContent()) {
            MediaView mediaView = (MediaView) findViewById(R.id.appContentMedia);
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);
        } else if (ad.getImages() != null && ad.getImages().size() > 0 && ad.getImages().get(0) != null) {
            // Without video, the image view is shown only when the ad has a non-null first image;
            // the bitmap comes from the cached file of the asset's image URL, read through the
            // campaign manager's current mediated view rather than ggAdView.
            ImageView iv = (ImageView) findViewById(R.id.contentad_image);
            iv.setVisibility(View.VISIBLE);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            String url = CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getImage();
            String filePath = CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString();
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);

            if (myBitmap != null)
                iv.setImageBitmap(myBitmap);
            adView.setImageView(iv);
        }

        if (ad.getCallToAction() != null) {
            TextView tv = (TextView) findViewById(R.id.contentad_cta);
            tv.setText(ad.getCallToAction());
            adView.setCallToActionView(tv);
        }

        if (ad.getAdvertiser() != null) {
            TextView tv = (TextView) findViewById(R.id.contentad_advertiser);
            tv.setText(ad.getAdvertiser());
            adView.setAdvertiserView(tv);
        }

        // The description shows the body, or the headline when there is no body; unlike in the
        // app-install layout it is not registered with the ad view, and the null check allows a
        // layout without this view.
        if (ad.getBody() != null) {
            TextView tv = (TextView) findViewById(R.id.contentad_desc);
            if (tv != null) {
                tv.setText(ad.getBody());
            }
        }
        else if (ad.getHeadline() != null) {
            TextView tv = (TextView) findViewById(R.id.contentad_desc);
            if (tv != null) {
                tv.setText(ad.getHeadline());
            }
        }

        // Closing goes through finishActivity so that the fade-out transition is used.
        CloseImageView btnClose = (CloseImageView) findViewById(R.id.content_closeBtn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adview's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(ad);
    }

    /** Displays the App Install Ad layout. */
    private void renderAppInstallLayout(NativeAppInstallAd ad)
    {
        setContentView(R.layout.gg_admob_appinstall);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        NativeAppInstallAdView adView = (NativeAppInstallAdView) findViewById(R.id.admob_appinstall);

        if (ad.getHeadline() != null) {
            TextView tv = (TextView) findViewById(R.id.appinstall_headline);
            tv.setText(ad.getHeadline());
            adView.setHeadlineView(tv);
        }

        // As in the content layout, the ad's icon only gates display, and the bitmap comes from
        // the cached icon file of the mediated asset.
        if (ad.getIcon() != null) {
            ImageView ivIcon = (ImageView) findViewById(R.id.appinstall_icon);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            String url = ggAdView.getNativeMediatedAsset().getIcon();
            String filePath = CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString();
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);

            if (myBitmap != null)
                ivIcon.setImageBitmap(myBitmap);
            adView.setIconView(ivIcon);
        }

        VideoController vc = ad.getVideoController();

        // Show the media view for video ads, otherwise the cached image.
        if (vc.hasVideoContent()) {
            MediaView mediaView = (MediaView) findViewById(R.id.appInstallMedia);
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);
        } else if (ad.getImages() != null && ad.getImages().size() > 0 && ad.getImages().get(0) != null) {
            ImageView iv = (ImageView) findViewById(R.id.appinstall_image);
            iv.setVisibility(View.VISIBLE);

            final BitmapFactory.Options options = new BitmapFactory.Options();
            String url = CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getImage();
            String filePath = CampaignManager.getInstance().getAssetManager().getCachedPath(url).toString();
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);

            if (myBitmap != null)
                iv.setImageBitmap(myBitmap);
            adView.setImageView(iv);
        }

        if (ad.getCallToAction() != null) {
            TextView tv = (TextView) findViewById(R.id.appinstall_cta);
            tv.setText(ad.getCallToAction());
            adView.setCallToActionView(tv);
        }

        // A rating is shown only when it is non-null with a non-zero whole part: 4.5 shows 4.5 of
        // 5 stars, while 0.5 has intValue 0 and leaves the bar unregistered. The value is
        // converted to float through its string form.
        if (ad.getStarRating() != null && ad.getStarRating().intValue() != 0) {
            RatingBar ratingBar = (RatingBar) findViewById(R.id.appinstall_rating);
            ratingBar.setNumStars(5);
            ratingBar.setRating(Float.parseFloat(ad.getStarRating().toString()));
            adView.setStarRatingView(ratingBar);
        }

        // Price and description are registered only when the layout has the matching view.
        if (ad.getPrice() != null) {
            TextView tv = (TextView) findViewById(R.id.appinstall_price);
            if (tv != null) {
                tv.setText(ad.getPrice());
                adView.setPriceView(tv);
            }
        }

        // Body text falls back to the headline, and either way the view is registered as the body
        // view.
        if (ad.getBody() != null) {
            TextView tv = (TextView) findViewById(R.id.appinstall_desc);
            if (tv != null) {
                tv.setText(ad.getBody());
                adView.setBodyView(tv);
            }
        }
        else if (ad.getHeadline() != null) {
            TextView tv = (TextView) findViewById(R.id.appinstall_desc);
            if (tv != null) {
                tv.setText(ad.getHeadline());
                adView.setBodyView(tv);
            }
        }

        if (ad.getStore() != null) {
            TextView tv = (TextView) findViewById(R.id.appinstall_store);
            tv.setText(ad.getStore());
            adView.setStoreView(tv);
        }

        CloseImageView btnClose = (CloseImageView) findViewById(R.id.appinstall_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adview's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(ad);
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Handles changes to the devices configuration such as orientation changes.
     * @param newConfig The new configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // When the activity handles a configuration change itself, the layout is rebuilt for the
        // new configuration with the same ad; passing true keeps a second open signal from being
        // sent.
        selectAndRenderLayout(true);
    }

    /** When the activity is really destroyed, send the close signal */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Skipped for an instance that closed itself in onCreate; otherwise the close signal is
        // sent even if no ad was rendered.
        if(!gcCollected) {
            SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.UII_CLOSE.toString()));
            SignalData type = new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails()));
            SignalData uiiId = new SignalData("unit_id", SignalValue.create(mUnitID));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLOSE, status, type, uiiId);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /** Close the activity with the fade out transition */
    @Override
    public void onBackPressed()
    {
        finishActivity();
    }

    /**
     * Finishes with no enter animation (0) and gg_fade_out as the exit animation.
     */
    public void finishActivity(){
        finish();
        overridePendingTransition(0, R.anim.gg_fade_out);
    }
}
