package com.welritro.mtrussliband.core;

import android.content.DialogInterface;

/**
 * The user confirmed the payment: it goes on.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener
{
	private final MTrussSDK sdk;

	ConfirmClickListener(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The retry dialog uses this too, so a retry starts the same payment again.
		sdk.dispatchPayment();
	}
}
