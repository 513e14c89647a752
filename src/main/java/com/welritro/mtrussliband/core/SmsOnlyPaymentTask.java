package com.welritro.mtrussliband.core;

/**
 * SMS only payment (BSO): the billing SMS alone pays.
 */
class SmsOnlyPaymentTask extends SmsPaymentTask
{
	/**
	 * This task behaves exactly like SmsPaymentTask with no extra text.
	 */
	SmsOnlyPaymentTask(MTrussSDK _sdk)
	{
		super(_sdk);
	}
}
