package com.welritro.mtrussliband.core;

/**
 * The SDK callback of the gallery screen.
 */
class GalSdkCallback extends SdkCallback
{
	GalSdkCallback(MTrussSDKHandlerGal screen)
	{
		// All behaviour comes from SdkCallback; this only fixes the gallery screen type.
		super(screen);
	}
}
