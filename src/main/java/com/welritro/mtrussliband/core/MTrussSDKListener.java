package com.welritro.mtrussliband.core;

/**
 * Listeners through which the SDK reports to its host.
 */
public class MTrussSDKListener
{
	/**
	 * The param is an Object, so each receiver must know what type a code carries.
	 */
	public interface OnDoActionListener
	{
		/**
		 * A result of the SDK: 101 paid, 102 failed, 103 no WAP network, 107 cancelled, 110 no
		 * payment method, 111 not configured; 501 and above are notices for the screen.
		 */
		void onAction(int code, Object param);
	}
}
