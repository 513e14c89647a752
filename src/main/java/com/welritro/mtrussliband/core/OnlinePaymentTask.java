package com.welritro.mtrussliband.core;

/**
 * Online payment (BON): the licence server charges the option.
 */
class OnlinePaymentTask extends ServerTask
{
	OnlinePaymentTask(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		// Only the action name differs from the other payment posts.
		postPayment("MtrussOnline");
	}
}
