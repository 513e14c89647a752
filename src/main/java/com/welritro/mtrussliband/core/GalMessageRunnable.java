package com.welritro.mtrussliband.core;

/**
 * Shows a short message on the gallery screen.
 */
class GalMessageRunnable extends MessageRunnable
{
	GalMessageRunnable(MTrussSDKHandlerGal screen, String sMessage)
	{
		// Must be run on the UI thread, since run shows a toast.
		super(screen, sMessage);
	}
}
