package com.welritro.mtrussliband.core;

/**
 * Third party charging by SMS (BSMTPC): the billing SMS names TPC, whose reply comes from the
 * payment's extern short codes.
 */
class TpcPaymentTask extends SmsPaymentTask
{
	TpcPaymentTask(MTrussSDK _sdk)
	{
		// The extra text "TPC" is passed on to the status report.
		super(_sdk, "TPC");
	}
}
