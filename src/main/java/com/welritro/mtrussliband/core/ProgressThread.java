package com.welritro.mtrussliband.core;

import android.app.Activity;

import com.welritro.mtrussliband.wid.Styles;

/**
 * Shows the screen's progress.
 */
class ProgressThread extends Thread
{
	private final Activity screen;

	ProgressThread(Activity _screen)
	{
		screen = _screen;
	}

	@Override
	public void run()
	{
		// Screens.showProgress posts to the UI thread, so this may run as its own thread.
		Screens.showProgress(screen, Styles.getText("TXT_PROCESSING_WAIT"));
	}
}
