package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears whether the billing SMS went out: if it did, the SDK checks the payment's status (202);
 * if not, the payment fails (109).
 */
class SmsSentReceiver extends BroadcastReceiver
{
	private final MTrussSDK sdk;

	SmsSentReceiver(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// The receiver unregisters itself before acting on the report, and an error from the
			// unregister is ignored.
			context.unregisterReceiver(this);
		}
		catch (Exception e)
		{
		}
		// Any result other than RESULT_OK, a radio or service error included, gives 109.
		sdk.handleResult(getResultCode() == Activity.RESULT_OK ? 202 : 109, sdk.paramPayment);
	}
}
