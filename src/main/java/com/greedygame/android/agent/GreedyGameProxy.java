package com.greedygame.android.agent;

import android.app.Activity;

import com.greedygame.android.core.campaign.CampaignProgressListener;
import com.greedygame.android.core.campaign.CampaignStateListener;

/**
 * Proxy class to which any calls from code would be directed.
 *<p>
 *     Any external access to Greedy Game SDK would be gained through this interface.
 *</p>
 */
public interface GreedyGameProxy {

    /**
     * Initialize the SDK. Starts the campaign downloading process in background and prepares the path etc.,
     *
     * @param activity the activity from which the API is called from
     */
    void init(Activity activity);

    /**
     * Initialize the SDK. Starts the campaign downloading process in background and prepares the path etc.,
     *
     * @param activity             the activity from which the API is called from
     * @param crashReportingEnable whether to enable or disable crash reporting
     */
    void init(Activity activity, boolean crashReportingEnable);

    /**
     * Initialize the SDK. Starts the campaign downloading process in background and prepares the path etc.,
     *
     * @param activity             the activity from which the API is called from
     * @param crashReportingEnable whether to enable or disable crash reporting
     * @param gameEngine           the game engine through which the game was realized.
     */
    void init(Activity activity, boolean crashReportingEnable, String gameEngine);

    /**
     * Initialize the SDK. Starts the campaign downloading process in background and prepares the path etc.,
     *
     * @param activity             the activity from which the API is called from
     * @param crashReportingEnable whether to enable or disable crash reporting
     * @param gameEngine           the game engine through which the game was realized.
     * @param gameEngineVersion    the version of the game engine through which the game was realized.
     */
    void init(Activity activity, boolean crashReportingEnable, String gameEngine, String gameEngineVersion);

    /**
     * Shows the floater
     *
     * @param activity the activity from which this is called
     * @param unitId   unit id
     */
    void showFloat(Activity activity, String unitId);



    /**
     * Removes the float based on the unitid
     *
     * @param unitId unit id
     */
    void removeFloat(String unitId);

    /**
     * Removes all the floats
     */
    void removeAllFloat();

    /**
     * Shows UII
     *
     * @param unitId the unit id
     */
    void showUII(String unitId);

    /**
     * Returns the path of the unit id associated with the parameter
     *
     * @param unitId the unit id
     * @return the path of the unit file
     */
    String getPath(String unitId);

    /**
     * Returns the current SDK version
     *
     * @return the sdk version
     */
    String getSDKVersion();

    /**
     * Returns whether a campaign is available or not.
     *
     * @return true if campaign available, otherwise false.
     */
    boolean isCampaignAvailable();

    /**
     * Sets a campaign state listener
     *
     * @param stateListener the listener
     */
    void setCampaignStateListener(CampaignStateListener stateListener);

    /**
     * Remove state listener
     *
     * @param listener the listener
     */
    void removeCampaignStateListener(CampaignStateListener listener);

    /**
     * Sets a campaign Progress listener
     *
     * @param progressListener the listener
     */
    void setCampaignProgressListener(CampaignProgressListener progressListener);

    /**
     * Remove Progress listener
     *
     * @param progressListener the listener
     */
    void removeCampaignProgressListener(CampaignProgressListener progressListener);

    /**
     * Refresh the campaign
     */
    void startEventRefresh();

    /**
     * Reports a throwable to the crash reporter; the implementation ignores calls made before init
     * or with a null throwable.
     */
    void sendCrash(Throwable throwable, boolean isFatal);

    /**
     * Reports a text description as a crash; the implementation ignores empty descriptions.
     */
    void sendCrash(String description, boolean isFatal);
}
