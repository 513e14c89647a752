/*
 * Base class for ad-network mediators: it turns a partner's ad callbacks into tracker requests,
 * analytics signals and calls on the campaign listener. A subclass loads and caches the partner
 * ad, then calls onGGMediationAdPrepared or onGGMediationFailed. On success the class reports any
 * missing native fields, tells the listener a mediated campaign was found, and passes the mediated
 * asset to TemplatesManager. The listener's final available or unavailable result arrives through
 * the template callbacks. Each later ad event fires the tracker URLs for that event from the
 * mediated asset's tracker config, then sends one signal that carries a status and the partner
 * details.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.requests.TrackerRequest;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.List;

/**
 * Implements the callback side for both the partner adapter and TemplatesManager, so both report
 * into the same object; loading, the ad view and destroy are left to subclasses.
 */
public abstract class MediationBase implements MediationCallback, TemplatesManager.TemplateListener, MediationAdapter {


  private static final String TAG = "MedBase";
  /**
   * Ends with a separator; subclasses put it inside a campaign folder to hold cached native
   * assets.
   */
  public static final String NATIVE_PATH = "native" + File.separator;
  Context context;
  PartnerConfig partnerConfig;
  MediatedCampaignPreparedListener mediatedCampaignPreparedListener;
  /**
   * This object passes itself as the template listener, so the template results come back through
   * onTemplatePreparationSuccess and onTemplatePreparationFailed.
   */
  TemplatesManager templatesManager;

  GGAdView adView;

  public MediationBase(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener mediatedCampaignPreparedListener) {
    this.context = context;
    this.partnerConfig = partnerConfig;
    this.mediatedCampaignPreparedListener = mediatedCampaignPreparedListener;
    this.templatesManager = templatesManager;
  }

  @Override
  public void onGGMediationAdPrepared(PartnerConfig config) {
    // The status, partner and missing-fields data go out together in one GG_PREPARED signal.
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_PREPARED.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    // Collects the empty native fields as a comma-separated list in the fixed order icon, image,
    // title, cta, desc; for example an empty image and CTA give "image,cta", and a complete asset
    // gives an empty string.
    String missing = "";
    NativeMediatedAsset mediatedAsset = partnerConfig.getMediatedAsset();
    if (TextUtils.isEmpty(mediatedAsset.getIcon())) {
      missing = addMissingValue(missing, "icon");
    }
    if (TextUtils.isEmpty(mediatedAsset.getImage())) {
      missing = addMissingValue(missing, "image");
    }
    if (TextUtils.isEmpty(mediatedAsset.getTitle())) {
      missing = addMissingValue(missing, "title");
    }
    if (TextUtils.isEmpty(mediatedAsset.getCTA())) {
      missing = addMissingValue(missing, "cta");
    }
    if (TextUtils.isEmpty(mediatedAsset.getDesc())) {
      missing = addMissingValue(missing, "desc");
    }

    SignalData missingData = new SignalData("missing", SignalValue.create(missing));
    Logger.d(TAG, "Missing values: " + missing);
    // The signal is sent first, then onMediatedCampaignFound, and only then does template
    // preparation start; the final available or unavailable call comes later from the template
    // callbacks.
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_PREPARED, status, partner, missingData);
    mediatedCampaignPreparedListener.onMediatedCampaignFound();
    // Templates are built from the asset of the config argument, while the missing-field check and
    // the trackers read the partnerConfig field.
    templatesManager.prepareTemplates(config.getMediatedAsset(), this);
    /**
     * fire all preparedTrackers
     */
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getPreparedTrackers()) {
      // The prepared trackers are submitted after template preparation has been started, one
      // request per URL.
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }


  }

  @Override
  public void onGGMediationFailed(String reason) {
    // Sends the failure signal with the reason, then fires the failed trackers, and last tells the
    // listener the campaign is unavailable with the same reason.
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_FAILED.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    SignalData error = new SignalData("error", SignalValue.create(reason));
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_FAILED, status, partner, error);
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getFailedTrackers()) {
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }
    mediatedCampaignPreparedListener.onMediatedCampaignUnavailable(reason);
  }


  @Override
  public void onGGAdImpression() {
    // Each lifecycle callback follows the same pattern: submit every tracker URL for the event,
    // then send one signal that holds the status and the partner details.
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getImpressionTrackers()) {
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_IMPRESSION.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_IMPRESSION, status, partner);
  }

  @Override
  public void onGGAdLoaded() {
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getLoadedTrackers()) {
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_LOADED.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_LOADED, status, partner);
  }

  @Override
  public void onGGAdClicked() {
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getClickedTrackers()) {
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_CLICK.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_CLICK, status, partner);
  }

  @Override
  public void onGGAdClosed() {
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getClosedTrackers()) {
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_CLOSED.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_CLOSED, status, partner);
  }

  /**
   * Appends with a comma unless the list is still empty; for example current "icon" and value
   * "title" give "icon,title", and an empty current with "icon" gives "icon".
   */
  private String addMissingValue(String current, String valueToAdd) {
    String output = TextUtils.isEmpty(current) ? valueToAdd : current + "," + valueToAdd;
    Logger.d(TAG, "Adding value: " + valueToAdd + " output: " + output);
    return output;
  }

  @Override
  public void onGGAdLeftApp() {
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getAdleftAppTrackers()) {
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_LEFTAPP.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_LEFTAPP, status, partner);
  }

  @Override
  public void onGGAdOpened() {
    for (String url : partnerConfig.getMediatedAsset().getTrackerConfig().getOpenedTrackers()) {
      TrackerRequest trackerRequest = new TrackerRequest(url, false);
      trackerRequest.submit();
    }
    SignalData status = new SignalData("status", SignalValue.create(RequestConstants.Signals.GG_OPENED.toString()));
    SignalData partner = new SignalData("partner", SignalValue.create(getPartnerDetails()));
    SignalsManager.getInstance().onSignal(RequestConstants.Signals.GG_OPENED, status, partner);
  }

  @Override
  public void onTemplatePreparationSuccess(List<Asset> assets) {
    // Hands the prepared template assets straight to the campaign listener; this is the success
    // end of the prepared flow.
    mediatedCampaignPreparedListener.onMediatedCampaignAvailable(assets);

  }

  @Override
  public void onTemplatePreparationFailed(String reason) {
    // Template failure ends the prepared flow as an unavailable campaign, passing the template
    // reason through unchanged.
    mediatedCampaignPreparedListener.onMediatedCampaignUnavailable(reason);
  }

  /**
   * Returns "partnerName:fillType", using the toString of each value, or an empty string when
   * there is no partnerConfig.
   */
  private String getPartnerDetails() {
    String details = "";
    if (partnerConfig != null) {
      details += partnerConfig.getPartnerName().toString();
      details += ":";
      details += partnerConfig.getFillType().toString();
    }
    return details;
  }


}
