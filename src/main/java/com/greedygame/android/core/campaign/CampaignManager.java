/*
 * Runs one ad campaign at a time through a single shared CampaignManager, from the init request to
 * an available or unavailable outcome, and reports each stage to weakly held listeners, to
 * JavaProxy and to the signal manager. prepareCampaign submits an InitRequest, and both of its
 * callbacks pass a Campaign to setCampaign. setCampaign routes it to a direct asset download
 * through AssetManager, to the GGS2SMediator, or to the AdmobClientMediator. Those report back
 * through the SessionCacheListener or MediatedCampaignPreparedListener callbacks, which end in
 * activateCampaign or dispatchCampaignNotAvailable. A wait timer and both outcomes share a
 * once-per-campaign proceed step. init(Builder) must run first, because the asset and signal
 * managers are only set there.
 */
package com.greedygame.android.core.campaign;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.greedygame.android.JavaProxy;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.FileUtils;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.beacons.BeaconManager;
import com.greedygame.android.core.debugwindow.DebugWindow;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.mediation.GGAdView;
import com.greedygame.android.core.mediation.MediatedCampaignPreparedListener;
import com.greedygame.android.core.mediation.MediationBase;
import com.greedygame.android.core.mediation.admob.AdmobClientMediator;
import com.greedygame.android.core.mediation.greedygame.GGS2SMediator;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.network.requests.InitListener;
import com.greedygame.android.core.network.requests.InitRequest;
import com.greedygame.android.core.reporting.signals.ISignalManager;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The type Campaign manager.
 */
public class CampaignManager implements MediatedCampaignPreparedListener, AssetManager.SessionCacheListener {
    private static final String TAG = "CmpMngr";
    /**
     * The constant UNITS_PATH_PREFIX.
     */
    public static final String UNITS_PATH_PREFIX = "greedygame";
    /**
     * The constant UNITS_PATH_SUFFIX.
     */
    public static final String UNITS_PATH_SUFFIX = "units";

    /**
     * Listeners are held through WeakReferences, so the singleton never keeps them alive and
     * callers must hold their own strong reference. Each dispatch loop iterates a copy of the list
     * and skips references that have been cleared.
     */
    private List<WeakReference<CampaignStateListener>> mStateListenerList = new CopyOnWriteArrayList<>();

    private ISignalManager mSignalManager;
    private BeaconListener mBeaconListener = null;
    private Context mContext;
    /**
     * Starts as NOT_AVAILABLE so that the first prepareCampaign goes ahead. prepareCampaign sets
     * INITIALIZED, dispatchCampaignFound sets FOUND and setupGGNormalAds sets DOWNLOADING.
     * AVAILABLE and NOT_AVAILABLE are end states that last until the next prepareCampaign.
     */
    private CampaignState mState = CampaignState.NOT_AVAILABLE;
    private TrackerManager mTrackerManager;
    /**
     * Makes the proceed callbacks fire at most once per campaign. setCampaign resets it.
     */
    private volatile boolean isProceedCalled = false;
    /**
     * setCampaign resets this flag and onAssetsCacheFailed sets it.
     */
    private volatile boolean isUnAvailableSignalSent = false;
    private CampaignImpressionListener mCampaignImpressionListener;
    private RefreshManager.SdkOnPreparedListener onSdkPreparedListener;
    private TemplatesManager mTemplatesManager;

    private List<WeakReference<CampaignProgressListener>> mProgressListenerList = new CopyOnWriteArrayList<>();
    /**
     * setCampaign replaces this campaign at once. mActiveCampaign only takes its value when an
     * available or unavailable dispatch promotes it, so the getters for the active campaign keep
     * returning the previous campaign while a new one is processed.
     */
    private Campaign mCampaignUnderDownload;
    private Campaign mActiveCampaign;
    private SDKHelper mSDKHelper;
    /**
     * Counts every asset of a directly downloaded campaign, including ones already cached.
     * publishProgress uses it as the divisor.
     */
    private int mUnitTotalCount;
    private int mUnitDownloadCount;
    private AssetManager mAssetManager;
    /**
     * Maps a unit id to the time in milliseconds when getPath last returned an existing file for
     * it. setCampaign clears it for each new campaign.
     */
    private ConcurrentHashMap<String, Long> mUnitShownMap = new ConcurrentHashMap<>();
    private String mSessionId;
    /**
     * Holds the mediator of the current campaign. It is destroyed before a replacement is created
     * and also when the campaign becomes unavailable.
     */
    private MediationBase mediationBase;

    private enum CampaignState {
        INITIALIZED, FOUND, DOWNLOADING, AVAILABLE, NOT_AVAILABLE
    }

    // constructors

    private CampaignManager() {
        // To Prevent other classes(except builder) from creating a new object
    }

    /**
     * Helper method to get the instance of Campaign Manager.
     *
     * @return the instance
     */
    public static CampaignManager getInstance() {
        // The instance lives in a holder class, so it is created when getInstance is first called,
        // and class initialisation makes that creation happen once.
        return SingleTonHelper.INSTANCE;
    }


    /**
     * Builder.build calls this on the shared instance. Calling it again replaces every dependency
     * and creates a new AssetManager on the same singleton.
     */
    public void init(Builder builder) {
        mContext = builder.mContext;
        mSDKHelper = builder.mSDKHelper;
        mBeaconListener = builder.mBeaconManager;
        mSignalManager = builder.mSignalsManager;

        // The asset path is the relative prefix and a separator, for example "greedygame/" on
        // Android. Cached files therefore group under the same directory that
        // clearIfCampaignUpdate scans.
        mAssetManager = new AssetManager.Builder()
                .volleyMan(builder.mVolleyMan)
                .assetPath(getCampaignUnderDownloadBasePath())
                .build();
    }

    public void setTemplatesManager(TemplatesManager templatesManager) {
        mTemplatesManager = templatesManager;
    }

