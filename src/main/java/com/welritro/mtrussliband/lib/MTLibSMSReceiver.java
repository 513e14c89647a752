package com.welritro.mtrussliband.lib;

/**
 * Holds the short codes of the third party charging (TPC) payment in progress.
 */
public class MTLibSMSReceiver
{
	/** Short codes from which the TPC reply is expected; empty when none is configured. */
	public static String TPC_SHORTCODES = "";
}
