package com.welritro.mtrussliband.core;

/**
 * Pays for the option chosen on the gallery screen, off the UI thread.
 */
class GalPendingActionThread extends Thread
{
	private final MTrussSDKHandlerGal screen;

	GalPendingActionThread(MTrussSDKHandlerGal _screen)
	{
		screen = _screen;
	}

	@Override
	public void run()
	{
		// Reads pendingAction when run, so set it before starting the thread.
		Screens.pay(screen, screen.pendingAction);
	}
}
