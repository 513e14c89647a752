package com.welritro.mtrussliband.core;

import android.app.Activity;

import com.welritro.mtrussliband.wid.DownloadRequest;

/**
 * Reaches the same job on whichever of the SDK's three screens a helper serves.
 */
final class Screens
{
	private Screens()
	{
	}

	static MTrussSDK sdk(Activity screen)
	{
		if (screen instanceof MTrussSDKHandlerGalN)
			return ((MTrussSDKHandlerGalN) screen).sdk;
		if (screen instanceof MTrussSDKHandlerGal)
			return ((MTrussSDKHandlerGal) screen).sdk;
		// Anything but the two gallery screens is taken as MTrussSDKHandler; another Activity
		// throws ClassCastException.
		return ((MTrussSDKHandler) screen).sdk;
	}

	/** Shows the progress text, or closes the progress for an empty one; from any thread. */
	static void showProgress(final Activity screen, final String sText)
	{
		screen.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (screen instanceof MTrussSDKHandlerGalN)
					((MTrussSDKHandlerGalN) screen).showProgress(sText);
				else if (screen instanceof MTrussSDKHandlerGal)
					((MTrussSDKHandlerGal) screen).showProgress(sText);
				else
					((MTrussSDKHandler) screen).showProgress(sText);
			}
		});
	}

	/** Sends the text to the screen's message handler as the given what code. */
	static void post(Activity screen, String sText, int what)
	{
		if (screen instanceof MTrussSDKHandlerGalN)
			((MTrussSDKHandlerGalN) screen).postMessage(sText, what);
		else if (screen instanceof MTrussSDKHandlerGal)
			((MTrussSDKHandlerGal) screen).sendMessage(sText, what);
		else
			((MTrussSDKHandler) screen).sendMessage(sText, what);
	}

	/** Shows the message in the screen's alert; on the UI thread. */
	static void showMessage(Activity screen, String sMsg)
	{
		if (screen instanceof MTrussSDKHandlerGalN)
			((MTrussSDKHandlerGalN) screen).showMessage(MTrussSDK.GLO_APP_NAME, sMsg);
		else if (screen instanceof MTrussSDKHandlerGal)
			((MTrussSDKHandlerGal) screen).showDialog(MTrussSDK.GLO_APP_NAME, sMsg);
		else
			((MTrussSDKHandler) screen).showDialog(MTrussSDK.GLO_APP_NAME, sMsg);
	}

	/**
	 * Shows the server alert as a URL command, once per action on the screens that keep that
	 * flag; false when there is none to show.
	 */
	static boolean showServerAlert(Activity screen)
	{
		String sAlert = MTrussSDK.GLO_SERVER_ALERT;
		// An empty alert shows nothing and leaves the shown flags untouched.
		if (sAlert.length() == 0)
			return false;
		// The recommendations screen keeps no flag, so it shows the alert every time.
		if (screen instanceof MTrussSDKHandlerGalN)
		{
			((MTrussSDKHandlerGalN) screen).handleUrl(sAlert);
			return true;
		}
		if (screen instanceof MTrussSDKHandlerGal)
		{
			if (MTrussSDKHandlerGal.serverAlertShown)
				return false;
			// Set before showing, so a second call on this screen type returns false.
			MTrussSDKHandlerGal.serverAlertShown = true;
			((MTrussSDKHandlerGal) screen).handleUrlCommand(sAlert);
			return true;
		}
		if (MTrussSDKHandler.serverAlertShown)
			return false;
		MTrussSDKHandler.serverAlertShown = true;
		((MTrussSDKHandler) screen).handleUrlCommand(sAlert);
		return true;
	}

	/** Pays for the chosen option; an option that cannot be read is reported as a failed payment. */
	static void pay(Activity screen, DownloadRequest option)
	{
		try
		{
			// Runs on the caller's thread; the pending-action threads call this off the UI thread.
			sdk(screen).makePayment(option, MTrussSDK.bIsLicensedBilling);
		}
		catch (Exception e)
		{
			DebugLogger.getInstance().error("Payment not started: " + e);
			// Goes through the message handler's show-message command (6), so it reaches the UI
			// thread.
			post(screen, "[1", 6);
		}
	}
}
