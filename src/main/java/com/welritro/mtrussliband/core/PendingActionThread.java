package com.welritro.mtrussliband.core;

/**
 * Pays for the option chosen on the menu screen, off the UI thread.
 */
class PendingActionThread extends Thread
{
	private final MTrussSDKHandler screen;

	PendingActionThread(MTrussSDKHandler _screen)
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
