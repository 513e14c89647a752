package com.greedygame.android.agent;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.greedygame.android.JavaProxy;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.commons.utilities.StringUtils;
import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.video.GGVideoActivity;
import com.greedygame.android.core.campaign.uii.web.GGWebActivity;
import com.greedygame.android.core.debugwindow.DebugWindow;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.helper.play.PlayHelper;
import com.greedygame.android.core.mediation.admob.GGAdMobActivity;
import com.greedygame.android.core.mediation.greedygame.GGS2SActivity;
import com.greedygame.android.core.network.RequestConstants;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.reporting.signals.SignalData;
import com.greedygame.android.core.reporting.signals.SignalValue;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link GreedyGameProxy} used as a bridge between the game code and the sdk.
 * <p>
 * It sets up the {@link GreedyConfiguration}, prepares the {@link SDKHelper} and drives the campaign manager.
 * </p>
 *
 * @see GreedyGameProxy
 * @see SDKHelper
 */

public class GreedyGameImpl implements GreedyGameProxy, SDKHelper.PreparationListener {

    /**
     * SharedPref name for the exposed state
     */
    public static final String EXPOSED_PREF_NAME = "GreedyGameExposed";

    /**
     * TAG for Logging
     */
    private static final String TAG = "GreImpl";

    /**
     * Class reference Of Ima Sdk Factory
     */
    private static final String IMA_SDK_CLASS_REFERENCE = "com.google.ads.interactivemedia.v3.api.ImaSdkFactory";

    /**
     * {@link GreedyConfiguration} instance holding the sdk's managers and helpers
     */
    private GreedyConfiguration mGreedyConfiguration;

    /**
     * List of all the activities that are missing in manifest
     */
    private List<String> mManifestActivitiesNotPresent;
    /**
     * {@code boolean} value of {@link GGAdMobActivity} activity in manifest
     */
    private boolean isAdMobActivityManifestPresent = false;
    /**
     * {@code boolean} value of {@link GGWebActivity} activity in manifest
     */
    private boolean isWebActivityManifestPresent = false;

    /**
     * {@code boolean} value of {@link GGVideoActivity} activity in manifest
     */
    private boolean isVideoActivityManifestPresent = false;
    /**
     * {@code boolean} value of {@link GGS2SActivity} activity in manifest
     */
    private boolean isS2SActivityManifestPresent = false;

    /**
     * {@code WeakReference} to the current {@link Activity}
     */
    private WeakReference<Activity> mActivityWeakReference;


    /**
     * {@link CampaignStateListener} for monitoring state change of the campaign manager
     */
    private CampaignStateListener mCampaignStateListener;
    /**
     * {@link CampaignProgressListener} for monitoring Progress change of the campaign manager
     */
    private CampaignProgressListener mCampaignProgressListener;

    /**
     * Delegates with crash reporting on and the engine name and version already held in SDKHelper,
     * so a call without them keeps whatever an earlier init stored.
     */
    @Override
    public void init(@NonNull final Activity activity) {
        init(activity, true, SDKHelper.gameEngine, SDKHelper.engineVersion);
    }

    @Override
    public void init(@NonNull Activity activity, boolean isCrashReportingEnabled) {
        init(activity, isCrashReportingEnabled, SDKHelper.gameEngine, SDKHelper.engineVersion);
    }

    @Override
    public void init(@NonNull final Activity activity, final boolean isCrashReportingEnabled, final String gameEngine) {
        init(activity, isCrashReportingEnabled, gameEngine, SDKHelper.engineVersion);
    }

