package com.welritro.mtrussliband.core;

import android.app.Activity;

import com.welritro.mtrussliband.lib.SettingsStore;

/**
 * Brings the SDK's results to the user of the screen that made it: a paid option is confirmed
 * and its alert's OK closes the screen; a failure shows the server alert, or the failure text; the
 * loads of options and recommendations end the screen's progress.
 */
class SdkCallback implements MTrussSDKListener.OnDoActionListener
{
	static final String KEY_RECOMMENDATIONS = "MTRECOM";
	final Activity screen;

	SdkCallback(Activity _screen)
	{
		screen = _screen;
	}

	public void onAction(int code, Object param)
	{
		DebugLogger.getInstance().debug("SDK result " + code);
		switch (code)
		{
			case 101:
				// Only a payment made while a recommended game is selected goes to the download.
				// Any other paid result posts "[3" to the screen.
				if (screen instanceof MTrussSDKHandlerGalN && ((MTrussSDKHandlerGalN) screen).selRec != null)
					paidRecommendation((MTrussSDKHandlerGalN) screen);
				else
					Screens.post(screen, "[3", 6);
				break;
			case 501:
				break;
			case 502:
				// An empty text is how this class ends the screen's progress, and it does so
				// before any alert.
				Screens.showProgress(screen, "");
				Screens.showServerAlert(screen);
				break;
			case 503:
				Screens.showProgress(screen, "");
				// When no server alert is shown, the failure text "[2" is posted instead.
				if (!Screens.showServerAlert(screen))
					Screens.post(screen, "[2", 6);
				break;
			case 504:
				// The whole answer is stored as it came. SdkState reads its "REC:" lines back
				// under this same key.
				SettingsStore.getInstance().putString(KEY_RECOMMENDATIONS, (String) param);
				break;
			case 505:
				break;
			default:
				if (!Screens.showServerAlert(screen))
					Screens.post(screen, "[1", 6);
		}
	}

	/** A recommended game was paid: it is recorded as paid and downloaded. */
	private void paidRecommendation(final MTrussSDKHandlerGalN galN)
	{
		// The key joins the app id and the channel id with nothing between them. For example, "12"
		// and "7" give "127".
		SettingsStore.getInstance().putString(galN.selRec.appId + galN.selRec.channelId, "PAID");
		// The download always runs on the screen's UI thread, whatever thread delivered the
		// result.
		galN.runOnUiThread(new Runnable()
		{
			public void run()
			{
				galN.downloadGame(galN.selRec);
			}
		});
	}
}
