package com.welritro.mtrussliband.core;

/**
 * Direct billing (BOD): the licence server bills the operator account.
 */
class DirectBillingTask extends ServerTask
{
	DirectBillingTask(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		// Sends only the action name; the answer is left to postPayment to read.
		postPayment("MtrussDirect");
	}
}
