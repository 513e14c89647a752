package com.welritro.mtrussliband.core;

/**
 * Closing the recommendations screen's own alert.
 */
class DialogCallback extends DialogCloseListener
{
	/**
	 * Only this screen is finished, and only after a successful transaction.
	 */
	DialogCallback(MTrussSDKHandlerGalN screen)
	{
		super(screen);
	}
}
