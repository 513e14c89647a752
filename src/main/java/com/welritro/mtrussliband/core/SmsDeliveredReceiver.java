package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Logs whether the billing SMS was delivered.
 */
class SmsDeliveredReceiver extends BroadcastReceiver
{
	private final MTrussSDK sdk;

	SmsDeliveredReceiver(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// The receiver unregisters itself on its first report, and an error from the
			// unregister is ignored.
			context.unregisterReceiver(this);
		}
		catch (Exception e)
		{
		}
		// Delivery is only logged and does not change the payment.
		sdk.logger.debug("Billing SMS " + (getResultCode() == Activity.RESULT_OK ? "delivered" : "not delivered"));
	}
}
