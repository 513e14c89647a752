package com.welritro.mtrussliband.core;

/**
 * Asks the licence server for the licence of an option.
 */
class LicenseFetchTask extends ServerTask
{
	private final String sLicID;

	LicenseFetchTask(MTrussSDK _sdk, String _sLicID)
	{
		super(_sdk);
		// Fixed here, so later changes to paramPayment do not change which licence is asked for.
		sLicID = _sLicID;
	}

	@Override
	public void run()
	{
		postPayment("MtrussLicense", "reqlicid", sLicID);
	}
}
