package com.greedygame.android.core.network;

import android.text.TextUtils;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.SDKHelper;

/**
 * Fills the macros of a URL: {session_id}, {campaign_id}, {game_id} and {ts} (the time in
 * milliseconds).
 */
public class MacroHelper {

    public static String applyMacros(String url) {
        // A null or empty URL gives "", never null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        CampaignManager campaignManager = CampaignManager.getInstance();
        SDKHelper sdkHelper = SDKHelper.getInstance();
        // Each macro is replaced wherever it occurs. {ts} is taken once per call, so all its
        // occurrences share one value. A null session id, or no SDK helper yet, gives "".
        return url.replace("{session_id}", nonNull(campaignManager.getSessionId()))
                .replace("{campaign_id}", campaignManager.getActiveCampaignId())
                .replace("{game_id}", sdkHelper == null ? "" : sdkHelper.getGameId())
                .replace("{ts}", String.valueOf(System.currentTimeMillis()));
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
