package com.greedygame.android.commons.utilities;

import android.util.Log;

/**
 * The SDK's log, under the tag "GreedyGame" followed by the class's tag.
 */
public class Logger {

    private static final String TAG = "GreedyGame";

    /** Debug mode: toasts and the debug window show what the SDK does */
    public static boolean DEBUG = false;

    public static String SDK_VERSION = "";

    /**
     * Debug mode is on when the game's log level for the SDK's tag allows debug messages
     * ({@code setprop log.tag.GreedyGame DEBUG}).
     *
     * @param gameId the game's id, logged with the mode
     */
    public static void checkDebug(String gameId) {
        // Read only here, so a later change of the property takes effect at the next checkDebug.
        DEBUG = Log.isLoggable(TAG, Log.DEBUG);
        Log.i(TAG, "Debug mode " + (DEBUG ? "on" : "off") + " for game " + gameId);
    }

    public static void d(String tag, String message) {
        // Every message goes out under the one SDK tag, with the class's tag leading the text,
        // e.g. "AsetMngr: ...".
        Log.d(TAG, tag + ": " + message);
    }

    public static void i(String tag, String message) {
        Log.i(TAG, tag + ": " + message);
    }

    public static void e(String tag, String message) {
        Log.e(TAG, tag + ": " + message);
    }
}
