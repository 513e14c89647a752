package com.welritro.mtrussliband.lib;

import org.json.JSONObject;

/**
 * A licence stored by a confirmed payment: its option id, type (1 paid, above 1 ad supported),
 * the days it lasts (0 for no end) and when it was bought.
 */
public class LicenseInfo
{
	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private final String licId;
	private final int type;
	private final int days;
	private final long purchaseTime;

	public LicenseInfo(String licId, int type, int days, long purchaseTime)
	{
		this.licId = licId;
		this.type = type;
		this.days = days;
		this.purchaseTime = purchaseTime;
	}

	public int getType()
	{
		return type;
	}

	/** True while the licence has not run out. */
	public boolean isEnabled()
	{
		// Days of 0 or less never run out. days becomes a long through DAY_MS, so 30 days adds
		// 2,592,000,000 ms without passing the int limit.
		return days <= 0 || System.currentTimeMillis() < purchaseTime + days * DAY_MS;
	}

	String toJson()
	{
		try
		{
			return new JSONObject().put("licId", licId).put("type", type).put("days", days)
					.put("time", purchaseTime).toString();
		}
		catch (Exception e)
		{
			// When the JSON cannot be built, an empty string is stored, and fromJson then gives
			// null.
			return "";
		}
	}

	static LicenseInfo fromJson(String json)
	{
		try
		{
			JSONObject jo = new JSONObject(json);
			return new LicenseInfo(jo.getString("licId"), jo.getInt("type"), jo.getInt("days"), jo.getLong("time"));
		}
		catch (Exception e)
		{
			// An empty string, or a missing or malformed field, gives null, which means no
			// licence.
			return null;
		}
	}
}
