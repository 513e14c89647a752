package com.welritro.mtrussliband.core;

import java.util.ArrayList;

/**
 * Gets the transaction id of an in-app payment from the licence server, then asks for the
 * payment's confirmation.
 */
class IapPaymentTask extends ServerTask
{
	IapPaymentTask(MTrussSDK _sdk)
	{
		super(_sdk);
	}

	@Override
	public void run()
	{
		MTPayment p = sdk.paramPayment;
		String sData = post("MtrussIapTxn", "licid", p.sLicID, "appid", p.sAppID, "chanid", p.sChanID);
		if (sData == null)
		{
			sdk.handleResult(104, p);
			return;
		}
		// Fills the payment's sTxnID from the answer; the options list is thrown away.
		sdk.mtConfig.processResponse(sData, new ArrayList(), "", "", p);
		// A blank transaction id ends as 102; otherwise the progress closes before the
		// confirmation shows.
		if (p.sTxnID.trim().length() > 0)
		{
			sdk.showStatusMessage("");
			sdk.showConfirmation();
		}
		else
			sdk.handleResult(102, p);
	}
}
