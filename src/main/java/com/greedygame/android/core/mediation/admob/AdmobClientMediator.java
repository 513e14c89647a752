/*
 * Mediates AdMob native ads for the mediation base. loadAd checks that AdMob services are
 * available, initializes MobileAds with the partner app id, and requests either an app-install or
 * a content native ad for the partner placement. Whichever ad arrives is kept, and its text and
 * image URLs are copied into the partner's mediated asset. The image and icon are then downloaded
 * into a native folder under the campaign that is being downloaded. A successful cache calls
 * onGGMediationAdPrepared; a failed cache, a failed load or missing services call
 * onGGMediationFailed. The AdListener forwards click, close, left-app, impression, loaded and
 * opened events to the matching base callbacks. getAdView wraps the stored ad with its asset, and
 * destroyAd releases it.
 */
package com.greedygame.android.core.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.PartnerConfig;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AdmobClientMediator extends MediationBase {

  private static final String TAG = "MedAdpt";
  /**
   * Holds the same config and context that are passed to the base constructor.
   */
  PartnerConfig partnerConfig;
  /**
   * Set by the matching loaded listener and read by getAdView and destroyAd.
   */
  NativeAppInstallAd nativeAppInstallAd;
  NativeContentAd nativeContentAd;

  Context context;

  public AdmobClientMediator(Context context, TemplatesManager templatesManager, PartnerConfig partnerConfig, MediatedCampaignPreparedListener mediatedCampaignPreparedListener) {
    super(context, templatesManager, partnerConfig, mediatedCampaignPreparedListener);
    this.partnerConfig = partnerConfig;
    this.context = context;
  }

  @Override
  public void initializeMediation() {

  }

  @Override
  public void loadAd() {
    // Without AdMob services the load fails at once, and no request is built.
    if (!PlayHelper.isAdMobServicesAvailable()) {
      onGGMediationFailed("Admob sdk not found");
    } else {

      // The SDK is initialized with the partner app id, and the loader is keyed by the partner
      // placement id.
      MobileAds.initialize(context, partnerConfig.getAppId());
      AdLoader adLoader = new AdLoader.Builder(context, partnerConfig.getPlacementId())
          .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
              Logger.d(TAG, "app install ad loaded");
              // Stored so getAdView can wrap this ad and destroyAd can release it.
              nativeAppInstallAd = appInstallAd;
              // Each field is copied only when AdMob supplies it; otherwise the asset keeps
              // whatever value it already had.
              if (appInstallAd.getCallToAction() != null) {
                partnerConfig.getMediatedAsset().setCTA(appInstallAd.getCallToAction().toString());
              }
              if (appInstallAd.getBody() != null) {
                partnerConfig.getMediatedAsset().setDesc(appInstallAd.getBody().toString());
              }
              if (appInstallAd.getHeadline() != null) {
                partnerConfig.getMediatedAsset().setTitle(appInstallAd.getHeadline().toString());
              }
              // Only the first image is used.
              if (appInstallAd.getImages() != null
                  && appInstallAd.getImages().size() > 0
                  && appInstallAd.getImages().get(0) != null) {
                partnerConfig.getMediatedAsset().setImage(appInstallAd.getImages().get(0).getUri().toString());
              }
              if (appInstallAd.getIcon() != null) {
                partnerConfig.getMediatedAsset().setIcon(appInstallAd.getIcon().getUri().toString());
              }
              // The image URL is always the first entry; the icon is added only when it is not
              // empty, so the list holds one or two URLs.
              List<String> assetUrls = new ArrayList<>();
              assetUrls.add(partnerConfig.getMediatedAsset().getImage());
              if (!TextUtils.isEmpty(partnerConfig.getMediatedAsset().getIcon())) {

                assetUrls.add(partnerConfig.getMediatedAsset().getIcon());
              } else {
                Logger.d(TAG, "[ERROR] Icon image not available");
              }
              // Builds the campaign id, a separator, NATIVE_PATH and another separator; for
              // campaign id c1 on Android this gives "c1/native//".
              String cachePath = CampaignManager.getInstance().getCampaignUnderDownload().getId()
                  + File.separator
                  + NATIVE_PATH
                  + File.separator;
              /**
               * Download assets for mediated campaign
               */
              CampaignManager.getInstance().getAssetManager().downloadAssets(assetUrls, cachePath, new AssetManager.CacheListener() {
                // A cache success starts the base prepared flow: the missing-field signal, the
                // listener notice, template preparation and the prepared trackers.
                @Override
                public void onAssetsCacheSuccess() {
                  onGGMediationAdPrepared(partnerConfig);
                  Logger.d(TAG, "Asset cache success");
                }

                @Override
                public void onAssetsCacheFailed(@NonNull String reason) {
                  // The listener gets a fixed reason; the cache failure's own reason is only
                  // logged.
                  onGGMediationFailed("admob asset cache failed");
                  Logger.d(TAG, "Asset cache failed: " + reason);
                }
              });

            }
          })
          .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
              // Fills the asset in the same way as the app-install path, except that the content
              // ad's logo is used as the icon.
              Logger.d(TAG, "content ad loaded");
              nativeContentAd = contentAd;
              if (contentAd.getCallToAction() != null) {
                partnerConfig.getMediatedAsset().setCTA(contentAd.getCallToAction().toString());
              }
              if (contentAd.getBody() != null) {
                partnerConfig.getMediatedAsset().setDesc(contentAd.getBody().toString());
              }
              if (contentAd.getHeadline() != null) {
                partnerConfig.getMediatedAsset().setTitle(contentAd.getHeadline().toString());
              }
              if (contentAd.getImages() != null
                  && contentAd.getImages().size() > 0
                  && contentAd.getImages().get(0) != null) {
                partnerConfig.getMediatedAsset().setImage(contentAd.getImages().get(0).getUri().toString());
              }
              if (contentAd.getLogo() != null) {
                // Content ads provide a logo and not an icon, so the logo URL fills the icon
                // field.
                partnerConfig.getMediatedAsset().setIcon(contentAd.getLogo().getUri().toString());
              }
              List<String> assetUrls = new ArrayList<>();
              assetUrls.add(partnerConfig.getMediatedAsset().getImage());
              if (!TextUtils.isEmpty(partnerConfig.getMediatedAsset().getIcon())) {
                assetUrls.add(partnerConfig.getMediatedAsset().getIcon());
                Logger.d(TAG, "Icon image available");
              } else {
                Logger.d(TAG, "[ERROR] Icon image not available");
              }
              String cachePath = CampaignManager.getInstance().getCampaignUnderDownload().getId()
                  + File.separator
                  + NATIVE_PATH
                  + File.separator;
              /**
               * Download assets for mediated campaign
               */
              CampaignManager.getInstance().getAssetManager().downloadAssets(assetUrls, cachePath, new AssetManager.CacheListener() {
                @Override
                public void onAssetsCacheSuccess() {
                  Logger.d(TAG, "Asset cache success");
                  onGGMediationAdPrepared(partnerConfig);
                }

                @Override
                public void onAssetsCacheFailed(@NonNull String reason) {
                  Logger.d(TAG, "Asset cache failed: " + reason);
                  onGGMediationFailed("admob asset cache failed");
                }
              });


            }
          }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
              // Besides the base click trackers and the GG_CLICK signal, a click also sends a
              // UII_CLICK signal.
              onGGAdClicked();
              SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK);
            }

            @Override
            public void onAdClosed() {
              onGGAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
              onGGAdLeftApp();
            }

            @Override
            public void onAdImpression() {
              onGGAdImpression();
            }

            @Override
            public void onAdLoaded() {
              onGGAdLoaded();
            }

            @Override
            public void onAdOpened() {
              onGGAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
              // The error code is only logged; the failure is reported with a fixed reason.
              Logger.d(TAG, "Ad load failed: " + errorCode);
              onGGMediationFailed("Admob ad load failed");

            }
          })
          .withNativeAdOptions(new NativeAdOptions.Builder()
              .setReturnUrlsForImageAssets(true)
              .setImageOrientation(2)
              .setAdChoicesPlacement(3)
              .build())
          .build();
      // The result arrives later through the listeners above, never as a return value from this
      // call.
      adLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

  }

  @Override
  public GGAdView getAdView() {
    // A content ad is preferred when both have been stored; the result is null if neither has
    // loaded.
    GGAdView ggAdView = null;
    if (nativeContentAd != null) {
      ggAdView = new GGAdView<>(nativeContentAd, partnerConfig.getMediatedAsset());
    } else if (nativeAppInstallAd != null) {
      ggAdView = new GGAdView<>(nativeAppInstallAd, partnerConfig.getMediatedAsset());
    }

    return ggAdView;
  }

  @Override
  public void destroyAd() {
    // Destroys whichever of the two ads has been stored; either one may be absent.
    if (nativeContentAd != null) {
      nativeContentAd.destroy();
    }
    if (nativeAppInstallAd != null) {
      nativeAppInstallAd.destroy();
    }
  }
}
