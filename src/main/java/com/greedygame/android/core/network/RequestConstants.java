/*
 * Collects the wire names the network layer puts into request URLs, bodies and signals, so each
 * one is spelled in a single place. Plain constants name the query and body keys. The enums wrap
 * path segments, signal names, mediation partners, fill types and API endpoints, and each enum's
 * toString returns its wire value rather than its constant name. MediationPartner and AdFillType
 * also turn a received string back into a constant, falling back to INVALID.
 */
package com.greedygame.android.core.network;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class holds the constants of required
 * params in the network requests made to the server.
 * Different enums are also available for the users
 * </p>
 */
public final class RequestConstants {
	public static final String API_BASE = "https://api.adnetwork.example/v1.6";

	private RequestConstants () {}

	public static final String LATITUDE_LONGITUDE = "ll";
	public static final String LOCATION_ACCURACY = "lla";
	public static final String LOCATION_FRESHNESS = "llf";
	public static final String OPTOUT = "optout";
	public static final String ROAMING_VALUE = "R";


    public static final String URL_LOADED = "url_loaded";
    public static final String UNITS_DOWNLOADED ="units_downloaded";
    public static final String TOTAL_UNITs = "total_units";
    public static final String TIME_TAKEN_TO_LOAD = "time_to_load";
    public static final String CAMPAIGN_ID = "campaign_id";
    public static final String ISRC = "isrc";
    public static final String ISRC_VALUE = "1";
    public static final String TIME_TO_DOWNLOAD = "time_to_download";

	public static final String MEDIATION_PARTNER = "partner";

//	BODY params in the request.
	public static final String GAME_ID = "game_id";
	public static final String DEVICE_ID = "deviceid";
	public static final String ERROR_STACK_TRACE = "error";
    public static final String STATUS_CODE = "status_code";
    public static final String ERROR = "error";

//    SDK events specific
    public static final String LAST_SESSION_ID="last_session_id";
    public static final String NON_FATAL="non_fatal";
    public static final String STACKTRACE="stacktrace";
    public static final String CRASH_TS="crash_ts";
    public static final String TIME_SINCE_AVAILABLE="time_since_available";
    public static final String REQUEST_ID="request_id";
    public static final String TEMPLATE_ID="template_id";
    public static final String TAG ="tag";
    public static final String FRAME_WIDTH ="frame_width";
    public static final String FRAME_HEIGHT ="frame_height";

    public static final String CONNECTION_TYPE = "ct";

    public static final String TIME_SINCE_INIT="time_since_init";
    public static final String TIME_SINCE_UNIT_SHOWN = "time_since_unit_shown";
    public static final String TEMPLATE_URL = "template_url";



    /**
     * Path segments; some hold a slash, so one constant can stand for two levels, as UNIT_CLICK
     * does with "unit/click".
     */
    public enum SignalPath {
        CAMPAIGN("campaign"),
        UNIT_CLICK("unit/click"),
        UII("uii"),
        CRASH("sdk/crash"),
        MEDIATION("mediation");

        private final String mValue;

        SignalPath(String value) {
            mValue = value;
        }

        /**
         * Returning mValue instead of the default name() lets a constant be concatenated straight
         * into a path or payload: CRASH yields "sdk/crash", not "CRASH".
         */
        @Override
        public String toString() {
            return mValue;
        }
    }

    /**
     * Event names sent to the server. Some wire names differ from the constant name:
     * UNIT_DOWNLOAD_FAILED sends "unit_download" and GG_CLICK sends "gg_clicked". Match server
     * data by the string value, not by the constant.
     */
    public enum Signals {
        CAMPAIGN_AVAILABLE("campaign_available"),
        CAMPAIGN_UNAVAILABLE("campaign_unavailable"),
        CAMPAIGN_ERROR("campaign_error"),

        UNIT_CLICK("unit_click"),
        UII_CLICK("uii_click"),
        UII_LOADED("uii_loaded"),
        UII_OPEN("uii_open"),
        UII_INIT("uii_init"),
        UII_CLOSE("uii_close"),
        CAMPAIGN_PROCEED("campaign_proceed"),
        UNIT_DOWNLOAD_FAILED("unit_download"),


//        Mediation signals
        GG_CLICK("gg_clicked"),
        GG_LOADED("gg_loaded"),
        GG_OPENED("gg_opened"),
        GG_CLOSED("gg_closed"),
        GG_LEFTAPP("gg_leftapp"),
        GG_IMPRESSION("gg_impression"),
        GG_FAILED("gg_failed"),
        GG_PREPARED("gg_prepared");

