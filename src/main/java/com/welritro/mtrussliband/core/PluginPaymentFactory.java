package com.welritro.mtrussliband.core;

import com.welritro.mtrussliband.core.adapters.CustomAdapterImpl;
import com.welritro.mtrussliband.plugins.AppsDailyPaymentAdapter;

/**
 * Creates the payment plugin of a plugin name (the bill type after "BPLUGIN").
 */
class PluginPaymentFactory
{
	/** The plugin's adapter, or null for a plugin this SDK does not know. */
	static CustomAdapterImpl createAdapter(String sPluginName, MTrussSDK sdk)
	{
		// Matched by prefix, so every name starting with APPSDAILY gets the same adapter; a null
		// name throws.
		if (sPluginName.startsWith("APPSDAILY"))
			return new AppsDailyPaymentAdapter(sdk);
		return null;
	}
}