    /**
     * Stores the engine fields and the Admob flag before any check, so they are set even when init
     * returns early. A second call after a successful init only triggers a refresh; the new
     * activity and crash flag are not applied.
     */
    @Override
    public void init(final Activity activity, final boolean isCrashReportingEnabled, final String gameEngine,
                     final String gameEngineVersion) {


        SDKHelper.gameEngine = gameEngine;
        SDKHelper.engineVersion = gameEngineVersion;
        SDKHelper.enableAdmob = GreedyGameAgent.isAdmobEnabled();

        // Check if android device's API is less than required version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17 the SDK never builds a configuration, so every later call on this
            // object takes its "not initialized" branch.
            final String error = "GreedyGame SDK cannot be initialized with an android SDK version less than 17.";
            Logger.e(TAG, error + " Current version is " + Build.VERSION.SDK_INT);


            // The listener gets onProceed before onError so the game can move on, and is then
            // dropped; after this mCampaignStateListener is null.
            if (mCampaignStateListener != null) {
                mCampaignStateListener.onProceed();
                mCampaignStateListener.onError(error);
                removeCampaignStateListener(mCampaignStateListener);
            }

            // Volley is set up here only so the error signal below can be sent, since no
            // configuration exists to have done it.
            VolleyMan.getInstance().init(activity.getApplicationContext());
            SignalData signalData = new SignalData("error", SignalValue.create(error));
            SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);

            // JavaProxy.onError is a native call; when no native side is loaded it throws
            // UnsatisfiedLinkError, which is logged rather than allowed to crash the game.
            try {
                JavaProxy.onError(error);
            } catch (UnsatisfiedLinkError err) {
                Logger.e(TAG, "onError method not available.\n" + err.getLocalizedMessage());
            }


