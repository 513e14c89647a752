package com.welritro.mtrussliband.core;

import android.app.AlertDialog;

import com.welritro.mtrussliband.wid.Styles;

/**
 * Asks the user to confirm the payment with the option's confirmation text.
 */
class ConfirmDialogTask implements Runnable
{
	private final MTrussSDK sdk;

	ConfirmDialogTask(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void run()
	{
		// Not cancelable, so the dialog ends only through OK or Cancel and the payment always goes
		// on or gets a result.
		new AlertDialog.Builder(sdk.msactivity)
				.setTitle(MTrussSDK.GLO_APP_NAME)
				.setMessage(sdk.paramPayment.sConfMessage)
				.setCancelable(false)
				.setPositiveButton(Styles.getText("TXT_OK"), sdk.confirmClickListener)
				.setNegativeButton(Styles.getText("TXT_CANCEL"), new DeclineClickListener(sdk))
				.show();
	}
}
