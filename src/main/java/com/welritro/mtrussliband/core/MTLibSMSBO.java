package com.welritro.mtrussliband.core;

/**
 * Asks the licence server whether the billing SMS of the payment was charged.
 */
class MTLibSMSBO extends ServerTask
{
	MTLibSMSBO(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		// Sends no parameters of its own beyond the action name.
		postPayment("MtrussStatusSMS");
	}
}
