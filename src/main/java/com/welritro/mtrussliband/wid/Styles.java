package com.welritro.mtrussliband.wid;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * The look of the SDK's screens and the texts they show.
 */
public class Styles
{
	/**
	 * These are the values of STYLE_HEADERIMG_ALIGN.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	public static String MTRUSS_LANG_TEXT_CURRENT = "EN";
	/**
	 * These fields are public and can change. The views here read them only when they are built,
	 * so they must be set first.
	 */
	public static boolean STYLE_DIALOG_CUSTOM = false;
	public static boolean STYLE_DISPLAY_GAMEICON = true;
	public static int STYLE_MENU_DIVIDER_HEIGHT = 0;
	public static int STYLE_HEADERIMG_ALIGN = ALIGN_CENTER;
	public static int STYLE_COLOR_BACKGROUND = Color.BLACK;
	public static int STYLE_HEADERIMG_BACKGROUND_COLOR = Color.BLACK;
	public static int STYLE_FOOTERIMG_BACKGROUND_COLOR = Color.BLACK;
	public static int STYLE_GAMEICON_BACKGROUND_COLOR = Color.DKGRAY;
	public static int STYLE_GAMEICON_TEXT_COLOR = Color.WHITE;
	public static int STYLE_OPTIONBOX_BACKGROUND_COLOR = Color.DKGRAY;
	public static int STYLE_OPTIONBOX_TEXT_COLOR = Color.WHITE;

	/**
	 * Texts are looked up by key alone, and getText does not consult MTRUSS_LANG_TEXT_CURRENT.
	 */
	private static final Map<String, String> texts = new HashMap<String, String>();
	static
	{
		texts.put("TXT_OK", "OK");
		texts.put("TXT_CANCEL", "Cancel");
		texts.put("TXT_RETRY", "Retry");
		texts.put("TXT_PROCESSING_WAIT", "Processing, please wait...");
		texts.put("TXT_ERROR_EXISTINGBILLINGINPROCESS", "Another payment is already in process.");
		// The key is spelled CONFIGRED, and callers must use it exactly as written.
		texts.put("TXT_TPCG_MESSAGE_NOT_CONFIGRED", "This payment option is not configured.");
		texts.put("TXT_TPCG_MESSAGE_INVALID", "The payment message received is not valid.");
		texts.put("TXT_PAYMENT_FAILED", "The payment could not be completed.");
		texts.put("TXT_PAYMENT_NOTICE", "You will be charged for this option.");
		texts.put("TXT_UPDATE_NOTICE", "A new version is available.");
		texts.put("TXT_MACRO_1", "The payment could not be completed. Please try again later.");
		texts.put("TXT_MACRO_2", "The options could not be loaded. Please try again later.");
		texts.put("TXT_MACRO_3", "Thank you. Your licence is active.");
	}

	/** The text under the key; the key itself when there is none. */
	public static String getText(String key)
	{
		String text = texts.get(key);
		// An unknown key shows as itself; for example, "TXT_FOO" displays "TXT_FOO" instead of
		// failing.
		return text == null ? key : text;
	}

}
