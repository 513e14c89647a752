/*
 * A process-wide singleton that prepares and opens a unit's interactive UI once the campaign is
 * ready. After init registers it as a campaign state listener, onAvailable records each unit's
 * frame configuration by unit id. For every internal web frame it also builds and starts loading
 * one UiiWebView, keyed by the frame URL with its fragment removed. launchUII checks the unit and
 * its prepared view, builds a signal list, then opens the AdMob activity, the S2S activity or
 * redirect, or the web or video activity or redirect, chosen by the active partner and fill type.
 * Each path reports a click signal. onUnavailable, and the start of each onAvailable, stop and
 * drop every prepared view.
 */
package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.video.GGVideoActivity;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.campaign.uii.web.UiiWebView;
import com.greedygame.android.core.campaign.units.FrameConfiguration;
import com.greedygame.android.core.campaign.units.UnitData;
import com.greedygame.android.core.helper.UrlHelper;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.network.MacroHelper;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiiManager implements CampaignStateListener {
    private static final String EXTERNAL_WEBVIEW_PACKAGE = "com.google.android.webview";
    private static final String DEFAULT_WEBVIEW_PACKAGE = "com.android.webview.chromium";
    private static final String TAG = "UiiMngr";
    /**
     * Keyed by unit id and filled only in onAvailable. launchGGUII reads it, so a unit that is
     * absent here cannot open a web or video UI.
     */
    private HashMap<String, FrameConfiguration> mFrameConfigurationMap = new HashMap<>();
    /**
     * Keyed by the URL-without-fragment value, not by unit id. Units whose URLs give the same key
     * share one web view.
     */
    private HashMap<String, UiiWebView> mWindowUnitMap = new HashMap<>();
    /**
     * These three fields stay null until init runs. onAvailable and every launch path dereference
     * them.
     */
    private Context mContext;
    private CampaignManager mCampaignManager;
    private SharedPrefHelper mSharedPrefHelper;

    @Override
    public void onFound() {

    }

    @Override
    public void onProceed() {

    }

    @Override
    public void onAvailable(String id) {
        // Clears before loading, so frames and views from the last campaign never mix with the new
        // one. Old views have their loading stopped first.
        clearPreviousCampaign();
        List<Asset> assets = mCampaignManager.getActiveCampaign().getAssetsList();
        SignalValue timeStampValue = SignalValue.create(System.currentTimeMillis());
        SignalsManager.getInstance().addProperty(SignalsManager.Property.UII_LOAD_TIMESTAMP, timeStampValue);
        for (Asset asset : assets) {
            UnitData unitData = asset.getUnitData();
            // Units without a frame configuration are skipped entirely and get no map entry.
            if (unitData.getFrameConfiguration() != null) {
                // Stored before loading, so the unit keeps its configuration even when
                // loadWebFrames throws.
                mFrameConfigurationMap.put(unitData.getId(), unitData.getFrameConfiguration());
                try {
                    loadWebFrames(unitData.getId(), unitData.getFrameConfiguration());
                } catch (Exception | Error e) {
                    if (GreedyConfiguration.getCrashReporter() != null) {
                        // The report carries the id of the campaign under download, which is read
                        // from the CampaignManager singleton rather than mCampaignManager.
                        GreedyConfiguration.getCrashReporter().crash(e, false, TAG,
                                CampaignManager.getInstance().getCampaignUnderDownload().getId());
                    }
                }
            }
        }
    }

    /**
     * Errors leave both maps as they are; only onAvailable and onUnavailable clear them.
     */
    @Override
    public void onError(String error) {

    }

    @Override
    public void onUnavailable() {
        clearPreviousCampaign();
    }

    private void clearPreviousCampaign() {
        mFrameConfigurationMap.clear();
        for (Map.Entry<String, UiiWebView> entry : mWindowUnitMap.entrySet()) {
            UiiWebView value = entry.getValue();
            value.stopLoading();
        }

        mWindowUnitMap.clear();
    }

    /**
     * Private, so the holder class creates the only instance. The JVM builds it lazily and once,
     * on first class initialization.
     */
    private UiiManager() {
    }

    public static UiiManager getInstance() {
        return SingleTonHelper.INSTANCE;
    }

    /**
     * Must run before any campaign event or launch. Each call registers this singleton with the
     * given manager again.
     */
    public void init(Context context, CampaignManager campaignManager, SharedPrefHelper sharedPrefHelper) {
        mContext = context;
        mCampaignManager = campaignManager;
        mCampaignManager.addStateChangeListener(this);
        mSharedPrefHelper = sharedPrefHelper;
    }

    private FrameConfiguration getFrameConfiguration(String unitID) {
        return mFrameConfigurationMap.get(unitID);
    }

    /**
     * Synchronized on the singleton, the same monitor as getEngagementWebView, so these two never
     * touch the view map at the same time.
     */
    private synchronized void loadWebFrames(String unitId, FrameConfiguration frameConfiguration) {

        // Only internal web frames are preloaded. External URLs are sent to UrlHelper.redirect at
        // launch instead.
        if (frameConfiguration.getType() != FrameConfiguration.FrameType.WEB || UrlHelper.isExternal(frameConfiguration.getUrl()))
            return;

        String url = frameConfiguration.getUrl();
        String urlWithoutHash = null;

        try {
            urlWithoutHash = UrlHelper.getUrlWithoutFragment(url);
        } catch (URISyntaxException e) {
            Logger.d(TAG, "[ERROR] Url exception " + e.getMessage());
        }

        // A URL already present reuses the existing view. That view was built with the unitId of
        // the first unit to load it.
        if (!mWindowUnitMap.containsKey(urlWithoutHash)) {
            Logger.d(TAG, "New WebFrame created xfor url " + urlWithoutHash);

            UiiWebView uiiWebView = new UiiWebView.Builder(mContext)
                    .campaignManager(mCampaignManager)
                    .sharedPref(mSharedPrefHelper)
                    .unitId(unitId).build();
            // Macros are applied only to the URL that gets loaded. The map key comes from the raw
            // URL.
            url = MacroHelper.applyMacros(url);
            uiiWebView.loadEngagementUrl(url);
            uiiWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mWindowUnitMap.put(urlWithoutHash, uiiWebView);

        }
    }

    private boolean isPackageExists(String targetPackage) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            Logger.d(TAG, "Package available: " + targetPackage);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, "[ERROR] Package not available: " + targetPackage);
            return false;
        }
    }

    /**
     * Returns null when no view was preloaded for the URL. For a shared view it reassigns the unit
     * id to the caller's unit, so the view reports for the unit that was launched last.
     */
    public synchronized UiiWebView getEngagementWebView(String unitId, FrameConfiguration frameConfiguration) {

        String url = frameConfiguration.getUrl();
        String urlWithoutHash = null;
        UiiWebView uiiWebView = null;

        try {
            urlWithoutHash = UrlHelper.getUrlWithoutFragment(url);
        } catch (URISyntaxException e) {
            Logger.d(TAG, "[ERROR] Uri exception " + e.getMessage());
        }

        if (mWindowUnitMap.containsKey(urlWithoutHash)) {
            Logger.d(TAG, "Returning Already created WebFrame for url " + urlWithoutHash);
            uiiWebView = mWindowUnitMap.get(urlWithoutHash);
            uiiWebView.setUnitID(unitId);
        }

        return uiiWebView;
    }

    /**
     * Launches the UII that belongs to the particular unit. The various scenarios handled
     * to launch the UII are :
     * 1. If the partner is Admob and the fill type is SDK then Admob UII is launched.
     * 2. If the fill type is S2S, then s2s UII is launched.
     * 3. default greedygame UII the calls are made here.
     *
     * @param unitId ID of the unit the UII belongs to.
     */
    public void show(String unitId) {
        Logger.d(TAG, "ShowUII Called for " + unitId);
        launchUII(unitId);
    }

    public void launchUII(String unitId) {
        // Stops on devices older than API level 14.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Logger.e(TAG, "FloatUnitLayout cannot be initialized in an unsupported SDK version");
            return;
        }

        if (TextUtils.isEmpty(unitId)) {
            Logger.d(TAG, "[ERROR] Show uii called with empty unit id");
            return;
        }
        // A missing campaign and a missing asset for the unit both stop the launch. Only the log
        // text differs.
        if (!CampaignManager.getInstance().hasCampaign()) {
            Logger.e(TAG, "FloatUnitLayout cannot be initialized because campaign is not in available state");
            return;
        } else if (CampaignManager.getInstance().getAsset(unitId) == null) {
            Logger.d(TAG, "[ERROR] Asset not available for unit: " + unitId);
            return;
        }

        // Read through mCampaignManager from init, while the checks above use
        // CampaignManager.getInstance().
        FrameConfiguration frameConfiguration = mCampaignManager.getAsset(unitId).getUnitData().getFrameConfiguration();

        if (frameConfiguration == null) {
            // Only logged; launching continues without a frame configuration
            Logger.d(TAG, "[ERROR] FrameConfiguration is null");
        } else {
            UiiWebView uiiWebView = getInstance().getEngagementWebView(unitId, frameConfiguration);

            // A web frame needs its preloaded view; launching before onAvailable has built it
            // would show nothing. An external URL has none: it is redirected.
            if (frameConfiguration.getType() == FrameConfiguration.FrameType.WEB && uiiWebView == null
                    && !UrlHelper.isExternal(frameConfiguration.getUrl())) {
                Logger.d(TAG, "[ERROR] Engagement Uii not ready to show for web UII");
                return;
            }
        }

        // The same list is passed into the chosen launch path. That path appends a partner entry
        // before sending it.
        List<SignalData> signalDatas = new ArrayList<>();
        SignalValue unitIdValue = SignalValue.create(unitId);
        SignalData unitIdSignal = new SignalData("unit_id", unitIdValue);
        signalDatas.add(unitIdSignal);


        long shownTimeStamp = CampaignManager.getInstance().getUnitShownTime(unitId);
        long now = System.currentTimeMillis();
        // A stored time of 0 means the unit has no shown time, so the entry is left out. For
        // example, shown at 10000 and now 12500 gives 2500 ms.
        if (shownTimeStamp != 0) {
            long timeSinceShown = now - shownTimeStamp;
            SignalValue timeSinceShownValue = SignalValue.create(timeSinceShown);
            signalDatas.add(new SignalData("time_since_unit_shown", timeSinceShownValue));
        }

        // The order matters: AdMob with SDK fill is tested first, then any S2S fill whatever the
        // partner, and everything else falls back to the own UI.
        if (CampaignManager.getInstance().getActivePartner() == RequestConstants.MediationPartner.ADMOB &&
                CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.SDK) {
            //Launching admob webview
            launchAdmobUII(unitId, signalDatas);
        } else if (CampaignManager.getInstance().getActiveAdFillType() == RequestConstants.AdFillType.S2S) {
            //Launching S2S webview.
            launchS2SUII(unitId, signalDatas);

        } else {
            launchGGUII(unitId, signalDatas);
        }
    }

    private void launchAdmobUII(String unitId, List<SignalData> signalDatas) {
        Intent intent = new Intent(mContext, GGAdMobActivity.class);
        intent.putExtra("id", unitId);
        // Android requires this flag when an activity is started from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        signalDatas.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
        // UNIT_CLICK is sent after the activity is requested, with the partner details attached.
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDatas.toArray(new SignalData[signalDatas.size()]));
    }

    private void launchS2SUII(String unitId, List<SignalData> signalDatas) {
        //UII openings signal for s2s unit based on partner
        signalDatas.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
        // UNIT_CLICK is sent before the redirect decision, so an external redirect reports both
        // UNIT_CLICK and then UII_CLICK with the same entries.
        SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDatas.toArray(new SignalData[signalDatas.size()]));

        // The target comes from the mediated ad's native asset, not from the unit's frame
        // configuration.
        String url = CampaignManager.getInstance().getMediatedAdView().getNativeMediatedAsset().getRedirectionUrl();
        if (UrlHelper.isExternal(url)) {

            //UII click signal
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, signalDatas.toArray(new SignalData[signalDatas.size()]));

            Logger.d(TAG, "Float Ad GGAdClick external redirect.");
            UrlHelper.redirect(mContext, url);
        } else {
            Intent intent = new Intent(mContext, GGS2SActivity.class);
            intent.putExtra("id", unitId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private void launchGGUII(String unitId, List<SignalData> signalDatas) {
        FrameConfiguration frameConfiguration = getFrameConfiguration(unitId);
        // Uses the map filled in onAvailable. A unit without an entry returns here and sends no
        // signal.
        if (frameConfiguration == null) {
            Logger.d(TAG, "Valid FrameConfiguration not available for unit id: " + unitId);
            return;
        }
        Logger.d(TAG, "Frame type to be launched: " + frameConfiguration.getType().toString());
        // An external web URL is redirected and reports UII_CLICK; it does not report UNIT_CLICK.
        if (frameConfiguration.getType() == FrameConfiguration.FrameType.WEB && UrlHelper.isExternal(frameConfiguration.getUrl())) {
            //UII click signal
            signalDatas.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UII_CLICK, signalDatas.toArray(new SignalData[signalDatas.size()]));

            Logger.d(TAG, "Float Ad GGAdClick external redirect.");
            UrlHelper.redirect(mContext, frameConfiguration.getUrl());
        } else if (frameConfiguration.getType() == FrameConfiguration.FrameType.WEB) {
            Intent intent = new Intent(mContext, GGWebActivity.class);
            // The configuration travels as an intent extra, and the unit id lets the activity find
            // its unit.
            intent.putExtra("frames", frameConfiguration);
            intent.putExtra("id", unitId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            //UII openings signal
            signalDatas.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDatas.toArray(new SignalData[signalDatas.size()]));
        } else if (frameConfiguration.getType() == FrameConfiguration.FrameType.VIDEO) {
            Intent intent = new Intent(mContext, GGVideoActivity.class);
            intent.putExtra("frames", frameConfiguration);
            intent.putExtra("id", unitId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            //UII openings signal
            signalDatas.add(new SignalData("partner", SignalValue.create(CampaignManager.getInstance().getActivePartnerDetails())));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.UNIT_CLICK, signalDatas.toArray(new SignalData[signalDatas.size()]));
        }
    }

    /**
     * Holder class for the lazily created singleton, referenced only by getInstance.
     */
    private static final class SingleTonHelper {
        private static final UiiManager INSTANCE = new UiiManager();
    }
}
