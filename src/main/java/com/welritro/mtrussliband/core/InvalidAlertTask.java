package com.welritro.mtrussliband.core;

import android.app.AlertDialog;

import com.welritro.mtrussliband.wid.Styles;

/**
 * The reply of a third party charging payment was not valid: the user is told, and the payment
 * fails, 102.
 */
class InvalidAlertTask implements Runnable
{
	private final MTrussSDK sdk;

	InvalidAlertTask(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void run()
	{
		new AlertDialog.Builder(sdk.msactivity)
				.setTitle(MTrussSDK.GLO_APP_NAME)
				.setMessage(Styles.getText("TXT_TPCG_MESSAGE_INVALID"))
				.setPositiveButton(Styles.getText("TXT_OK"), null)
				.show();
		// Reported at once, while the alert is still open; its OK button reports nothing more.
		sdk.handleResult(102, sdk.paramPayment);
	}
}
