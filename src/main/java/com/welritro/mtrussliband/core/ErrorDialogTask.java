package com.welritro.mtrussliband.core;

import android.app.AlertDialog;

import com.welritro.mtrussliband.wid.Styles;

/**
 * Shows an error to the user.
 */
class ErrorDialogTask implements Runnable
{
	private final MTrussSDK sdk;
	private final String sMessage;

	ErrorDialogTask(MTrussSDK _sdk, String _sMessage)
	{
		sdk = _sdk;
		sMessage = _sMessage;
	}

	public void run()
	{
		// The OK button has no listener, so it only closes the dialog and reports no result.
		new AlertDialog.Builder(sdk.msactivity)
				.setTitle(MTrussSDK.GLO_APP_NAME)
				.setMessage(sMessage)
				.setPositiveButton(Styles.getText("TXT_OK"), null)
				.show();
	}
}
