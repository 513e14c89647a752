/*
 * Defines the fixed text of each reason a campaign, its assets, its template or a mediated ad can
 * fail. The reasons are grouped by source: general processing, AdMob, S2S, native fields,
 * templates, web frames and asset rendering. Each value is a readable sentence rather than a
 * numeric code, so it can be logged or reported as it is.
 */
package com.greedygame.android.core.campaign.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation itself is dropped at compile time. The string constants are
 * compile-time constants and are copied into each class that reads them.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CampaignErrorCodes {

    /**
     * Fields declared in an annotation type are implicitly public, static and final, so the
     * modifiers written here change nothing.
     */
    public static final String PROCESSING_FAILED_WITH_EXCEPTION = "Processing failed with exception";
    public static final String UNAVAILABLE_ID_INVALID = "campaign id invalid";
    public static final String UNAVAILABLE_ASSET_INVALID = "assets invalid";
    /**
     * Differs from UNAVAILABLE_ASSET_INVALID: this reason is for a campaign that delivered no
     * assets at all, not for assets that were delivered but are bad.
     */
    public static final String UNAVAILABLE_ASSET_COUNT_ZERO = "asset count zero";
    public static final String UNAVAILABLE_MEDIATION_FAILED = "mediation failed";
    public static final String TEMPLATE_JSON_PROCESSING_ERROR = "Template json processing error";
    /**
     * Names the JVM Error type in its text, so it covers failures caught as an Error and not only
     * as an Exception.
     */
    public static final String CRASHED_WITH_OUT_OF_MEMORY = "Crashed with OutOfMemoryError";
    public static final String TEMPLATE_NOT_AVAILABLE_FOR_A_UNIT = "Template not available for a unit";
    public static final String TEMPLATE_MODEL_BECAME_NULL = "Template model became null";
    public static final String PARTNER_NOT_ENABLED = "Partner not enabled for Monetization";
    public static final String UNKNOWN_CAMPAIGN_ERROR = "Unknown Campaign error";

    /* Asset cases */
    public static final String ADUNIT_FILE_SAVE_ERROR = "Failed to save the Ad unit image";

    /* Admob */
    public static final String ADMOB_SDK_NOT_FOUND = "Admob sdk not found";
    /**
     * The AdMob group separates a load that failed outright from a load whose ad lacks one field:
     * the CTA, the image or the logo.
     */
    public static final String ADMOB_AD_LOAD_FAILED = "Admob ad load failed";
    public static final String ADMOB_CTA_MISSING = "Admob cta is missing";
    public static final String ADMOB_IMAGE_MISSING = "Admob image is missing";
    public static final String ADMOB_LOGO_MISSING = "Admob logo is missing";
    public static final String ADMOB_ASSET_CACHE_FAIL = "admob asset cache failed";

    /* S2S */
    public static final String S2S_ASSET_NOT_VALID = "Asset not valid : s2s level";
    /**
     * The ": s2s level" suffix separates these reasons from the same asset failures reported
     * elsewhere.
     */
    public static final String S2S_ASSET_CACHE_FAIL = "Asset cache failed : s2s level";

    /* Native */
    public static final String TITLE_NOT_AVAILABLE = "Title not available";
    public static final String ICON_NOT_AVAILABLE = "Icon not available";
    public static final String ICON_NOT_CACHED = "Icon not cached";
    public static final String CTA_NOT_AVAILABLE = "Cta not available";
    public static final String CTA_ICON_NOT_AVAILABLE = "Cta icon not available";
    public static final String UNAVAILABLE_PARTNER_CONFIG_INVALID = "partner config invalid";
    /**
     * The text names both the partner and the fill type, so this one reason covers a response
     * where either value cannot be used.
     */
    public static final String UNAVAILABLE_INVALID_RESPONSE = "partner or fill type invalid";

    /**
     * The first two template reasons separate a failed template download from a failed download of
     * the template's assets.
     */
    public static final String TEMPLATE_ASSET_DOWNLOAD_FAILED = "Template Asset download failed";
    public static final String TEMPLATE_DOWNLOAD_FAILED = "Template download failed";
    public static final String TEMPLATE_INVALID_EXCEPTION = "Template invalid exception";

    /* Web UII */
    public static final String FRAME_NOT_AVAILABLE = "Frame not available";

    /* Asset */
    public static final String FONT_SIZE_SMALL_TO_RENDER = "Font size too small to render";
    /**
     * This text is lowercase, unlike most values in the file, so compare it exactly.
     */
    public static final String INVALID_LAYER = "invalid layer found";
}