            return;
        }

        // Check for play services if enabled through admob
        if (SDKHelper.enableAdmob && !PlayHelper.isPlayServicesAvailable(activity.getApplicationContext())) {
            Logger.e(TAG, "Admob mediation is activated and required minimum play services not available. So agent not initializing");
            Logger.e(TAG, "Use minimum play services version or disable Admob");

            return;

        }

        // Check IMA SDK is added in Gradle File or not
        try {
            // Only checks that the IMA class can be loaded; nothing from it is used here.
            Class.forName(IMA_SDK_CLASS_REFERENCE);

        } catch (ClassNotFoundException e) {
            Logger.e(TAG,
                    "GreedyGame SDK cannot run without IMA SDK. " +
                            "Please add the following gradle dependency to your project to enable GreedyGame:" +
                            " compile 'com.google.ads.interactivemedia.v3:interactivemedia:3.5.2'");
            return;
        }

        // If config is already set means init is already called ,so just refresh
        if (mGreedyConfiguration != null) {
            Logger.i(TAG, "GreedyGame Already initialized. Calling startEventRefresh to refresh campaign.");
            this.startEventRefresh();
        } else {

            // Set Init time stamp
            long initStart = System.currentTimeMillis();

            // Set the activity as WeakReference
            this.mActivityWeakReference = new WeakReference<>(activity);

            // Check for Manifest activities declaration
            checkManifestActivities();


            // Checks if Mandatory activities are declared in Manifest
            if (SDKHelper.enableAdmob && !isAdMobActivityManifestPresent) {
                // Admob is checked first, so when its activity is missing the other missing
                // activities are not reported in this call.
                final String error = GGAdMobActivity.class.getName() + " not declared in game Manifest";

                VolleyMan.getInstance().init(activity.getApplicationContext());
                SignalData signalData = new SignalData("error", SignalValue.create(error));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);

                Logger.e(TAG, error);
            } else if (!isWebActivityManifestPresent || !isVideoActivityManifestPresent || !isS2SActivityManifestPresent) {
                // The names are joined with a trailing comma each, e.g. two missing names give
                // "a.Web,a.Video,not declared in Game Manifest".
                String activities = "";
                // The list is never empty here: it is filled with the three names and only cleared
                // of those found, which matches the three flags tested above.
                for (int i = 0; i < mManifestActivitiesNotPresent.size(); i++) {
                    activities += mManifestActivitiesNotPresent.get(i) + ",";
                }
                final String error = activities + "not declared in Game Manifest";
                VolleyMan.getInstance().init(activity.getApplicationContext());
                SignalData signalData = new SignalData("error", SignalValue.create(error));
                SignalsManager.getInstance().onSignal(RequestConstants.Signals.CAMPAIGN_ERROR, signalData);

                Logger.e(TAG, error);

            } else {

                // Create the configuration for the given activity
                this.mGreedyConfiguration = new GreedyConfigurationFactory().with(activity).isCrashEnabled(isCrashReportingEnabled).create();
                // The init timestamp is taken before the manifest scan, so it covers that work as
                // well.
                SignalsManager.getInstance().addProperty(SignalsManager.Property.INIT_TIMESTAMP, SignalValue.create(initStart));

                // Re-registers listeners set before init, which until now were only stored in
                // fields because no campaign manager existed.
                this.setCampaignStateListener(mCampaignStateListener);
                this.setCampaignProgressListener(mCampaignProgressListener);
                final String gameId = mGreedyConfiguration.getSDKHelper().getGameId();

                // The configuration stays set even when the game id is empty, so a later init only
                // refreshes and never retries the id check.
                if (TextUtils.isEmpty(gameId)) {
                    Logger.e(TAG,
                            "GreedyGame SDK cannot work without the GameId. Please provide the Game id as greedygame_profile in strings.xml");
                } else {
                    // Prepare the SDK
                    this.mGreedyConfiguration.getSDKHelper().prepareSDK(this);
                    Logger.i(TAG,
                            "Initializing GreedyGameAgent with Game id: " + gameId + " with SDK Version: " +
                                    SDKHelper.getInstance().getSDKVersion());

                    if (GreedyGameAgent.isAdmobEnabled()) {
                        Logger.i(TAG, "Admob Mediation enabled");
                    } else {
                        Logger.i(TAG, "Admob Mediation not enabled");
                    }
                }
            }

        }
    }


    /**
     * Called by SDKHelper.prepareSDK when preparation completes; the configuration is non-null by
     * then since prepareSDK is only called after it is set.
     */
    @Override
    public void onPrepared() {
        Logger.i(TAG, "on Prepared");
        this.mGreedyConfiguration.getCampaignManager().prepareCampaign();
    }

    /**
     * Show float button
     *
     * @param activity activity from which the call was made
     * @param unitId   unit id of the unit responsible for float
     */
    @Override
    public void showFloat(final Activity activity, final String unitId) {

        Logger.i(TAG, "Show Float unit: " + unitId);

        if (mGreedyConfiguration != null) {
            DebugWindow.log("Show Float: " + unitId);
            mGreedyConfiguration.getFloatUnitManager().show(activity, unitId);

        } else {
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling show float ");
        }

    }

    /**
     * Remove an already showing float with the unit id
     *
     * @param unitId unit id of the unit responsible for float
     */
    @Override
    public void removeFloat(final String unitId) {

        Logger.i(TAG, "Remove Float unit: " + unitId);

        if (mGreedyConfiguration != null) {

            DebugWindow.log("Remove Float: " + unitId);
            mGreedyConfiguration.getFloatUnitManager().remove(unitId);

        } else {
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling remove float");
        }

    }

    @Override
    public void removeAllFloat() {

        Logger.i(TAG, "Remove All Float unit");
        if (mGreedyConfiguration != null) {

            DebugWindow.log("Remove All Float");
            mGreedyConfiguration.getFloatUnitManager().removeAll();

        } else {
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling remove all float");
        }
    }

    /**
     * Show an unit with the given unit id
     *
     * @param unitId unit id of the unit to show
     */
    @Override
    public void showUII(final String unitId) {

        Logger.i(TAG, "Show Uii: " + unitId);
        if (mGreedyConfiguration != null) {
            DebugWindow.log("Show UII: " + unitId);
            mGreedyConfiguration.getUiiManager().show(unitId);

        } else {
            Logger.e(TAG, "GreedyGame SDK has to be initialized before calling show UII");
        }

    }

    /**
     * Returns an empty string before init instead of null, so callers can pass the result on
     * without a null check.
     */
    @Override
    public String getPath(final String unitId) {
        Logger.i(TAG, "GetPath for unit: " + unitId);
        if (mGreedyConfiguration == null) {
            return "";
        } else {
            DebugWindow.log(unitId + " path requested");
            return mGreedyConfiguration.getCampaignManager().getPath(unitId);
        }

    }

    /**
     * This method returns the version taken from the configuration's {@link SDKHelper}.
     *
     * @return the version, or an empty string if not initialized
     */
    @Override
    public String getSDKVersion() {
        Logger.i(TAG, "Get SDk Version");
        if (mGreedyConfiguration == null) {
            return "";
        } else {
            return mGreedyConfiguration.getSDKHelper().getSDKVersion();
        }

    }

    /**
     * False before init, regardless of the campaign manager's state.
     */
    @Override
    public boolean isCampaignAvailable() {
        final boolean isAvailable = this.mGreedyConfiguration != null && this.mGreedyConfiguration.getCampaignManager()
                .hasCampaign();
        Logger.i(TAG, "Is campaign available: " + isAvailable);
        return isAvailable;
    }

    /**
     * Method to set the listener for state change.
     *
     * @param stateListener instance of {@link CampaignStateListener}.
     */
    @Override
    public void setCampaignStateListener(final CampaignStateListener stateListener) {
        // The previous listener is taken off the campaign manager before the new one is added.
        Logger.i(TAG, "Set Campaign state listener");
        removeCampaignStateListener(mCampaignStateListener);

        this.mCampaignStateListener = stateListener;
        if (mGreedyConfiguration != null) {
            this.mGreedyConfiguration.getCampaignManager().addStateChangeListener(stateListener);
        }
    }

    /**
     * Method to remove the listener for state change.
     *
     * @param stateListener instance of {@link CampaignStateListener}.
     */
    @Override
    public void removeCampaignStateListener(final CampaignStateListener stateListener) {
        // The field is cleared whichever listener is passed, even one that differs from the stored
        // listener.
        Logger.i(TAG, "Remove Campaign state listener");
        this.mCampaignStateListener = null;
        if (mGreedyConfiguration != null) {

            this.mGreedyConfiguration.getCampaignManager().removeStateChangeListener(stateListener);
        }
    }

    /**
     * Method to set the listener for Progress change.
     *
     * @param progressListener instance of {@link CampaignProgressListener}.
     */
    @Override
    public void setCampaignProgressListener(final CampaignProgressListener progressListener) {
        // Works like the state listener: the previous listener is removed and the field replaced;
        // the manager never registers one listener twice.
        Logger.i(TAG, "Set Campaign Progress listener");
        removeCampaignProgressListener(mCampaignProgressListener);
        this.mCampaignProgressListener = progressListener;
        if (mGreedyConfiguration != null) {
            this.mGreedyConfiguration.getCampaignManager().addProgressListener(progressListener);
        }
    }

    /**
     * Method to remove the listener for progress change.
     *
     * @param progressListener instance of {@link CampaignProgressListener}.
     */
    @Override
    public void removeCampaignProgressListener(final CampaignProgressListener progressListener) {
        Logger.i(TAG, "Remove Campaign Progress listener");
        this.mCampaignProgressListener = null;
        if (mGreedyConfiguration != null) {
            this.mGreedyConfiguration.getCampaignManager().removeProgressListener(progressListener);
        }
    }

    /**
     * Refreshes only when the refresh manager allows it; the init timestamp property is
     * overwritten with the refresh time.
     */
    @Override
    public void startEventRefresh() {
        Logger.i(TAG, "Refresh initiated by event");
        if (mGreedyConfiguration == null) {
            Logger.e(TAG, "GreedyGameAgent has to be initialized before calling refresh");
        } else {
            if (mGreedyConfiguration.getRefreshManager().canRefresh()) {
                final long refreshTimeStamp = System.currentTimeMillis();
                SignalsManager.getInstance().addProperty(SignalsManager.Property.INIT_TIMESTAMP, SignalValue.create(refreshTimeStamp));
                // Save the metrics before downloading new campaign
                if (this.mActivityWeakReference != null) {
                    DisplayHelper.saveMetrics(mActivityWeakReference.get());
                }
                this.mGreedyConfiguration.getSDKHelper().prepareSDK(this);
            } else {
                DebugWindow.log("Called refresh too early");
                Logger.i(TAG, "GreedyGameAgent not yet ready for refresh");
            }
        }
    }

    /**
     * Does nothing but log unless init succeeded, the crash reporter exists and the throwable is
     * non-null.
     */
    @Override
    public void sendCrash(Throwable throwable, boolean isFatal) {
        if (mGreedyConfiguration == null) {
            Logger.e(TAG, "GreedyGameAgent has to be initialized");
        } else {
            if (GreedyConfiguration.getCrashReporter() == null) {
                Logger.d(TAG, "[ERROR] Logger not initialized ");
            } else {
                if (throwable == null) {
                    Logger.d(TAG, "[ERROR] Received null throwable");
                } else {
                    GreedyConfiguration.getCrashReporter().crash(throwable, isFatal,
                            StringUtils.getLastPackageName(this), null);

                }
            }
        }
    }

    /**
     * An empty or null description is dropped; the log message names a throwable though a string
     * was passed.
     */
    @Override
    public void sendCrash(String description, boolean isFatal) {
        if (mGreedyConfiguration == null) {
            Logger.e(TAG, "GreedyGameAgent has to be initialized");
        } else {
            if (GreedyConfiguration.getCrashReporter() == null) {
                Logger.d(TAG, "[ERROR] Logger not initialized ");
            } else {
                if (TextUtils.isEmpty(description)) {
                    Logger.d(TAG, "[ERROR] Received null throwable");
                } else {
                    GreedyConfiguration.getCrashReporter().crash(description, isFatal,
                            StringUtils.getLastPackageName(this), null);

                }
            }
        }
    }

    /**
     * Checks if the mandatory activities are present in manifest or not.
     */
    private void checkManifestActivities() {
        // Starts from the list of all three required activities and removes each one found,
        // leaving only the missing ones.
        mManifestActivitiesNotPresent = new ArrayList<>();
        // Must run after mActivityWeakReference is set; init assigns it just before calling this
        // method.
        PackageManager packageManager = mActivityWeakReference.get().getPackageManager();
        PackageInfo packageInfo;
        final String PACKAGE_NAME = mActivityWeakReference.get().getPackageName();
        final String GG_ADMOB_PATH = GGAdMobActivity.class.getName();
        final String GG_S2S_PATH = GGS2SActivity.class.getName();
        final String GG_WEB_PATH = GGWebActivity.class.getName();
        final String GG_VIDEO_PATH = GGVideoActivity.class.getName();
        mManifestActivitiesNotPresent.add(GG_WEB_PATH);
        mManifestActivitiesNotPresent.add(GG_VIDEO_PATH);
        mManifestActivitiesNotPresent.add(GG_S2S_PATH);

        try {
            packageInfo = packageManager.getPackageInfo(PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;
            // If the package lookup fails, the flags stay false and the list stays full, so init
            // reports all three activities as missing.
            for (ActivityInfo aInfo : activities) {
                if (aInfo.name.equals(GG_WEB_PATH)) {
                    this.isWebActivityManifestPresent = true;
                    mManifestActivitiesNotPresent.remove(GG_WEB_PATH);
                }
                if (aInfo.name.equals(GG_VIDEO_PATH)) {
                    this.isVideoActivityManifestPresent = true;
                    mManifestActivitiesNotPresent.remove(GG_VIDEO_PATH);
                }
                if (aInfo.name.equals(GG_S2S_PATH)) {
                    this.isS2SActivityManifestPresent = true;
                    mManifestActivitiesNotPresent.remove(GG_S2S_PATH);
                }
                // The Admob activity is only searched for when Admob is on, so its flag remains
                // false otherwise and init checks it only in that case.
                if (SDKHelper.enableAdmob) {
                    if (aInfo.name.equals(GG_ADMOB_PATH)) {
                        this.isAdMobActivityManifestPresent = true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

}
