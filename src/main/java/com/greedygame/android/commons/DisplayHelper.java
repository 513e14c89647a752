package com.greedygame.android.commons;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Keeps the display metrics of the game's activity for the requests that report the screen.
 */
public class DisplayHelper {

    /**
     * Starts as empty metrics, so getMetrics never returns null, even before any activity was
     * saved.
     */
    private static DisplayMetrics sMetrics = new DisplayMetrics();

    /**
     * Saves the metrics of the activity's display; a null activity keeps the saved ones.
     *
     * @param activity the activity
     */
    public static void saveMetrics(Activity activity) {
        if (activity != null) {
            // A fresh object is filled, then replaces the saved one.
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            sMetrics = metrics;
        }
    }

    public static DisplayMetrics getMetrics() {
        return sMetrics;
    }
}
