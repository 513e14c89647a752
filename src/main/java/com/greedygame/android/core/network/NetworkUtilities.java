package com.greedygame.android.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.greedygame.android.agent.GreedyConfiguration;
import com.greedygame.android.commons.DisplayHelper;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.helper.play.PlayHelper;

import java.net.MalformedURLException;
import java.util.Locale;

/**
 * Adds the device's facts to the ad server's requests.
 */
public class NetworkUtilities {

    /**
     * The URL with the value of the fact named by the key added as a query parameter.
     *
     * @param uri the URL
     * @param key the fact's key, one of RequestConstants'
     * @return the URL with the fact
     * @throws MalformedURLException when there is no URL
     */
    public static Uri appendQuery(Uri uri, String key) throws MalformedURLException {
        // A null URL is an error, not a parameter that is skipped.
        if (uri == null) {
            throw new MalformedURLException("No URL to add " + key + " to");
        }
        // appendQueryParameter encodes the value. The parameter is added even when its value is
        // "", and a key already present is added again, not replaced.
        return uri.buildUpon().appendQueryParameter(key, getValue(key)).build();
    }

    static String getValue(String key) {
        // The context is null until the SDK is configured; every fact that needs it then reads "".
        Context context = GreedyConfiguration.getContext();
        DisplayMetrics metrics = DisplayHelper.getMetrics();
        NetworkInfo network = null;
        TelephonyManager telephony = null;
        if (context != null) {
            // The services are looked up on every call, whatever the key. getActiveNetworkInfo
            // gives null when offline, so the connection facts read "".
            network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Keys not listed here give "". A null key makes the switch throw NullPointerException.
        switch (key) {
            case RequestConstants.DEVICE_OS:
                return "android " + Build.VERSION.RELEASE;
            case RequestConstants.DEVICE_MODEL:
                return Build.MODEL;
            case RequestConstants.DEVICE_MANUFACTURER:
                return Build.MANUFACTURER;
            case RequestConstants.CARRIER_NAME:
                return telephony == null ? "" : String.valueOf(telephony.getNetworkOperatorName());
            case RequestConstants.MCC:
                String operator = telephony == null ? null : telephony.getNetworkOperator();
                // The MCC is the first three digits of the operator code: "12345" gives "123". A
                // code shorter than that, or none, gives "".
                return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
            case RequestConstants.CONNECTION_NAME:
                return network == null || network.getTypeName() == null ? "" : network.getTypeName();
            case RequestConstants.CONNECTION_TYPE:
                return network == null ? "" : String.valueOf(network.getType());
            case RequestConstants.CONNECTION_ON_ROAM:
                // The roaming value is sent only while roaming; otherwise the value is "".
                return network != null && network.isRoaming() ? RequestConstants.ROAMING_VALUE : "";
            case RequestConstants.BUNDLE:
                return context == null ? "" : context.getPackageName();
            case RequestConstants.SCREEN_DENSITY:
                return String.valueOf(metrics.density);
            case RequestConstants.DEVICE_RES:
                return metrics.widthPixels + "x" + metrics.heightPixels;
            case RequestConstants.DIAGONAL_INCHES:
                // This is the diagonal in inches, with '.' as separator whatever the locale.
                // 1080x1920 at 400 dpi is 2.7 by 4.8 in, which gives "5.5". A dpi of zero or less
                // gives "" instead of dividing by it.
                return metrics.xdpi <= 0 || metrics.ydpi <= 0 ? "" : String.format(Locale.US, "%.1f",
                        Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi));
            case RequestConstants.TIMESTAMP:
                return String.valueOf(System.currentTimeMillis());
            case RequestConstants.ENGINE_VERSION:
                return SDKHelper.engineVersion == null ? "" : SDKHelper.engineVersion;
            case RequestConstants.LOCALE:
                // This is the locale's language and country joined by '_', such as "en_US".
                return Locale.getDefault().toString();
            case RequestConstants.ADMOB_ENABLED:
                return String.valueOf(SDKHelper.enableAdmob);
            case RequestConstants.PLAY_VERSION:
                return context == null ? "" : PlayHelper.getPlayServicesVersion(context);
            case RequestConstants.OPTOUT:
                // The value is always "0".
                return "0";
            default:
                // The device's location is not known: the app holds no location permission.
                return "";
        }
    }
}
