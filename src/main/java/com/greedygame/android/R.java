package com.greedygame.android;

public final class R {

    /**
     * String Resources used
     */
    public static final class string {
        public static final int greedygame_jenkins_build = 2131296393;
        public static final int greedygame_sdk_version = 2131296395;
        public static final int ggpanel = 2131296389;
        public static final int app_name = 2131296372;
        public static final int campaign_progress = 2131296376;
        public static final int gg_theme_id_label = 2131296388;
        public static final int gg_theme_id_complete_label = 2131296387;
        public static final int gg_integration_error = 2131296386;
        public static final int native_units = 2131296400;
        public static final int units_default_downloaded = 2131296406;
        public static final int priority = 2131296401;
        public static final int campaign_available = 2131296373;
        public static final int campaign_unavailable = 2131296377;
        public static final int debug_title = 2131296381;
        public static final int campaign_error = 2131296374;
        public static final int campaign_found = 2131296375;
        public static final int session_id = 2131296402;
        public static final int expand_txt = 2131296382;
        public static final int collapse_txt = 2131296380;
    }

    /**
     * Drawable Resources used
     */
    public static final class drawable {
        public static final int frame_rounded_shape = 2130837666;
        public static final int gg_logo = 2130837667;
        public static final int btn_cta_text_color = 2130837588;
        public static final int btn_style = 2130837589;
        public static final int defaulticon = 2130837664;
        public static final int installicon = 2130837819;
        public static final int learnicon = 2130837823;
        public static final int buyicon = 2130837590;
        public static final int downloadicon = 2130837665;
        public static final int joinicon = 2130837821;
        public static final int playicon = 2130837926;
        public static final int signinicon = 2130837973;
        public static final int knowicon = 2130837822;
        public static final int bookicon = 2130837587;
        public static final int rounded_cross_btn = 2130837972;
        public static final int rounded_corner_style = 2130837971;
        public static final int round_btn = 2130837970;
    }

    /**
     * Layout Resources used
     */
    public static final class layout {
        public static final int gg_uii_layout = 2130903078;
        public static final int gg_uii_stos = 2130903079;
        public static final int gg_error_frame = 2130903077;
        public static final int gg_admob_appinstall = 2130903075;
        public static final int item_debug_window = 2130903081;
        public static final int gg_admob_contentad = 2130903076;
        public static final int debug_window_layout = 2130903074;
    }

    /**
     * ID Resources used
     */
    public static final class id {
        public static final int gg_container = 2131689689;
        public static final int ggstos_image = 2131689717;
        public static final int debugStatus = 2131689679;
        public static final int desc = 2131689697;
        public static final int divider = 2131689687;
        public static final int contentad_logo = 2131689704;
        public static final int debug_text = 2131689674;
        public static final int clearBtn = 2131689683;
        public static final int admob_contentad = 2131689702;
        public static final int layoutParent = 2131689672;
        public static final int ggstos_desc = 2131689718;
        public static final int gg_engagement_frame = 2131689684;
        public static final int gg_container2 = 2131689703;
        public static final int contentad_cta = 2131689710;
        public static final int appinstall_cta = 2131689699;
        public static final int contentad_image = 2131689707;
        public static final int ggstos_closeBtn = 2131689720;
        public static final int appinstall_store = 2131689688;
        public static final int content_closeBtn = 2131689711;
        public static final int appinstall_close = 2131689700;
        public static final int appContentMedia = 2131689708;
        public static final int ggstos_headline = 2131689715;
        public static final int appinstall_desc = 2131689698;
        public static final int refreshBtn = 2131689682;
        public static final int admob_appinstall = 2131689685;
        public static final int clearSection = 2131689681;
        public static final int appInstallMedia = 2131689696;
        public static final int debug_title = 2131689675;
        public static final int gg_logo = 2131689686;
        public static final int sdk_gameVer = 2131689676;
        public static final int appinstall_price = 2131689693;
        public static final int contentad_headline = 2131689705;
        public static final int contentad_desc = 2131689709;
        public static final int root = 2131689673;
        public static final int ggstos_cta = 2131689719;
        public static final int debugWin = 2131689680;
        public static final int ggstos_advertiser = 2131689716;
        public static final int ggstos_logo = 2131689714;
        public static final int sad = 2131689712;
        public static final int close = 2131689713;
        public static final int img_container = 2131689701;
        public static final int contentad_advertiser = 2131689706;
        public static final int largeImgContainer = 2131689694;
        public static final int appinstall_headline = 2131689691;
        public static final int appinstall_rating = 2131689692;
        public static final int debugList = 2131689678;
        public static final int appinstall_image = 2131689695;
        public static final int appinstall_icon = 2131689690;
        public static final int openBtn = 2131689677;
    }

    /**
     * Dimen Resources used
     */
    public static final class dimen {
        public static final int gg_video_progress_height = 2131361907;
        public static final int gg_buffer_progress_size = 2131361906;
    }

    /**
     * Color Resources used
     */
    public static final class color {
        public static final int debug_campaign_not_available_color = 2131558442;
        public static final int debug_started_color = 2131558443;
        public static final int campaign_error = 2131558427;
        public static final int gg_inner_circle = 2131558453;
        public static final int window_back = 2131558542;
        public static final int debug_campaign_active = 2131558441;
        public static final int campaign_found = 2131558428;
        public static final int gg_darkred = 2131558452;
        public static final int gg_black = 2131558451;
        public static final int debug_window_frame = 2131558444;
        public static final int gg_red_color = 2131558454;
        public static final int campaign_unavailable = 2131558429;
    }

    /**
     * Style Resources used
     */
    public static final class style {
        public static final int Theme_GGTransparent = 2131427614;
        public static final int AppBaseTheme = 2131427492;

    }

    /**
     * Animator Resources used
     */
    public static final class animator {
        public static final int gg_fade_out = 2131034113;
        public static final int gg_fade_in = 2131034112;
    }

    /**
     * Anim Resources used
     */
    public static final class anim {
        public static final int gg_scale_down = 2130968588;
        public static final int gg_scale_up = 2130968589;
        public static final int gg_fade_out = 2130968587;
        public static final int gg_fade_in = 2130968586;
    }

}
