package com.welritro.mtrussliband.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The SDK's persistent settings: the SMS sequence id, plain values and the licence that a
 * confirmed payment stored.
 */
public class SettingsStore
{
	private static final String PREFS_NAME = "mtruss_settings";
	private static final String KEY_SMS_ID = "SMSID";
	private static final String KEY_LICENSE = "LICENSE";
	private static final SettingsStore instance = new SettingsStore();
	/**
	 * This stays null until init, and every read or write before then throws a
	 * NullPointerException.
	 */
	private SharedPreferences prefs = null;

	public static SettingsStore getInstance()
	{
		return instance;
	}

	synchronized void init(Context context)
	{
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The id of the next billing SMS; each call moves the stored sequence on by one. */
	public synchronized int getSmsId()
	{
		// The sequence starts at 1, so the first call returns 1 and stores 2.
		int id = prefs.getInt(KEY_SMS_ID, 1);
		// commit writes before returning, so a used id is never handed out again after a crash.
		prefs.edit().putInt(KEY_SMS_ID, id + 1).commit();
		return id;
	}

	public synchronized String getString(String key, String defValue)
	{
		return prefs.getString(key, defValue);
	}

	public synchronized void putString(String key, String value)
	{
		// commit blocks until the value is written, so a caller on the UI thread waits for
		// storage.
		prefs.edit().putString(key, value).commit();
	}

	public synchronized void saveLicenseInfo(LicenseInfo info)
	{
		putString(KEY_LICENSE, info.toJson());
	}

	/** The stored licence, or null when none was stored. */
	public synchronized LicenseInfo getLicenseInfo()
	{
		// A missing licence reads as "", which fromJson turns into null.
		return LicenseInfo.fromJson(getString(KEY_LICENSE, ""));
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context context)
	{
		return isNetworkAvailable(context);
	}
}
