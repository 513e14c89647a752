package com.welritro.mtrussliband.core;

/**
 * Checks for a new version of the app: the SDK tells the user of it.
 */
class UpdateThread extends Thread
{
	private final MTrussSDKHandlerGalN screen;

	UpdateThread(MTrussSDKHandlerGalN _screen)
	{
		screen = _screen;
	}

	@Override
	public void run()
	{
		// The check runs on this thread, not on the caller's.
		screen.sdk.showUpdateNotice();
	}
}