        private final String mValue;

        Signals(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    public enum MediationPartner {
        ADMOB("admob"),
        GG("gg"),
        INVALID("invalid"),
        BASIC("basic");

        private final String mValue;

        MediationPartner(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }

        /**
         * Reverse index from wire value to constant, filled once when the enum class is
         * initialised. It must stay declared above the static block. Enum constants are built
         * first and the other static initialisers then run in source order, so declaring it below
         * would leave it null during the loop.
         */
        private static Map<String,MediationPartner> map = new HashMap<>();

        static {
            for (MediationPartner trackerType : MediationPartner.values()) {
                map.put(trackerType.mValue, trackerType);

            }
        }

        /**
         * Looks the string up in the reverse index and returns INVALID for anything not found.
         * "gg" gives GG, while "GG" or null give INVALID, because the keys are the lowercase wire
         * values. Asking for "invalid" also gives INVALID, so the result does not tell an unknown
         * string from an explicit one.
         */
        public static MediationPartner valueFor(String val) {
            return map.get(val) == null ? INVALID : map.get(val);
        }
    }

    public enum AdFillType {
        S2S("s2s"),
        SDK("sdk"),
        INVALID("invalid"),
        BASIC("basic");

        private final String mValue;

        AdFillType(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }

        /**
         * Filled the same way as MediationPartner's index and under the same rule about its
         * declaration order.
         */
        private static Map<String,AdFillType> map = new HashMap<>();

        static {
            for (AdFillType trackerType : AdFillType.values()) {
                map.put(trackerType.mValue, trackerType);

            }
        }

        /**
         * Same fallback as MediationPartner.valueFor: "s2s" gives S2S, while "S2S" or an unknown
         * string gives INVALID.
         */
        public static AdFillType valueFor(String val) {
            return map.get(val) == null ? INVALID : map.get(val);
        }
    }

    /**
     * Endpoint names; toString supplies the segment, so INIT prints "init", which is what
     * InitRequest hands to UrlHelper.getApiUri.
     */
    public enum API {
        INIT("init"),
        EVENTS("events"),
        HIT("hit"),
        BEACON("beacon"),
        DELIVERY("delivery"),
        FLOAT("float"),
        SDKEVENTS("sdkevents"),
        SIGNALS("signals");


        private final String value;

        API(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

	/**
	 * Package-private, so only classes in this network package see these names; "http.agent" is
	 * the standard Java system property holding the default user agent.
	 */
	static final String PROPERTY = "http.agent";
	static final String USER_PROPERTY = "http.useragent";

	public static final String ANDROID_VERSION = "android_v";
	public static final String DEVICE_MANUFACTURER = "manufacturer";
	public static final String SDK_V = "sdkv";
	public static final String SDK_N = "sdkn";
	public static final String AI5 = "ai5";
	public static final String ANDROID_ID = "ai";
	public static final String DEVICE_OS = "os";
	public static final String APP_VERSION = "appv";
	public static final String APP_VERSION_NAME = "appn";
	public static final String DEVICE_MODEL ="model";
	public static final String CARRIER_NAME ="carrier";
	public static final String CONNECTION_NAME = "netn";
	public static final String DEVICE_RES ="screen";
	public static final String SCREEN_DENSITY ="d";
	public static final String BUNDLE = "bundle";
	public static final String UUID = "uuid";
	public static final String MCC = "mcc";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String USER_AGENT = "ua";
	public static final String EPOCH = "epoch";
	public static final String EPOCH_MS = "epoch_ms";
	public static final String TIMESTAMP = "ts";
	public static final String IPV4 = "ipv4";
	public static final String APP_NAME = "app_name";
	public static final String LOCALE = "locale";
	public static final String CONNECTION_ON_ROAM = "cr";
	public static final String ACTIVITY = "activity";
	public static final String GAME_ENGINE = "game_engine";
	public static final String ENGINE_VERSION = "enginev";
	public static final String DIAGONAL_INCHES = "di";
	public static final String PLAY_VERSION = "play_version";
	public static final String ADMOB_ENABLED = "admob_enabled";
	public static final String ADVERTISER_ID = "advid";
	public static final String PARAMS = "param";
	public static final String STATUS = "status";
	public static final String EVENT = "event";

	/**
	 * A JSON content type with a UTF-8 charset, plus the Accept header name, both also limited to
	 * the network package.
	 */
	static final String CONTENT_VALUE = "application/json; charset=utf-8";
	static final String ACCEPT = "Accept";

}
