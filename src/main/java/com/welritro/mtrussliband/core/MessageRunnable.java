package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short message on the screen.
 */
class MessageRunnable implements Runnable
{
	private final Activity screen;
	private final String sMessage;

	MessageRunnable(Activity _screen, String _sMessage)
	{
		screen = _screen;
		sMessage = _sMessage;
	}

	public void run()
	{
		// A toast needs a looper thread, so this must run on the UI thread.
		Toast.makeText(screen, sMessage, Toast.LENGTH_LONG).show();
	}
}
