package com.welritro.mtrussliband.core;

import android.app.AlertDialog;

import com.welritro.mtrussliband.wid.Styles;

/**
 * Offers to try the failed payment again.
 */
class RetryDialogTask implements Runnable
{
	private final MTrussSDK sdk;

	RetryDialogTask(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void run()
	{
		// Retry builds a fresh ConfirmClickListener for the same paramPayment; cancel uses the
		// SDK's shared decline listener.
		new AlertDialog.Builder(sdk.msactivity)
				.setTitle(MTrussSDK.GLO_APP_NAME)
				.setMessage(Styles.getText("TXT_PAYMENT_FAILED"))
				.setCancelable(false)
				.setPositiveButton(Styles.getText("TXT_RETRY"), new ConfirmClickListener(sdk))
				.setNegativeButton(Styles.getText("TXT_CANCEL"), sdk.declineClickListener)
				.show();
	}
}
