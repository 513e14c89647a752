package com.greedygame.android.core.campaign.uii.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.greedygame.android.commons.SharedPrefHelper;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.UrlHelper;

/**
 * The web view of a web frame, loaded when the campaign becomes available. Its page reaches the
 * SDK through the "GreedyGame" script object: an impression, and values kept in the SDK's
 * preferences; links to outside the web open outside.
 */
@SuppressLint("ViewConstructor")
public class UiiWebView extends WebView {

    private static final String TAG = "UiiWeb";
    private final CampaignManager mCampaignManager;
    private final SharedPrefHelper mSharedPrefHelper;
    private String mUnitId;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private UiiWebView(Builder builder) {
        super(builder.mContext);
        mCampaignManager = builder.mCampaignManager;
        mSharedPrefHelper = builder.mSharedPrefHelper;
        mUnitId = builder.mUnitId;
        // Script is needed for the page to call the GreedyGame object.
        getSettings().setJavaScriptEnabled(true);
        // Registered before any URL loads; only methods marked @JavascriptInterface are reachable
        // from the page.
        addJavascriptInterface(this, "GreedyGame");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true stops the WebView from also loading a URL that was sent outside; false
                // loads the URL in place.
                if (UrlHelper.isExternal(url)) {
                    UrlHelper.redirect(getContext(), url);
                    return true;
                }
                return false;
            }
        });
    }

    public void loadEngagementUrl(String url) {
        Logger.d(TAG, "Loading " + url + " for unit " + mUnitId);
        loadUrl(url);
    }

    /**
     * The unit id is used only in the log line of later loads.
     */
    public void setUnitID(String unitId) {
        mUnitId = unitId;
    }

    /** The page was shown: the campaign's impression. */
    @JavascriptInterface
    public void impression() {
        mCampaignManager.impressionViaHtml();
    }

    @JavascriptInterface
    public void saveValue(String key, String value) {
        // The page's keys go into the SDK's preference file unchanged.
        mSharedPrefHelper.add(key, value);
    }

    @JavascriptInterface
    public String getValue(String key) {
        // A missing key gives the page "" rather than null.
        return mSharedPrefHelper.get(key, "");
    }

    /**
     * Builds the web view of a unit.
     */
    public static class Builder {
        private final Context mContext;
        private CampaignManager mCampaignManager;
        private SharedPrefHelper mSharedPrefHelper;
        private String mUnitId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder sharedPref(SharedPrefHelper sharedPrefHelper) {
            mSharedPrefHelper = sharedPrefHelper;
            return this;
        }

        public Builder unitId(String unitId) {
            mUnitId = unitId;
            return this;
        }

        public UiiWebView build() {
            return new UiiWebView(this);
        }
    }
}
