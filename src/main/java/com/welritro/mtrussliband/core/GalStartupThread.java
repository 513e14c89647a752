package com.welritro.mtrussliband.core;

/**
 * Starts the SDK load of the gallery screen.
 */
class GalStartupThread extends StartupThread
{
	GalStartupThread(MTrussSDKHandlerGal screen)
	{
		// All behaviour comes from StartupThread; this only fixes the gallery screen type.
		super(screen);
	}
}
