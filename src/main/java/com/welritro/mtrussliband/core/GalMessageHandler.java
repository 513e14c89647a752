package com.welritro.mtrussliband.core;

/**
 * The message handler of the gallery screen.
 */
class GalMessageHandler extends MessageHandler
{
	GalMessageHandler(MTrussSDKHandlerGal screen)
	{
		// Messages are handled on the main looper whatever thread creates it.
		super(screen);
	}
}
