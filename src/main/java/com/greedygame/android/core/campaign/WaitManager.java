package com.greedygame.android.core.campaign;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down the wait of a campaign on the main thread; a new wait replaces the running one.
 */
public class WaitManager {

    private static final WaitManager INSTANCE = new WaitManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending wait, kept so a new wait can cancel it.
     */
    private Runnable mRunning;

    public static WaitManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the wait.
     *
     * @param waitMs   the wait in milliseconds
     * @param listener told when the wait is over
     */
    public synchronized void startWait(int waitMs, final CountDownListener listener) {
        if (mRunning != null) {
            // Cancels the earlier wait, so only the newest listener is told.
            mHandler.removeCallbacks(mRunning);
        }
        mRunning = new Runnable() {
            @Override
            public void run() {
                listener.onFinished();
            }
        };
        // Runs on the main thread, whatever thread started the wait.
        mHandler.postDelayed(mRunning, waitMs);
    }
}
