package com.welritro.mtrussliband.core;

/**
 * Loads the recommended games of the recommendations screen.
 */
class RecommendFetchThread extends Thread
{
	private final MTrussSDKHandlerGalN screen;

	RecommendFetchThread(MTrussSDKHandlerGalN _screen)
	{
		screen = _screen;
	}

	@Override
	public void run()
	{
		// Keeps the server call off the UI thread.
		screen.sdk.vGetOnlineRecom();
	}
}
