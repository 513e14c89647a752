package com.greedygame.android.core.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.network.RequestConstants;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The URLs of the ad server and the units.
 */
public class UrlHelper {

    private static final String TAG = "UrlHlpr";

    /** The setting (a system property) that points the SDK at another ad server; default API_BASE */
    public static final String API_BASE_SETTING = "greedygame.api.base";

    /**
     * The URL of an ad server API.
     *
     * @param api the API
     * @return its URL
     * @throws MalformedURLException when the ad server's base is no URL
     */
    public static Uri getApiUri(RequestConstants.API api) throws MalformedURLException {
        return getApiUri(api.toString());
    }

    public static Uri getApiUri(String path) throws MalformedURLException {
        // The property is read on each call, so a change applies to the next request. Only http
        // and https bases pass.
        String base = System.getProperty(API_BASE_SETTING, RequestConstants.API_BASE);
        if (!base.startsWith("http://") && !base.startsWith("https://")) {
            throw new MalformedURLException("Not an ad server URL: " + base);
        }
        return Uri.parse(base + "/" + path);
    }

    /** A URL that opens outside the SDK: any that is not a web page. */
    public static boolean isExternal(String url) {
        // A null or empty URL, or one with no scheme, such as a relative path, is not external.
        // The scheme case is ignored, so "HTTPS" is a web page.
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        return scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https");
    }

    public static String getUrlWithoutFragment(String url) throws URISyntaxException {
        URI uri = new URI(url);
        return new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null).toString();
    }

    /**
     * Opens the URL outside the SDK.
     *
     * @param context the context
     * @param url     the URL
     */
    public static void redirect(Context context, String url) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. When
            // no app opens the URL, the failure is logged, not thrown.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "[ERROR] Nothing opens " + url);
        }
    }
}
