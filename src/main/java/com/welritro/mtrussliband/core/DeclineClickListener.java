package com.welritro.mtrussliband.core;

import android.content.DialogInterface;

/**
 * The user declined the payment: it ends as cancelled, 107.
 */
class DeclineClickListener implements DialogInterface.OnClickListener
{
	private final MTrussSDK sdk;

	DeclineClickListener(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Reports whatever payment is in paramPayment when the button is pressed.
		sdk.handleResult(107, sdk.paramPayment);
	}
}
