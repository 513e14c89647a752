package com.welritro.mtrussliband.wid;

/**
 * One licence option of the menu, as the server describes it.
 */
public class DownloadRequest
{
	public String title = "";
	public int licId = 0;
	public String confMessage = "";
	public String billType = "";
	public String currency = "";
	public String price = "";
	/** For SMS types: shortcode/keyword[/extern shortcode[/TPC reply]]. */
	public String licOption = "";
	public int licDays = 0;
	/** plays, or plays/time */
	public String licPlaysTime = "";
	public int fallback = 0;
	/** The option this one stands in for when that one fails; 0 for none. */
	public int fallbackParentId = 0;
	/**
	 * Type 1 is a paid licence; LicenseInfo reads types above 1 as ad supported.
	 */
	public int licType = 1;

	/** The text the menu shows for this option. */
	@Override
	public String toString()
	{
		// An empty title shows as an empty row.
		return title;
	}
}
