package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.graphics.Color;

import com.welritro.mtrussliband.wid.Styles;

/**
 * The game's ids with the billing SDK and its ad service, and the look of the SDK's screens in
 * this game.
 */
public class GameSMT
{
	public static String GLO_APP_ID = "CRICKETFEVER";
	public static String GLO_APP_RES_ID = "0";
	public static String GLO_APP_ADSDK_APPID = "cricketfever-top";
	public static String GLO_APP_ADSDK_APPID1 = "cricketfever-bottom";
	public static String GLO_APP_ADSDK_GCMID = "";
	/**
	 * True only once vSetupStyles has run to its end.
	 */
	public static boolean bIsWrapperInitialized = false;

	/** Sets the screens' styles once. */
	public static synchronized void vSetupStyles(Activity activity)
	{
		// These style fields are static, so they apply to every SDK screen shown after this call.
		Styles.STYLE_DIALOG_CUSTOM = true;
		Styles.STYLE_DISPLAY_GAMEICON = true;
		Styles.STYLE_MENU_DIVIDER_HEIGHT = 4;
		Styles.STYLE_HEADERIMG_ALIGN = Styles.ALIGN_CENTER;
		Styles.STYLE_COLOR_BACKGROUND = Color.rgb(0, 40, 20);
		Styles.STYLE_HEADERIMG_BACKGROUND_COLOR = Color.rgb(0, 60, 30);
		Styles.STYLE_FOOTERIMG_BACKGROUND_COLOR = Color.rgb(0, 60, 30);
		Styles.STYLE_GAMEICON_BACKGROUND_COLOR = Color.rgb(0, 90, 45);
		Styles.STYLE_GAMEICON_TEXT_COLOR = Color.WHITE;
		Styles.STYLE_OPTIONBOX_BACKGROUND_COLOR = Color.rgb(0, 90, 45);
		Styles.STYLE_OPTIONBOX_TEXT_COLOR = Color.WHITE;
		// Set last, so the flag shows true only when every style above has been assigned.
		bIsWrapperInitialized = true;
	}
}
