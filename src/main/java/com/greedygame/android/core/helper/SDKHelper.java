package com.greedygame.android.core.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.greedygame.android.R;
import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.core.reporting.signals.ISignalManager;

import java.io.File;

/**
 * The SDK's facts about the game: its id (the game's string "greedygame_profile"), the SDK's
 * version, where the SDK stores its files, and the engine the game names at init.
 */
public class SDKHelper {

    /**
     * These are read by NetworkUtilities when it fills the request facts.
     */
    public static String gameEngine = "";
    public static String engineVersion = "";
    public static boolean enableAdmob = false;

    private static SDKHelper sInstance;
    private final Context mContext;

    /**
     * Told when the SDK is prepared for a campaign request.
     */
    public interface PreparationListener {

        void onPrepared();
    }

    private SDKHelper(Builder builder) {
        mContext = builder.mContext;
    }

    /**
     * This is null until a Builder has built a helper. MacroHelper checks for that.
     */
    public static SDKHelper getInstance() {
        return sInstance;
    }

    public String getGameId() {
        // getIdentifier gives 0 when the game defines no such string, and the game id is then "".
        int id = mContext.getResources().getIdentifier("greedygame_profile", "string", mContext.getPackageName());
        return id == 0 ? "" : mContext.getString(id);
    }

    public String getSDKVersion() {
        return mContext.getString(R.string.greedygame_sdk_version);
    }

    public File getStorageBasePath() {
        return mContext.getFilesDir();
    }

    /**
     * Prepares the SDK for a campaign request; the listener hears of it on the main thread.
     *
     * @param listener the listener
     */
    public void prepareSDK(final PreparationListener listener) {
        // The listener is posted even when this is called on the main thread. So it hears after
        // prepareSDK returns, never within it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPrepared();
            }
        });
    }

    /**
     * Builds the SDK helper, which becomes the shared one. The helper reads the game's facts from
     * its context alone; the preferences and signal manager it is given are not needed for them.
     */
    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder sharedPrefHelper(SharedPrefHelper sharedPrefHelper) {
            return this;
        }

        public Builder signalManager(ISignalManager signalManager) {
            return this;
        }

        public SDKHelper build() {
            // Each build replaces the shared instance.
            sInstance = new SDKHelper(this);
            return sInstance;
        }
    }
}
