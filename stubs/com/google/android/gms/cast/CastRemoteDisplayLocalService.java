/*
 * Stand-in for the cast library's CastRemoteDisplayLocalService (a device service, not rebuilt here).
 * Like the library, it creates the session callback and calls it when the remote display session ends;
 * it keeps whether the display is active and logs through its static logger.
 */
package com.google.android.gms.cast;

import android.util.Log;

import com.google.android.gms.common.api.Status;

public class CastRemoteDisplayLocalService {

    static final Logger logger = new Logger("CastRemoteDisplayLocalService");

    private static boolean displayActive;

    private final CastRemoteDisplay.CastRemoteDisplaySessionCallbacks sessionCallbacks =
            new RemoteDisplaySessionCallback(this);

    /** Starts a remote display session: the display becomes active. */
    public void startSession() {
        setDisplayActive(true);
    }

    /** The session ended with the given status, as the cast library reports it. */
    public void endSession(Status status) {
        sessionCallbacks.onRemoteDisplayEnded(status);
    }

    static void setDisplayActive(boolean active) {
        displayActive = active;
    }

    public static boolean isDisplayActive() {
        return displayActive;
    }

    static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        void log(String message) {
            Log.d(tag, message);
        }
    }
}