    @Override
    public void assetCount(String sessionId, int count, int total) {
        // Only the count is kept. The total parameter is ignored and publishProgress divides by
        // mUnitTotalCount, so 3 downloaded of 4 gives 75.
        mUnitDownloadCount = count;
        publishProgress();
    }

    @Override
    public void onAssetsCacheSuccess(String sessionId) {
        // Download of a campaign success
        Logger.d(TAG, "Download of campaign success: with sessionID" + sessionId);
        // The callback counts as current only when both session ids are non-empty and equal, or
        // when both are empty. A success for session "a" that arrives while session "b" is
        // downloading is ignored.
        if ((!TextUtils.isEmpty(sessionId) &&
                !TextUtils.isEmpty(mCampaignUnderDownload.getSessionId()) &&
                mCampaignUnderDownload.getSessionId().equals(sessionId))
                ||
                (TextUtils.isEmpty(mCampaignUnderDownload.getSessionId()) && TextUtils.isEmpty(sessionId))) {
            // If the campaign has already gone AVAILABLE or NOT_AVAILABLE, for example after a
            // failed unit, a late success leaves it unchanged.
            if (mState.equals(CampaignState.DOWNLOADING)) {
                // This will be triggered only when the current campaign is still downloading. Otherwise the campaign becomes inactive

                for (Asset asset : mCampaignUnderDownload.getAssetsList()) {
                    URL creativeUrl = asset.getUnitData().getCreativeUrl();
                    if (creativeUrl != null) {
                        // A local path is set only when the cache returns a non-empty path for the
                        // creative URL. An asset with a null creative URL keeps whatever local
                        // path it had.
                        String path = mAssetManager.getCachedPath(creativeUrl.toString()).toString();
                        if (!path.isEmpty()) {
                            asset.setLocalPath(mAssetManager.getCachedPath(asset.getUnitData().getCreativeUrl().toString()));
                        }
                    }
                }
                // activateCampaign promotes the campaign to active before activateBeacons runs, so
                // the beacons are read from the new campaign and not from the old one.
                activateCampaign();
                activateBeacons();
            } else {
                Logger.d(TAG, "DownloadSuccess returned for an earlier campaign session id. Campaign Available check not performed.");
            }
        } else {
            Logger.d(TAG, "DownloadSuccess returned for an earlier campaign session id. Campaign Available check not performed.");
        }

    }

    @Override
    public void onAssetsCacheFailed(String sessionId, String failedUrl, @NonNull String errorMessage) {
        // Builds the signal payload: an error entry now, a unit_id entry below, and later a
        // "reason" entry added by dispatchCampaignNotAvailable.
        List<SignalData> signalData = new ArrayList<>();
        if (!TextUtils.isEmpty(errorMessage)) {
            SignalData data = new SignalData("error", SignalValue.create(errorMessage));
            signalData.add(data);
            Logger.d(TAG, "[ERROR] VolleyError while downloading the campaign " + errorMessage);
        } else {
            SignalData data = new SignalData("error", SignalValue.create("Not able to download with null error"));
            signalData.add(data);
            Logger.d(TAG, "[ERROR] VolleyError while downloading the campaign with null error");
        }

        // Stays empty when no asset's creative URL matches failedUrl, and that empty id is still
        // sent as unit_id.
        String failedUnitId = "";
        for (Asset asset : mCampaignUnderDownload.getAssetsList()) {
            if (asset.getUnitData().getCreativeUrl() != null
                    && failedUrl.equals(asset.getUnitData().getCreativeUrl().toString())) {
                failedUnitId = asset.getUnitData().getId();
                break;
            }
        }
        SignalValue unitIdValue = SignalValue.create(failedUnitId);
        SignalData unitIdData = new SignalData("unit_id", unitIdValue);
        signalData.add(unitIdData);

        // Stricter than the success check. Empty session ids never lead to unavailable here, and
        // the state must still be FOUND or DOWNLOADING. A second failure of the same campaign is
        // therefore dropped once it has become NOT_AVAILABLE.
        if ((!TextUtils.isEmpty(sessionId) &&
                !TextUtils.isEmpty(mCampaignUnderDownload.getSessionId()) &&
                mCampaignUnderDownload.getSessionId().equals(sessionId))
                &&
                (mState.equals(CampaignState.FOUND) || mState.equals(CampaignState.DOWNLOADING))) {
            Logger.d(TAG, "DownloadError in the same campaign session. So moving on with campaign unavailable.");
            // The empty-message case still reaches the dispatcher, which replaces an empty reason
            // with a default.
            dispatchCampaignNotAvailable(errorMessage, signalData);
        } else {
            Logger.d(TAG, "DownloadError from a different campaign session. So not giving unavailable callback.");
        }
        if (!isUnAvailableSignalSent) {
            isUnAvailableSignalSent = true;
        }

    }

    // Methods

    /**
     * Public method to trigger the CampaignManager to start processing of the campaign.
     */
    public synchronized void prepareCampaign() {
        // Prevents a second init request while one is pending or a campaign is being prepared.
        // From AVAILABLE or NOT_AVAILABLE a new request replaces the current campaign.
        if (mState == CampaignState.INITIALIZED || mState == CampaignState.FOUND || mState == CampaignState.DOWNLOADING) {
            // We already got the campaign or is in the process of downloading
            // So, we will not initiate another request
            return;
        }

        // The prepared listener is told before the request is built and submitted.
        if (onSdkPreparedListener != null) {
            onSdkPreparedListener.onPrepared();
        }

        InitRequest initRequest = new InitRequest(new InitListener() {
            @Override
            public void onSuccess(String response) {
                // Got the proper ads json. Start the campaign.
                Logger.d(TAG, "Init success");
                // The response is parsed into a Campaign and routed by setCampaign, which decides
                // among download, mediation and unavailable.
                setCampaign(new Campaign(response));
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.d(TAG, "[ERROR] Init request failed");
                // A Campaign built from an empty response still goes through setCampaign's
                // routing. The error signal below goes through the SignalsManager singleton and
                // not through mSignalManager.
                setCampaign(new Campaign(""));
                // We are counting the error of Campaign here and firing the unavailable + beacon.
                String message = "Init request failed with volley error : " + volleyError.getMessage();
                SignalData signalData = new SignalData("error", SignalValue.create(message));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);
            }
        });

