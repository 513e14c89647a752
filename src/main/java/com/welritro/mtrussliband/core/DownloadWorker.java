package com.welritro.mtrussliband.core;

/**
 * Pays for the option chosen on the recommendations screen, off the UI thread.
 */
class DownloadWorker extends Thread
{
	private final MTrussSDKHandlerGalN screen;

	DownloadWorker(MTrussSDKHandlerGalN _screen)
	{
		screen = _screen;
	}

	@Override
	public void run()
	{
		// Reads pendingDownload when the thread runs, not when it was created.
		Screens.pay(screen, screen.pendingDownload);
	}
}
