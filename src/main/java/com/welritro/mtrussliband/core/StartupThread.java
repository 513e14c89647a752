package com.welritro.mtrussliband.core;

import android.app.Activity;

import com.welritro.mtrussliband.wid.Styles;

/**
 * Starts the SDK load of a screen: its progress shows while the options load.
 */
class StartupThread extends Thread
{
	private final Activity screen;

	StartupThread(Activity _screen)
	{
		screen = _screen;
	}

	@Override
	public void run()
	{
		// The progress is shown before the options are asked for, and the SDK's results end it.
		Screens.showProgress(screen, Styles.getText("TXT_PROCESSING_WAIT"));
		Screens.sdk(screen).vGetOnlineOptions();
	}
}
