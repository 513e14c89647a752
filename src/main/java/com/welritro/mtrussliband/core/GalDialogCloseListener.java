package com.welritro.mtrussliband.core;

/**
 * Closing the gallery screen's own alert.
 */
class GalDialogCloseListener extends DialogCloseListener
{
	GalDialogCloseListener(MTrussSDKHandlerGal screen)
	{
		// Behaves exactly as DialogCloseListener; only the screen type is narrowed.
		super(screen);
	}
}
