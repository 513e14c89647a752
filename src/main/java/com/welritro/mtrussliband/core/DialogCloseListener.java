package com.welritro.mtrussliband.core;

import android.app.Activity;

import com.welritro.mtrussliband.wid.CustomAlertDialog;

/**
 * Closing the screen's own alert: after a paid option it closes the screen.
 */
class DialogCloseListener implements CustomAlertDialog.OnButtonListener
{
	private final Activity screen;

	DialogCloseListener(Activity _screen)
	{
		screen = _screen;
	}

	public void onButton(CustomAlertDialog dialog, int which)
	{
		// Reads the static flag of the last transaction, so a failed or cancelled one leaves the
		// screen open.
		if (MTrussSDK.bLastTransactionSuccess)
			screen.finish();
	}
}
