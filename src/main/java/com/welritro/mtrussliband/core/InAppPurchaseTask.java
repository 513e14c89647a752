package com.welritro.mtrussliband.core;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

/**
 * Google Play purchase (BGPO, BGPS): asks the billing service for the buy intent of the
 * payment's sku and opens it; the result comes back through vUpdateActivityResult. No service or
 * no buy intent is a failure, 102.
 */
class InAppPurchaseTask extends Thread
{
	/**
	 * The purchase result comes back with this request code and must be matched against it.
	 */
	static final int REQUEST_CODE = 1001;
	private final MTrussSDK sdk;

	InAppPurchaseTask(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	@Override
	public void run()
	{
		MTPayment p = sdk.paramPayment;
		try
		{
			// Billing API version 3; the transaction id goes as the developer payload and returns
			// with the purchase.
			Bundle buy = sdk.billingService.getBuyIntent(3, MTrussSDK.GLO_APP_PACKAGE, p.sGPlaySKU,
					p.sGPlayPurchaseType, p.sTxnID);
			PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
			// A null service, a missing bundle or a non-zero code all fall through to 102.
			if (buy.getInt("RESPONSE_CODE") == 0 && buyIntent != null)
			{
				sdk.msactivity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
				return;
			}
		}
		catch (Exception e)
		{
			DebugLogger.getInstance().error("Google Play purchase not started: " + e);
		}
		sdk.handleResult(102, p);
	}
}
