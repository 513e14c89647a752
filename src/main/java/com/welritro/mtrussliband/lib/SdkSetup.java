package com.welritro.mtrussliband.lib;

import android.content.Context;

/**
 * Sets up the SDK's storage with the application's context.
 */
public class SdkSetup
{
	private static final SdkSetup instance = new SdkSetup();

	public static SdkSetup getInstance()
	{
		return instance;
	}

	public synchronized void init(Context context)
	{
		// The store keeps preferences taken from the application context, not from the activity
		// that was passed in.
		SettingsStore.getInstance().init(context.getApplicationContext());
	}
}
