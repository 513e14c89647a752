package com.welritro.mtrussliband.core;

import com.welritro.mtrussliband.lib.LicenseInfo;
import com.welritro.mtrussliband.lib.SettingsStore;
import com.welritro.mtrussliband.wid.WidRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * What the SDK has stored: the licence and the last recommended games the server sent, as lines
 * "REC:" name|package|app id|channel id|licence id|download URL.
 */
public class SdkState
{
	/** The stored licence, or null. */
	public static LicenseInfo getLicenseInfo()
	{
		return SettingsStore.getInstance().getLicenseInfo();
	}

	/**
	 * Lines that do not start with "REC:", or that have fewer than six fields, are skipped.
	 * Nothing stored gives an empty list.
	 */
	public static List<WidRecommend> getRecommendations()
	{
		List<WidRecommend> list = new ArrayList<WidRecommend>();
		for (String line : SettingsStore.getInstance().getString(SdkCallback.KEY_RECOMMENDATIONS, "").split("\n"))
		{
			String[] f = line.trim().split("\\|", -1);
			if (!line.trim().startsWith("REC:") || f.length < 6)
				continue;
			WidRecommend rec = new WidRecommend();
			// The first field still carries the "REC:" prefix, which is cut off here.
			rec.appName = f[0].substring(4);
			rec.packageName = f[1];
			rec.appId = f[2];
			rec.channelId = f[3];
			rec.licenseId = f[4];
			rec.downloadUrl = f[5];
			list.add(rec);
		}
		return list;
	}
}
