package com.welritro.mtrussliband.lib;

/**
 * Codec of the SDK's hidden strings. The texts are not decoded here: both calls hand their text
 * back unchanged.
 */
public class Codec
{
	/**
	 * The argument comes back as it is, so a null text stays null.
	 */
	public static String decode(String sText)
	{
		return sText;
	}

	public static String decodeData(String sData)
	{
		return sData;
	}
}
