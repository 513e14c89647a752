package com.welritro.mtrussliband.core;

/**
 * Shows the gallery screen's progress.
 */
class GalProgressThread extends ProgressThread
{
	GalProgressThread(MTrussSDKHandlerGal screen)
	{
		// The text reaches the UI thread through Screens.showProgress, so any thread may run this.
		super(screen);
	}
}
