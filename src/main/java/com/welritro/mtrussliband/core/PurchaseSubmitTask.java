package com.welritro.mtrussliband.core;

/**
 * Submits a purchase made through Google Play or a plugin to the licence server, which confirms
 * it (101) or not (102).
 */
class PurchaseSubmitTask extends ServerTask
{
	private final String[] purchase;

	PurchaseSubmitTask(MTrussSDK _sdk, String sOrigin, String sStatus, String sOrderID, String sPackageName,
					   String sPurchaseTime, String sProductID, String sPurchaseState, String sDevicePayload)
	{
		super(_sdk);
		// Alternating name and value pairs; dropping one shifts every following name onto a value.
		purchase = new String[]{"origin", sOrigin, "status", sStatus, "orderid", sOrderID, "pkgname", sPackageName,
				"ptime", sPurchaseTime, "productid", sProductID, "pstate", sPurchaseState, "payload", sDevicePayload};
	}

	@Override
	public void run()
	{
		postPayment("MtrussPurchase", purchase);
	}
}
