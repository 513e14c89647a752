package com.welritro.mtrussliband.wid;

/**
 * A recommended game.
 */
public class WidRecommend
{
	/**
	 * Every field starts as an empty string, so a fresh instance holds no nulls.
	 */
	public String appName = "";
	public String packageName = "";
	public String appId = "";
	public String channelId = "";
	public String licenseId = "";
	/** May hold [GLOMTRUSSMAKEMODEL], replaced with the device's make and model. */
	public String downloadUrl = "";
}
