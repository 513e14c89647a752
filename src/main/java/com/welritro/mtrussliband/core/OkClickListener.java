package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK of the screen's alert: after a paid option it closes the screen.
 */
class OkClickListener implements DialogInterface.OnClickListener
{
	private final Activity screen;

	OkClickListener(Activity _screen)
	{
		screen = _screen;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// A failed or cancelled transaction leaves the screen open.
		if (MTrussSDK.bLastTransactionSuccess)
			screen.finish();
	}
}
