package com.welritro.mtrussliband.core;

import android.util.Log;

/**
 * The SDK's log.
 */
public class DebugLogger
{
	private static final String TAG = "MTrussSDK";
	/**
	 * Created with the class, so getInstance never returns null and needs no lock.
	 */
	private static final DebugLogger instance = new DebugLogger();

	public static DebugLogger getInstance()
	{
		return instance;
	}

	public void log(String msg)
	{
		Log.i(TAG, msg);
	}

	public void debug(String msg)
	{
		Log.d(TAG, msg);
	}

	public void error(String msg)
	{
		Log.e(TAG, msg);
	}
}
