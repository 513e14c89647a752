package com.greedygame.android.core.helper.play;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the device has Google Play services and the game the Admob SDK.
 */
public class PlayHelper {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final String ADMOB_CLASS = "com.google.android.gms.ads.MobileAds";

    public static boolean isPlayServicesAvailable(Context context) {
        // This is true whenever the package is installed, whatever its version.
        return !getPlayServicesVersion(context).isEmpty();
    }

    /** The version code of Google Play services, "" when it is not installed. */
    public static String getPlayServicesVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAdMobServicesAvailable() {
        try {
            // This tells whether the Admob SDK is on the game's class path, not whether it was
            // started.
            Class.forName(ADMOB_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
