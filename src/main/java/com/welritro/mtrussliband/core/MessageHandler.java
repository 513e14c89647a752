package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries out the screen's URL commands on the UI thread: what 5 opens the URL, 6 shows the
 * message, 7 opens the market link.
 */
class MessageHandler extends Handler
{
	private final Activity screen;

	MessageHandler(Activity _screen)
	{
		// Bound to the main looper, so messages run on the UI thread whatever thread creates the
		// handler.
		super(Looper.getMainLooper());
		screen = _screen;
	}

	@Override
	public void handleMessage(Message msg)
	{
		String sText = (String) msg.obj;
		try
		{
			// Other what codes are ignored; a bad URL or a missing app is only logged.
			switch (msg.what)
			{
				case 5:
					screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sText)));
					break;
				case 6:
					Screens.showMessage(screen, sText);
					break;
				case 7:
					screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sText)));
					break;
			}
		}
		catch (Exception e)
		{
			DebugLogger.getInstance().error("URL command failed: " + e.getMessage());
		}
	}
}