        // Set before submit. Because the method is synchronized, a callback on another thread
        // waits for this lock in setCampaign and then finds INITIALIZED already set.
        mState = CampaignState.INITIALIZED;
        initRequest.submit();
    }

    // State handling


    private synchronized void dispatchCampaignFound() {
        // Marks FOUND, which is one of the states that still allow proceed, and records the found
        // timestamp as a signal property before the listeners run.
        mState = CampaignState.FOUND;
        DebugWindow.log("Campaign Found: " + mCampaignUnderDownload.getId());
        long campaignFoundTs = System.currentTimeMillis();
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_FOUND_TIMESTAMP, SignalValue.create(campaignFoundTs));
        if (mStateListenerList != null) {
            Logger.i(TAG, "Campaign " + mCampaignUnderDownload.getId() + " found.");
            if (Logger.DEBUG) {
                Toast.makeText(mContext, "Campaign " + mCampaignUnderDownload.getId() + " found", Toast.LENGTH_SHORT).show();
            }
            // Iterating over a copy lets a listener add or remove listeners inside its callback
            // without disturbing the loop.
            for (WeakReference<CampaignStateListener> callback : new ArrayList<>(mStateListenerList)) {
                if (callback.get() != null) {
                    callback.get().onFound();
                }
            }
            // An UnsatisfiedLinkError from JavaProxy is caught and logged, so a missing binding
            // cannot break the dispatch.
            try {
                JavaProxy.onFound();
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onFound method not available.");
            }
        }
    }

    /**
     * Acts only in INITIALIZED, FOUND or DOWNLOADING, and then sets the flag in every case. If the
     * wait timer fires during DOWNLOADING, proceed goes out then, and the later call from
     * dispatchCampaignAvailable does nothing. A call made after an end state blocks proceed until
     * setCampaign runs again.
     */
    private synchronized void dispatchCampaignProceed() {
        if (!isProceedCalled) {
            if (mState.equals(CampaignState.INITIALIZED) ||
                    mState.equals(CampaignState.FOUND) || mState.equals(CampaignState.DOWNLOADING)) {
                if (mStateListenerList != null) {
                    // Reports how many units had downloaded when proceed fired, for example 2 of 5
                    // when the wait timer cuts the download short.
                    SignalData unitsDownloaded = new SignalData("units_downloaded", SignalValue.create(mUnitDownloadCount));
                    SignalData totalCount = new SignalData("total_units", SignalValue.create(mUnitTotalCount));

                    mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_PROCEED, unitsDownloaded, totalCount);
                    Logger.i(TAG, "dispatching campaign Proceed");
                    DebugWindow.log("Campaign Proceed");

                    for (WeakReference<CampaignStateListener> callback : new ArrayList<>(mStateListenerList)) {
                        if (callback.get() != null) {
                            callback.get().onProceed();
                        }
                    }
                }
                try {
                    JavaProxy.onProceed();
                } catch (UnsatisfiedLinkError e) {
                    Logger.d(TAG, "[ERROR] onProceed method not available.");
                }
            }
        }
        isProceedCalled = true;
    }

    /**
     * Does nothing when the state is already NOT_AVAILABLE, so repeated failures of one campaign
     * signal and notify once. A later setCampaign or prepareCampaign moves the state on again.
     */
    private synchronized void dispatchCampaignNotAvailable(@NonNull String reason, List<SignalData> signalData) {
        if (mState != CampaignState.NOT_AVAILABLE) {
            if (TextUtils.isEmpty(reason)) {
                reason = "Unknown Campaign error";
            }
            // The mediator's ad is destroyed and dropped, so getMediatedAdView returns null
            // afterwards.
            if (mediationBase != null) {
                mediationBase.destroyAd();
                mediationBase = null;
            }
            // The failed campaign still becomes active, so the signal properties and beacons below
            // describe it.
            mActiveCampaign = mCampaignUnderDownload;
            // Unlike the available path, an empty session id keeps the previous mSessionId.
            if (!TextUtils.isEmpty(mActiveCampaign.getSessionId())) {
                mSessionId = mActiveCampaign.getSessionId();
            }

            mSignalManager.addProperty(SignalsManager.Property.SESSION_ID, SignalValue.create(mActiveCampaign.getSessionId()));
            mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_ID, SignalValue.create(mActiveCampaign.getId()));

            // Must run before the state becomes NOT_AVAILABLE, because dispatchCampaignProceed
            // only acts in the earlier states.
            dispatchCampaignProceed();
            mState = CampaignState.NOT_AVAILABLE;

            if (Logger.DEBUG) {
                Toast.makeText(mContext, "No Campaign available or not able to make a campaign.", Toast.LENGTH_SHORT).show();
            }

            if (signalData != null) {
                // The caller's list is changed in place by adding the reason before it is turned
                // into an array for the signal.
                signalData.add(new SignalData("reason", SignalValue.create(reason)));
                mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_UNAVAILABLE, signalData.toArray(new SignalData[signalData.size()]));
            } else {
                SignalData reasonData = new SignalData("reason", SignalValue.create(reason));
                mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_UNAVAILABLE, reasonData);
            }

            if (mStateListenerList != null) {
                Logger.i(TAG, "No Campaign available at the moment.");
                DebugWindow.log("Campaign Unavailable");
                for (WeakReference<CampaignStateListener> callback : new ArrayList<>(mStateListenerList)) {
                    if (callback.get() != null) {
                        callback.get().onUnavailable();
                    }
                }
            }
            try {
                JavaProxy.onUnavailable();
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onUnavailable method not available.");
            }
            // Beacons are activated for unavailable campaigns too, using the campaign just
            // promoted to active.
            activateBeacons();
        }
    }

    private synchronized void dispatchCampaignAvailable() {

        // Always overwrites mSessionId, even with an empty session id.
        mActiveCampaign = mCampaignUnderDownload;
        mSessionId = mActiveCampaign.getSessionId();

        // Share the session id and campaign id through the exposed shared preferences
        SharedPrefHelper helper = new SharedPrefHelper(mContext, "GreedyGameExposed");
        // The session id is exposed under the key "random" and the campaign id under "campaign_id"
        // in a separate preferences file.
        helper.add("random", mSessionId);
        helper.add("campaign_id", mActiveCampaign.getId());

        mSignalManager.addProperty(SignalsManager.Property.SESSION_ID, SignalValue.create(mActiveCampaign.getSessionId()));
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_ID, SignalValue.create(mActiveCampaign.getId()));

        // Proceed is sent first, while the state is still DOWNLOADING or FOUND. Setting AVAILABLE
        // before it would suppress it.
        dispatchCampaignProceed();
        mState = CampaignState.AVAILABLE;
        DebugWindow.log("Campaign Available");

        Logger.i(TAG, "Campaign " + getActiveCampaignId() + " active.");

        long campaignAvailableTs = System.currentTimeMillis();
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_AVAILABLE_TIMESTAMP, SignalValue.create(campaignAvailableTs));
        mSignalManager.onSignal(RequestConstants.Signals.CAMPAIGN_AVAILABLE);

        if (Logger.DEBUG) {
            Toast.makeText(mContext, mActiveCampaign.getId() + " active. " + mActiveCampaign.getFloatCount() + "F" + mActiveCampaign.getNativeCount() + "N", Toast.LENGTH_SHORT).show();
        }

        if (mStateListenerList != null) {
            for (WeakReference<CampaignStateListener> callback : new ArrayList<>(mStateListenerList)) {
                if (callback.get() != null) {
                    callback.get().onAvailable(getActiveCampaignId());
                }
            }
            try {
                JavaProxy.onAvailable(getActiveCampaignId());
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onAvailable method not available.");
            }
        }
    }

    private synchronized void publishProgress() {
        if (mUnitTotalCount != 0) {
            // The integer percentage is truncated, so 1 of 3 gives 33. The mUnitTotalCount check
            // above prevents division by zero.
            int progress = mUnitDownloadCount * 100 / mUnitTotalCount;
            for (WeakReference<CampaignProgressListener> callback : new ArrayList<>(mProgressListenerList)) {
                if (callback.get() != null) {
                    callback.get().onProgress(progress);
                }
            }
            try {
                JavaProxy.onProgress(progress);
            } catch (UnsatisfiedLinkError e) {
                Logger.d(TAG, "[ERROR] onProgress method not available.");
            }
            Logger.d(TAG, "Progress: " + progress + "%");
        } else {
            // A zero total is treated as a failed campaign, not as finished progress.
            dispatchCampaignNotAvailable("asset count zero", null);
        }
    }


    /**
     * Sets the campaign to be downloaded. This function is called to replace the already running campaign with a new one.
     *
     * @param campaignObj the object
     */
    public synchronized void setCampaign(@NonNull Campaign campaignObj) {
        // These per-campaign flags and shown times are reset before routing, so that proceed and
        // the shown times start over for the new campaign.
        mCampaignUnderDownload = campaignObj;
        isUnAvailableSignalSent = false;
        mUnitShownMap.clear();
        isProceedCalled = false;

        mSignalManager.addProperty(SignalsManager.Property.SESSION_ID, SignalValue.create(mCampaignUnderDownload.getSessionId()));
        mSignalManager.addProperty(SignalsManager.Property.CAMPAIGN_ID, SignalValue.create(mCampaignUnderDownload.getId()));
        // When an earlier campaign exists, its session id is recorded as the previous session
        // before the new campaign becomes active.
        if (mActiveCampaign != null) {
            mSignalManager.addProperty(SignalsManager.Property.PREVIOUS_SESSION_ID, SignalValue.create(mActiveCampaign.getSessionId()));
        }

        // Routing order: an empty id means unavailable; a BASIC partner means a direct download,
        // checked before the fill type so BASIC goes ahead even with a null fill type; a missing
        // config, a null fill type or INVALID means unavailable; S2S means the server-side
        // mediator; a valid mediation config with ADMOB and SDK means the client mediator;
        // anything else means unavailable.
        if (TextUtils.isEmpty(mCampaignUnderDownload.getId())) {
            Logger.d(TAG, "[ERROR] Campaign received with no campaign id. Dispatching unavailable and activating beacons");
            SignalData errorSignal = new SignalData("error", SignalValue.create("Campaign format invalid or Campaign id not available in request"));
            List<SignalData> signalData = new ArrayList<>();
            signalData.add(errorSignal);
            dispatchCampaignNotAvailable("campaign id invalid", signalData);
        } else if (mCampaignUnderDownload.getPartnerConfig() != null &&
                mCampaignUnderDownload.getPartnerConfig().getPartnerName() == RequestConstants.MediationPartner.BASIC) {
            //this is the case for  normal campaign
            setupGGNormalAds();
        } else if (mCampaignUnderDownload.getPartnerConfig() == null || mCampaignUnderDownload.getPartnerConfig().getFillType() == null ||
                mCampaignUnderDownload.getPartnerConfig().getFillType() == RequestConstants.AdFillType.INVALID) {
            Logger.d(TAG, "[ERROR] Campaign received with no partner json or partner name Dispatching unavailable and activating beacons");
            SignalData errorSignal = new SignalData("error", SignalValue.create("Campaign partner or type was empty"));
            List<SignalData> signalData = new ArrayList<>();
            signalData.add(errorSignal);
            dispatchCampaignNotAvailable("partner config invalid", signalData);
        } else if (mCampaignUnderDownload.getPartnerConfig().getFillType() == RequestConstants.AdFillType.S2S) {
            Logger.d(TAG, "Selected Fill type: s2s");
            setupGGS2SAds();
        } else if (mCampaignUnderDownload.getPartnerConfig().isMediationConfigValid()) {
            if (mCampaignUnderDownload.getPartnerConfig().getPartnerName() == RequestConstants.MediationPartner.ADMOB &&
                    mCampaignUnderDownload.getPartnerConfig().getFillType() == RequestConstants.AdFillType.SDK) {
                Logger.d(TAG, "Selected Mediation : admob adtype : sdk");
                // The static SDKHelper.enableAdmob flag gates client-side mediation. When it is
                // off the campaign is reported unavailable with no extra signal data.
                if (SDKHelper.enableAdmob) {
                    setupAdmobClientSideAds();
                } else {
                    Logger.d(TAG, "[ERROR] Admob not enabled for Monetization");
                    dispatchCampaignNotAvailable("Partner not enabled for Monetization", null);
                }
            } else {
                Logger.d(TAG, "[ERROR] No valid partner or fill type received so proceeding with unavailable");
                SignalData errorSignal = new SignalData("error", SignalValue.create("Campaign format invalid or Campaign id not available in request"));
                List<SignalData> signalData = new ArrayList<>();
                signalData.add(errorSignal);
                dispatchCampaignNotAvailable("partner or fill type invalid", signalData);
            }
        } else {
            Logger.d(TAG, "[ERROR] No valid partner or fill type received so proceeding with unavailable");
            SignalData errorSignal = new SignalData("error", SignalValue.create("Campaign format invalid or Campaign id not available in request"));
            List<SignalData> signalData = new ArrayList<>();
            signalData.add(errorSignal);
            dispatchCampaignNotAvailable("partner or fill type invalid", signalData);
        }
    }

    private void activateBeacons() {
        // Reads the active campaign, so a dispatcher must promote mActiveCampaign first. A null or
        // empty beacon array gives onBeaconNotAvailable.
        if (getActiveCampaign().getBeaconArray() == null ||
                getActiveCampaign().getBeaconArray().length() == 0) {
            Logger.d(TAG, "No beacons found in campaign. Not activating beacons. Removing ");
            if (mBeaconListener != null) {
                mBeaconListener.onBeaconNotAvailable();
            }
        } else {
            if (mBeaconListener != null) {
                mBeaconListener.onBeaconAvailable(mActiveCampaign.getBeaconArray());
            }
        }
    }

    /**
     * Gets Asset object for the given unit id related to the active campaign
     *
     * @param unitId the unit id
     * @return the asset
     */
    public Asset getAsset(String unitId) {
        // Returns null when no campaign has become active yet.
        return mActiveCampaign != null ? mActiveCampaign.getAssetFor(unitId) : null;
    }

    /**
     * Helper method to get the asset manager for currently active campaign
     *
     * @return the asset manager
     */
    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    // Methods for handling campaign

    // Base path of current working campaign. For finding asset list.
    private String getCampaignUnderDownloadBasePath() {
        // Campaign underDownload path -> base path + cid
        return UNITS_PATH_PREFIX + File.separator;
    }

    private synchronized void clearIfCampaignUpdate() {
        // Deletes cached directories of other revisions of the same base campaign. With base id
        // "abc" and id "abc2", "abc1" is removed and "abc2" is kept. The equality test ignores
        // case.
        File storageBasePath = mSDKHelper.getStorageBasePath();
        File baseCampaignPath = new File(storageBasePath, UNITS_PATH_PREFIX);

        final File[] foundFiles = baseCampaignPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The filter runs inside listFiles, on this thread and under this lock, so it sees
                // the campaign that is currently downloading.
                return filename.startsWith(mCampaignUnderDownload.getBaseId()) && !filename.equalsIgnoreCase(mCampaignUnderDownload.getId());
            }
        });

        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted. The deletions run on a separate thread so this method is not blocked by file
        // I/O.
        if (foundFiles != null && foundFiles.length > 0) {
            Logger.d(TAG, "Found updated campaign, deleting");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (File file : foundFiles) {
                        FileUtils.delete(file);
                    }
                }
            }).start();
        }
    }

    /**
     * Gets active campaign id.
     *
     * @return the active campaign id
     */
    public String getActiveCampaignId() {
        // Returns an empty string when nothing is active, which is also the value passed to
        // onAvailable when the id is missing.
        return mActiveCampaign != null ? mActiveCampaign.getId() : "";
    }

    /**
     * Returns active campaign object
     *
     * @return the active campaign
     */
    public Campaign getActiveCampaign() {
        return mActiveCampaign;
    }

    /**
     * Returns the campaign object under download
     *
     * @return the campaign under download
     */
    public Campaign getCampaignUnderDownload() {
        return mCampaignUnderDownload;
    }

    /**
     * Returns the absolute file path for the given unit id.
     *
     * @param unitId the unit id
     * @return the path
     */
    public synchronized String getPath(String unitId) {
        // Returns the local file path of a unit in the available campaign, or "" in every other
        // case. A path is only counted as served, by the impression listener and the shown-time
        // map, when the file exists on disk.
        Logger.d(TAG, "Get Path: " + unitId);
        String path = "";

        if (mState == CampaignState.AVAILABLE && !TextUtils.isEmpty(unitId)) {
            // We got a campaign
            // Now let's check whether or not the unit requested is available in that.
            boolean isUnitAvailable = false;
            for (Asset asset : mActiveCampaign.getAssetsList()) {
                if (unitId.equals(asset.getUnitData().getId())) {
                    isUnitAvailable = true;
                    // A unit with no local path leaves path empty, so it goes through the
                    // missing-file branch below.
                    if (asset.getLocalPath() != null) {
                        path = asset.getLocalPath().toString();
                    }
                    break;
                }
            }

            if (!isUnitAvailable) {
                Logger.d(TAG, "Unit not available for this campaign");
                return "";
            }

            // If the asset is available, we need to make sure that the file is available in the drive.
            // Otherwise this Campaign is stuck and not able to complete the impression and session

            if (!FileUtils.checkFileExists(path)) {
                // Returned as an empty string so that callers never receive a path to a file that
                // is missing.
                path = "";
                // The drive doesn't have the asset or corrupted
                // Not firing impressions for already rendered Ads.
                if (mTrackerManager.isImpressionFired()) {
                    // Once an impression has fired, a missing file can no longer block the
                    // campaign, so validation is skipped.
                    Logger.d(TAG, "Impression already fired so no need to worry about Campaign being stuck");
                    return path;
                } else {
                    Logger.d(TAG, "File not exists in the File path. So Validating the campaign");
                    // When the campaign has both float and native units, each group needs at least
                    // one cached asset. When it has one type, only that group is checked. When it
                    // has neither, the flag stays true and no recovery happens.
                    boolean isAtleastOneValid = true;
                    if (mActiveCampaign.hasFloat() && mActiveCampaign.hasNative()) {
                        boolean floatValid = atleastOneAvailable(mActiveCampaign.getFloatAssets());
                        boolean nativeValid = atleastOneAvailable(mActiveCampaign.getNativeAssets());
                        isAtleastOneValid = floatValid && nativeValid;
                    } else if (mActiveCampaign.hasFloat()) {
                        isAtleastOneValid = atleastOneAvailable(mActiveCampaign.getFloatAssets());
                    } else if (mActiveCampaign.hasNative()) {
                        isAtleastOneValid = atleastOneAvailable(mActiveCampaign.getNativeAssets());
                    }

                    if (!isAtleastOneValid) {
                        // With no cached unit left in a required group, the impression could never
                        // fire, so the tracker is told to recover instead.
                        mTrackerManager.makeRecovery();
                        Logger.d(TAG, "Campaign stuck because of some units and has no way of firing the impression. So moving forward without firing the impression");
                    } else {
                        Logger.d(TAG, "Campaign still valid");
                    }
                }
            } else {
                if (mCampaignImpressionListener != null) {
                    mCampaignImpressionListener.pathSupplied(unitId);
                }
                // Records when the unit was last served, which getUnitShownTime later reads.
                mUnitShownMap.put(unitId, System.currentTimeMillis());
            }
            Logger.d(TAG, "Returning Path for the unitId: " + unitId + " - " + path);
            return path;
        } else {
            return path;
        }
    }

    /**
     * Returns true at the first asset whose creative URL is cached. An empty list or an all-null
     * URL list gives false.
     */
    private boolean atleastOneAvailable(List<Asset> assetList) {
        boolean isAtleastOneValid = false;
        for (Asset asset : assetList) {
            if (asset.getUnitData().getCreativeUrl() != null &&
                    mAssetManager.isCached(asset.getUnitData().getCreativeUrl().toString())) {
                isAtleastOneValid = true;
                break;   // one valid unit is more than enough
            }
        }
        return isAtleastOneValid;
    }

    /**
     * Gets unit show time.
     *
     * @param unitId the unit id
     * @return the unit show time
     */
    public long getUnitShownTime(String unitId) {
        // Returns 0 for an empty id or a unit that has not been served with an existing file since
        // the last setCampaign.
        long timeStamp = 0;
        if (!TextUtils.isEmpty(unitId)) {
            Long time = mUnitShownMap.get(unitId);
            if (time != null) {
                timeStamp = time;
            }
        }
        return timeStamp;
    }

    /**
     * Returns session id for the current active campaign
     *
     * @return the session id
     */
    public String getSessionId() {
        return mSessionId;
    }

    private synchronized void activateCampaign() {
        // Stops a second dispatchCampaignAvailable, and so duplicate signals and onAvailable
        // callbacks, when success arrives more than once.
        if (mState == CampaignState.AVAILABLE) {
            // Already dispatched
            Logger.d(TAG, "Campaign already active.");
        } else {
            dispatchCampaignAvailable();
        }
    }

    /**
     * Register the impression and session manager to the CampaignManager
     *
     * @param trackerManager the tracker manager
     */
    public void addTrackerManager(TrackerManager trackerManager) {
        mTrackerManager = trackerManager;
    }

    /**
     * Registers the campaign state listener
     *
     * @param callback the callback
     */
    public synchronized void addStateChangeListener(CampaignStateListener callback) {
        // Duplicates are detected by identity against the referents that are still live. Cleared
        // references stay in the list and are skipped during dispatch.
        if (callback != null && mStateListenerList != null) {
            boolean canAdd = true;
            for (int i = 0; i < mStateListenerList.size(); i++) {
                if (callback == mStateListenerList.get(i).get()) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                WeakReference<CampaignStateListener> weakRef = new WeakReference<>(callback);
                mStateListenerList.add(weakRef);
            }
        }
    }

    /**
     * Removes registered campaign state listener from the list.
     *
     * @param callback the callback
     */
    public synchronized void removeStateChangeListener(CampaignStateListener callback) {
        // Removes entries whose referent is the same object as the callback.
        if (callback != null && mStateListenerList != null) {
            for (int i = 0; i < mStateListenerList.size(); i++) {
                if (mStateListenerList.get(i).get() == callback) {
                    mStateListenerList.remove(i);
                }
            }
        }
    }

    /**
     * Registers campaign progress listener
     *
     * @param callback the callback
     */
    public synchronized void addProgressListener(CampaignProgressListener callback) {
        // Same identity-based deduplication as the state listeners.
        if (callback != null && mProgressListenerList != null) {
            boolean canAdd = true;
            for (int i = 0; i < mProgressListenerList.size(); i++) {
                if (callback == mProgressListenerList.get(i).get()) {
                    canAdd = false;
                    break;
                }
            }
            if (canAdd) {
                WeakReference<CampaignProgressListener> weakRef = new WeakReference<>(callback);
                mProgressListenerList.add(weakRef);
            }
        }
    }

    /**
     * Removes registered progress listener
     *
     * @param callback the callback
     */
    public synchronized void removeProgressListener(CampaignProgressListener callback) {
        if (callback != null && mProgressListenerList != null) {
            for (int i = 0; i < mProgressListenerList.size(); i++) {
                if (mProgressListenerList.get(i).get() == callback) {
                    mProgressListenerList.remove(i);
                }
            }
        }
    }

    /**
     * Sets campaign path listener. This listener is called when the clients of campaign manager requests (or supplied) the path of a unit
     *
     * @param listener the listener
     */
    void setCampaignPathListener(CampaignImpressionListener listener) {
        // A null listener is ignored. removeCampaignPathListener is the way to clear it.
        if (listener != null) {
            mCampaignImpressionListener = listener;
        }
    }

    /**
     * Removes registered campaign impression listener.
     */
    void removeCampaignPathListener() {
        mCampaignImpressionListener = null;
    }

    /**
     * Registers the SDK prepared listener. It is called when a campaign request is about to be made.
     *
     * @param listener the listener
     */
    void setSdkOnPreparedListener(RefreshManager.SdkOnPreparedListener listener) {
        onSdkPreparedListener = listener;
    }

    /**
     * Removes registered ondSdkListener
     */
    void removeSdkPreparedListener() {
        onSdkPreparedListener = null;
    }

    /**
     * Gives the flag whether or not the SDK has an available campaign
     *
     * @return true, if successful
     */
    public boolean hasCampaign() {
        return mState == CampaignState.AVAILABLE;
    }

    /**
     * Used to fire impression for units placed on WebView. This has to be triggered on units shown
     */
    public void impressionViaHtml() {
        if (mCampaignImpressionListener != null) {
            // Forwards to the impression listener, if one is set, for units shown in a WebView.
            mCampaignImpressionListener.sendRequestFromHtml();
        }
    }


    // Campaign preparing

    private void startWaitForProceed() {
        // After the campaign's wait time, proceed is forced even if the download or mediation is
        // still running. The once-only flag makes this harmless when proceed has already gone out.
        WaitManager.getInstance().startWait(mCampaignUnderDownload.getWaitTime(), new CountDownListener() {
            @Override
            public void onFinished() {
                dispatchCampaignProceed();
            }

            @Override
            public void onPaused() {
                // Not implemented
            }

            @Override
            public void onResumed() {
                // Not implemented
            }
        });
    }

    private void setupGGNormalAds() {
        // Found is dispatched and the wait timer started before any download, so proceed can fire
        // during DOWNLOADING.
        dispatchCampaignFound();
        startWaitForProceed();

        clearIfCampaignUpdate();

        List<Asset> assetList = mCampaignUnderDownload.getAssetsList();
        // Counts every asset, but only uncached creative URLs are queued below. Fully cached units
        // count toward the total without being downloaded.
        mUnitTotalCount = assetList.size();
        mUnitDownloadCount = 0;

        // Set before the validity check, because onAssetsCacheSuccess and onAssetsCacheFailed only
        // act on a downloading or found campaign.
        mState = CampaignState.DOWNLOADING;
        // The download starts only when there is at least one asset and every asset is valid and
        // has a creative URL. Otherwise the whole campaign becomes unavailable.
        if (mUnitTotalCount > 0 && mCampaignUnderDownload.areAllAssetsValid() && mCampaignUnderDownload.allAssetsHaveCreativeUrl()) {
            List<String> urls = new ArrayList<>();

            for (Asset asset : mCampaignUnderDownload.getAssetsList()) {
                String curUnitId = asset.getUnitData().getId();
                if (mAssetManager.isCached(asset.getUnitData().getCreativeUrl().toString())) {
                    Logger.d(TAG, "Unit " + curUnitId + " already downloaded");
                } else {
                    URL floatLink = asset.getUnitData().getCreativeUrl();
                    Logger.d(TAG, "Downloading the unitId: " + curUnitId);
                    urls.add(floatLink.toString());
                }
            }
            // Downloaded files are grouped under the campaign id and a separator, for example
            // "abc2/", which matches the directories clearIfCampaignUpdate checks.
            String groupName = mCampaignUnderDownload.getId() + File.separator;
            String sessionId = mCampaignUnderDownload.getSessionId();
            mAssetManager.downloadAssets(urls, groupName, sessionId, this);
        } else {
            Logger.d(TAG, "Campaign has no assets, sending Campaign Unavailable. Registering lifecycle callbacks.");
            // Progress 100 goes to the Java progress listeners only, not through JavaProxy, before
            // the unavailable dispatch.
            if (mProgressListenerList != null) {
                for (WeakReference<CampaignProgressListener> callback : new ArrayList<>(mProgressListenerList)) {
                    if (callback.get() != null) {
                        callback.get().onProgress(100);
                    }
                }
            }
            List<SignalData> signalData = new ArrayList<>();
            // A non-zero total here means the assets failed validation, so the failing asset is
            // reported. Zero means the campaign had no assets.
            if (mUnitTotalCount > 0) {
                SignalData data = new SignalData("error", SignalValue.create("Assets not valid"));
                SignalData data1 = new SignalData("unit_id", SignalValue.create(mCampaignUnderDownload.getFailedAsset()));
                signalData.add(data);
                signalData.add(data1);
            } else if (mUnitTotalCount == 0) {
                SignalData data = new SignalData("error", SignalValue.create("No Assets available inside the campaign"));
                signalData.add(data);
            }

            dispatchCampaignNotAvailable("assets invalid", signalData);

        }
    }

    private void setupAdmobClientSideAds() {
        // Starts the wait timer, destroys any earlier mediator, then creates the new one with this
        // object as its listener, initialises it and loads the ad, in that order.
        startWaitForProceed();

        if (mediationBase != null) {
            mediationBase.destroyAd();
            mediationBase = null;
        }
        mediationBase = new AdmobClientMediator(mContext, mTemplatesManager, mCampaignUnderDownload.getPartnerConfig(), this);
        mediationBase.initializeMediation();
        mediationBase.loadAd();

    }

    private void setupGGS2SAds() {
        // Same sequence as the client-side setup, but with the server-side mediator. Its results
        // arrive through the onMediated callbacks below.
        startWaitForProceed();

        if (mediationBase != null) {
            mediationBase.destroyAd();
            mediationBase = null;
        }

        mediationBase = new GGS2SMediator(mContext, mTemplatesManager, mCampaignUnderDownload.getPartnerConfig(), this);
        mediationBase.initializeMediation();
        mediationBase.loadAd();
    }

    // Mediation Base listener methods

    @Override
    public void onMediatedCampaignFound() {
        // Mediated campaigns enter FOUND here and not at setup, so their state stays INITIALIZED
        // until the mediator reports.
        dispatchCampaignFound();

    }

    /**
     * Mediated progress is not forwarded to the progress listeners.
     */
    @Override
    public void onMediatedCampaignProgress(int progress) {
    }

    @Override
    public void onMediatedCampaignAvailable(List<Asset> computedAssets) {
        // The assets computed by the mediator replace the campaign's list before activation, so
        // getPath and getAsset see them.
        mCampaignUnderDownload.setAssetsList(computedAssets);
        activateCampaign();
        activateBeacons();

    }

    @Override
    public void onMediatedCampaignUnavailable(String errorReason) {
        // No extra signal data is built here. The dispatcher adds only the reason.
        dispatchCampaignNotAvailable(errorReason, null);
    }

    /**
     * Returns the ad view of the current mediation partner.
     *
     * @return the mediated ad view, or null if no mediation is set up
     */
    public GGAdView getMediatedAdView() {
        // Returns null before any mediated setup and after an unavailable dispatch has destroyed
        // the mediator.
        if (mediationBase != null) {
            return mediationBase.getAdView();
        }
        return null;
    }

    public RequestConstants.MediationPartner getActivePartner() {
        // Falls back to INVALID when no campaign is active or the active campaign has no partner
        // config.
        if (mActiveCampaign != null && mActiveCampaign.getPartnerConfig() != null) {
            return mActiveCampaign.getPartnerConfig().getPartnerName();
        } else return RequestConstants.MediationPartner.INVALID;
    }

    public RequestConstants.AdFillType getActiveAdFillType() {
        if (mActiveCampaign != null && mActiveCampaign.getPartnerConfig() != null) {
            return mActiveCampaign.getPartnerConfig().getFillType();
        } else {
            return RequestConstants.AdFillType.INVALID;
        }
    }

    public String getActivePartnerDetails() {
        String partner = "";
        // Produces the partner and fill type joined by a colon, for example "BASIC:S2S", or ""
        // when there is no active config.
        if (mActiveCampaign != null && mActiveCampaign.getPartnerConfig() != null) {
            partner = partner + mActiveCampaign.getPartnerConfig().getPartnerName().toString();
            partner = partner + ":";
            partner = partner + mActiveCampaign.getPartnerConfig().getFillType().toString();
        }
        return partner;
    }

    // Builder

    /**
     * The type Campaign manager builder.
     */
    public static class Builder {
        private VolleyMan mVolleyMan;
        private BeaconManager mBeaconManager;
        private Context mContext;
        private SDKHelper mSDKHelper;
        private ISignalManager mSignalsManager;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Sets the sdkHelper
         *
         * @param helper the sdkHelper
         * @return the builder
         */
        public Builder sdkHelper(SDKHelper helper) {
            mSDKHelper = helper;
            return this;
        }

        /**
         * Sets the beacon manager.
         *
         * @param beaconManager the beacon manager
         * @return the builder
         */
        public Builder beaconManager(BeaconManager beaconManager) {
            mBeaconManager = beaconManager;
            return this;
        }

        /**
         * Sets the volley man.
         *
         * @param volleyMan the volley man
         * @return the builder
         */
        public Builder volleyMan(VolleyMan volleyMan) {
            mVolleyMan = volleyMan;
            return this;
        }

        /**
         * Sets events manager.
         *
         * @param eventsManager the events manager
         * @return the builder
         */
        public Builder signalManager(ISignalManager eventsManager) {
            mSignalsManager = eventsManager;
            return this;
        }

        /**
         * Creates an instance of Campaign manager.
         *
         * @return the campaign manager
         */
        public CampaignManager build() {
            // Missing dependencies are only logged. The build goes on and init stores whatever
            // values were given, including nulls.
            if (mContext == null || mSDKHelper == null || mVolleyMan == null) {
                Logger.d(TAG, "[ERROR] Need all the objects to create the CampaignManager");
            }
            // No new object is created: the shared instance is reinitialised from this builder and
            // returned.
            CampaignManager cmpMngr = CampaignManager.getInstance();
            cmpMngr.init(this);
            return cmpMngr;
        }
    }


    /**
     * Helper class to create the singleton instance
     */
    private static class SingleTonHelper {
        /**
         * The instance.
         */
        private static final CampaignManager INSTANCE = new CampaignManager();
    }

}
