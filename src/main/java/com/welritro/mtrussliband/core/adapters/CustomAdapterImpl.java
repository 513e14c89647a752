package com.welritro.mtrussliband.core.adapters;

import android.content.Intent;

/**
 * A payment plugin: an outside billing service that takes the payment of an option.
 */
public interface CustomAdapterImpl
{
	/** Sets the plugin up with the option's licence text. */
	void AdapterInit(String sLicOption);

	boolean isSupported();

	/** Starts the payment; the plugin reports it through updatePluginPaymentSuccess or Failure. */
	void processPayment();

	/**
	 * The plugin receives the activity result values here as Android delivers them.
	 */
	void vUpdateActivityResult(int requestCode, int resultCode, Intent intent);
}
