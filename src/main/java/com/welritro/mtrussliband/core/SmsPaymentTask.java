package com.welritro.mtrussliband.core;

/**
 * SMS payment (BSM): sends the billing SMS; its sent receiver then has the SDK check the
 * payment's status.
 */
class SmsPaymentTask extends Thread
{
	final MTrussSDK sdk;
	private final String sExtra;

	SmsPaymentTask(MTrussSDK _sdk)
	{
		this(_sdk, "");
	}

	SmsPaymentTask(MTrussSDK _sdk, String _sExtra)
	{
		sdk = _sdk;
		sExtra = _sExtra;
	}

	@Override
	public void run()
	{
		try
		{
			// Any exception here fails the payment with 109, the same code given for an SMS that
			// did not go out.
			sdk.reportStatus(sExtra);
		}
		catch (Exception e)
		{
			DebugLogger.getInstance().error("Billing SMS not sent: " + e.getMessage());
			sdk.handleResult(109, sdk.paramPayment);
		}
	}
}
