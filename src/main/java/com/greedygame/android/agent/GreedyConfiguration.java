package com.greedygame.android.agent;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.LifecycleHelper;
import com.greedygame.android.core.campaign.RefreshManager;
import com.greedygame.android.core.campaign.TrackerManager;
import com.greedygame.android.core.campaign.beacons.BeaconManager;
import com.greedygame.android.core.campaign.uii.UiiManager;
import com.greedygame.android.core.campaign.units.floatunit.FloatUnitManager;
import com.greedygame.android.core.debugwindow.DebugWindow;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.imageprocess.TemplatesManager;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.reporting.crash.GGCrashReporter;
import com.greedygame.android.core.reporting.signals.ISignalManager;
import com.greedygame.android.core.reporting.signals.SignalsManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is the central class that contains configuration details
 * of the Greedygame SDK.
 */
public class GreedyConfiguration {

    private static final String TAG = "GreConf";
    private static final String PREFS_NAME = "GreedyGamePrefsFile";

    private static GGCrashReporter mGGCrashReporter;
    private static Context mContext;

    private final SDKHelper mSDKHelper;
    private final LifecycleHelper mLifecycleHelper;
    private final SharedPrefHelper mSharedPrefHelper;
    private final TrackerManager mTrackerManager;
    private final CampaignManager mCampaignManager;
    private final TemplatesManager mTemplatesManager;
    private final VolleyMan mVolleyMan;
    private final BeaconManager mBeaconManager;
    private final ExecutorService mExecutorService;
    private final ISignalManager mSignalManager;
    private final UiiManager mUiiManager;
    private final FloatUnitManager mFloatUnitManager;
    private final RefreshManager mRefreshManager;
    private final DebugWindow mDebugWindow;

    /**
     * @param activity The activity from which the launch is made. Only its application
     *                 context is kept statically.
     * @param enableErrorReport Whether a crash reporter is created.
     */
    GreedyConfiguration(@NonNull Activity activity, boolean enableErrorReport) {
        // Only the application context is stored in the static field, so it outlives the activity;
        // getContext returns null until a configuration has been constructed.
        mContext = activity.getApplicationContext();

        //Shared VolleyMan instance, initialised with the application context
        mVolleyMan = VolleyMan.getInstance();
        // VolleyMan is a shared instance, so every later configuration calls init on the same
        // object again.
        mVolleyMan.init(mContext);

        mSharedPrefHelper = new SharedPrefHelper(mContext, PREFS_NAME);
        mSignalManager = SignalsManager.getInstance();

        // The SDK helper must be built before Logger.checkDebug and the DebugWindow, since both
        // read the game id from it.
        mSDKHelper = new SDKHelper.Builder(mContext)
                .sharedPrefHelper(mSharedPrefHelper)
                .signalManager(mSignalManager).build();
        //DEBUG Mode Check
        Logger.checkDebug(mSDKHelper.getGameId());
        //SDK version reported by the Logger
        Logger.SDK_VERSION = mSDKHelper.getSDKVersion();

        // Display metrics are taken from the activity here, not from the application context.
        DisplayHelper.saveMetrics(activity);
        mLifecycleHelper = new LifecycleHelper(mContext);
        mDebugWindow = new DebugWindow(activity, mSDKHelper.getGameId());
        //The manager for the beacons used
        mBeaconManager = new BeaconManager(mLifecycleHelper);

        //Cached thread pool handed to the TemplatesManager
        mExecutorService = Executors.newCachedThreadPool();

        //Instance to manage the entire Campaigns in SDK
        mCampaignManager = new CampaignManager.Builder(mContext)
                .sdkHelper(mSDKHelper).volleyMan(mVolleyMan)
                .beaconManager(mBeaconManager)
                .signalManager(mSignalManager)
                .build();

        //Instance of Templates manager for the SDK to manage bitmap and
        //size operations of image assets.
        mTemplatesManager = new TemplatesManager.Builder()
                .context(mContext).assetManager(mCampaignManager.getAssetManager())
                .campaignManager(mCampaignManager)
                .executorService(mExecutorService)
                .build();

        //Due to a cyclical dependency we have to add the TemplatesManager after its built
        mCampaignManager.setTemplatesManager(mTemplatesManager);

        //The manager instance for tracking
        mTrackerManager = new TrackerManager(mCampaignManager);

        //The UII controller
        mUiiManager = UiiManager.getInstance();
        // UiiManager is also a shared instance and is initialised with the campaign manager
        // created above; it must come after that manager exists.
        mUiiManager.init(activity.getApplicationContext(), mCampaignManager, mSharedPrefHelper);

        //The FloatUnit controller
        mFloatUnitManager = new FloatUnitManager(mCampaignManager, mLifecycleHelper);

        //Responsible for checking and refresh Campaigns and updates
        mRefreshManager = new RefreshManager.Builder().campaignManager(mCampaignManager)
                .trackerManager(mTrackerManager).build();

        // When error reporting is disabled the static reporter is not reset, so getCrashReporter
        // returns null or an instance left by an earlier configuration.
        if (enableErrorReport) {
            mGGCrashReporter = new GGCrashReporter(mContext);
        }
    }

    public static Context getContext() {
        return mContext;
    }


    //------------------
    // Getters
    //------------------


    public RefreshManager getRefreshManager() {
        return mRefreshManager;
    }

    public LifecycleHelper getLifecycleHelper() {
        return mLifecycleHelper;
    }

    public SharedPrefHelper getSharedPrefHelper() {
        return mSharedPrefHelper;
    }

    public SDKHelper getSDKHelper() {
        return mSDKHelper;
    }

    public CampaignManager getCampaignManager() {
        return mCampaignManager;
    }

    public BeaconManager getBeaconManager() {
        return mBeaconManager;
    }

    public TrackerManager getTrackerManager() {
        return mTrackerManager;
    }

    public VolleyMan getVolleyMan() {
        return mVolleyMan;
    }

    public UiiManager getUiiManager() {
        return mUiiManager;
    }

    public FloatUnitManager getFloatUnitManager() {
        return mFloatUnitManager;
    }

    /**
     * May return null when no configuration has been created with error reporting enabled.
     */
    public static GGCrashReporter getCrashReporter() {
        return mGGCrashReporter;
    }

}
