package com.greedygame.android.agent;

import android.app.Activity;

/**
 * Builds the {@link GreedyConfiguration} of an activity.
 */
public class GreedyConfigurationFactory {

    private Activity mActivity;
    /**
     * Crash reporting is on unless the game turns it off before create().
     */
    private boolean mCrashEnabled = true;

    /**
     * Without this call, create() builds the configuration with a null activity.
     */
    public GreedyConfigurationFactory with(Activity activity) {
        mActivity = activity;
        return this;
    }

    public GreedyConfigurationFactory isCrashEnabled(boolean crashEnabled) {
        mCrashEnabled = crashEnabled;
        return this;
    }

    public GreedyConfiguration create() {
        return new GreedyConfiguration(mActivity, mCrashEnabled);
    }
}
