package com.welritro.mtrussliband.core;

/**
 * Check payment (CHK): the licence server takes the request (202, then the SDK waits for its
 * confirming message), refuses it (102) or is not reached (104).
 */
class CheckPaymentTask extends ServerTask
{
	CheckPaymentTask(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		MTPayment p = sdk.paramPayment;
		String sData = post("MtrussCheck", "licid", p.sLicID, "billtype", p.sBillType);
		// Any answer containing "SYS" counts as taken; no answer at all is a network failure.
		if (sData == null)
			sdk.handleResult(104, p);
		else
			sdk.handleResult(sData.indexOf("SYS") > -1 ? 202 : 102, p);
	}
}
