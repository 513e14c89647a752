package com.welritro.mtrussliband.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Hands the bound in-app billing service to the SDK.
 */
class BillingServiceConnection implements ServiceConnection
{
	private final MTrussSDK sdk;

	BillingServiceConnection(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		sdk.billingService = IInAppBillingService.Stub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName name)
	{
		// Cleared on disconnect, so a purchase started meanwhile finds no service and ends as 102.
		sdk.billingService = null;
	}
}
