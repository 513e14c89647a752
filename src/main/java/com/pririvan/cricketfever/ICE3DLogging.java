package com.pririvan.cricketfever;

import android.util.Log;

/**
 * The engine's log; a null tag logs under the engine's own.
 */
public class ICE3DLogging
{
	private static final String TAG = "ICE3D";

	private static String tag(String tag)
	{
		return tag == null ? TAG : tag;
	}

	public static void LogVerbose(String tag, String msg)
	{
		Log.v(tag(tag), msg);
	}

	public static void LogDebug(String tag, String msg)
	{
		Log.d(tag(tag), msg);
	}

	public static void LogError(String tag, String msg)
	{
		Log.e(tag(tag), msg);
	}

	public static void LogThrowable(Throwable t)
	{
		// Always logged under the engine's tag; String.valueOf keeps a null throwable from
		// breaking the message.
		Log.e(TAG, String.valueOf(t), t);
	}
}
