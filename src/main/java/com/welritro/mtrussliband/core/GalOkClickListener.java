package com.welritro.mtrussliband.core;

/**
 * OK of the gallery screen's alert.
 */
class GalOkClickListener extends OkClickListener
{
	GalOkClickListener(MTrussSDKHandlerGal screen)
	{
		// Finishes the gallery screen only after a successful transaction.
		super(screen);
	}
}
