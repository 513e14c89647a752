package com.welritro.mtrussliband.core;

/**
 * Asks the licence server whether the confirming message of the payment has come.
 */
class MTLibBONTPC extends ServerTask
{
	MTLibBONTPC(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		// Sends no parameters of its own beyond the action name.
		postPayment("MtrussStatusMT");
	}
}
