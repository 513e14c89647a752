package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.welritro.mtrussliband.lib.LicenseInfo;
import com.welritro.mtrussliband.lib.SdkSetup;
import com.welritro.mtrussliband.lib.SettingsStore;
import com.welritro.mtrussliband.wid.DownloadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's configuration: the licence options the menu shows and the rules that read the
 * server's answers.
 * <p>
 * An answer is a list of lines: "OPT:" and the fields of an option separated by "|" (title, licence
 * id, licence option, bill type, price, currency, days, plays/time, confirmation text, fallback,
 * fallback parent id, licence type), "ALR:" and an alert text, "TXN:" and a transaction id, and
 * "SYS" when the payment is confirmed.
 */
public class SdkConfig
{
	/**
	 * Only one configuration is kept, and it is tied to the SDK it was made for.
	 */
	private static SdkConfig instance = null;
	private final MTrussSDK sdk;
	/** The options, as the menu lists them */
	public final ArrayAdapter<DownloadRequest> menuAdapter;
	private final List<DownloadRequest> options = new ArrayList<DownloadRequest>();

	private SdkConfig(MTrussSDK _sdk)
	{
		sdk = _sdk;
		menuAdapter = new ArrayAdapter<DownloadRequest>(_sdk.msactivity, android.R.layout.simple_list_item_1);
	}

	/** The configuration of the given SDK instance; a new SDK instance gets a new one. */
	public static synchronized SdkConfig getInstance(MTrussSDK _sdk)
	{
		// The SDKs are compared by identity. A different SDK object drops the old configuration
		// and its options.
		if (instance == null || instance.sdk != _sdk)
			instance = new SdkConfig(_sdk);
		return instance;
	}

	/** The option that stands in for the given licence when its payment failed, or null. */
	public synchronized DownloadRequest getDownloadRequest(String sLicID)
	{
		for (DownloadRequest dr : options)
		{
			// sLicID is trimmed and must not be null. An option whose parent is itself never
			// stands in for itself; for example, licId 5 with parent 5 is skipped.
			if (String.valueOf(dr.fallbackParentId).equals(sLicID.trim()) && dr.fallbackParentId != dr.licId)
				return dr;
		}
		return null;
	}

	/**
	 * Reads an answer of the server: options are added to the given list and, when there are any,
	 * replace the menu's; an alert becomes the server alert; a transaction id goes to the payment;
	 * a confirmation stores the payment's licence.
	 */
	public void processResponse(String sData, ArrayList outOptions, String sTitle, String sFooter, MTPayment payment)
	{
		// Each line is trimmed, so "\r\n" endings also work. Lines of an unknown kind are skipped.
		for (String line : sData.split("\n"))
		{
			line = line.trim();
			if (line.startsWith("OPT:"))
			{
				DownloadRequest dr = parseOption(line.substring(4));
				if (dr != null)
					outOptions.add(dr);
			}
			else if (line.startsWith("ALR"))
			{
				// Both "ALR:text" and "ALRtext" give "text", because only one leading colon is
				// dropped. A later ALR line overwrites an earlier one.
				MTrussSDK.GLO_SERVER_ALERT = line.substring(3).replaceFirst("^:", "").trim();
			}
			else if (line.startsWith("TXN:") && payment != null)
			{
				// TXN and SYS lines are ignored when no payment is given.
				payment.sTxnID = line.substring(4).trim();
			}
			else if (line.startsWith("SYS") && payment != null)
			{
				// An empty or unreadable day count stores 0, and LicenseInfo treats 0 as a licence
				// with no end.
				int days = 0;
				try
				{
					days = Integer.parseInt(payment.iLicDays.trim());
				}
				catch (NumberFormatException e)
				{
				}
				SettingsStore.getInstance().saveLicenseInfo(
						new LicenseInfo(payment.sLicID, payment.iLicType, days, System.currentTimeMillis()));
			}
		}
		// An answer with no options keeps the menu as it was. Entries already in outOptions also
		// count.
		if (!outOptions.isEmpty())
			setOptions(new ArrayList<DownloadRequest>(outOptions));
	}

	private synchronized void setOptions(final List<DownloadRequest> newOptions)
	{
		// The list is replaced under this object's lock. The adapter is replaced on the UI thread,
		// where changes to an ArrayAdapter belong.
		options.clear();
		options.addAll(newOptions);
		sdk.msactivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				menuAdapter.clear();
				menuAdapter.addAll(newOptions);
			}
		});
	}

	private static DownloadRequest parseOption(String sLine)
	{
		// The -1 limit keeps trailing empty fields, so a line that ends in empty fields still
		// counts 12. Fields past the twelfth are ignored.
		String[] f = sLine.split("\\|", -1);
		// The option is dropped when there are fewer than 12 fields or when any of the five number
		// fields cannot be read.
		if (f.length < 12)
			return null;
		try
		{
			DownloadRequest dr = new DownloadRequest();
			dr.title = f[0];
			dr.licId = Integer.parseInt(f[1].trim());
			dr.licOption = f[2];
			dr.billType = f[3];
			dr.price = f[4];
			dr.currency = f[5];
			dr.licDays = Integer.parseInt(f[6].trim());
			dr.licPlaysTime = f[7];
			dr.confMessage = f[8];
			dr.fallback = Integer.parseInt(f[9].trim());
			dr.fallbackParentId = Integer.parseInt(f[10].trim());
			dr.licType = Integer.parseInt(f[11].trim());
			return dr;
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * The text of a billing SMS: the keyword, then the operation, the app, channel and licence
	 * ids, the price, the template code, the SMS sequence id, the transaction id and the extra
	 * text, the empty ones left out.
	 */
	public static String buildSmsText(int opcode, String sShortCode, String sKeyWord, String sLicID, String sPrice,
									  int iTemplate, String sExtra, String sTxnID)
	{
		// The order is fixed, and blank parts are skipped without leaving a gap. For example,
		// "PAY", "2", "" and "9" give "PAY 2 9".
		String[] parts = {sKeyWord, String.valueOf(opcode), MTrussSDK.GLO_APP_ID, MTrussSDK.GLO_APP_CHAN_ID, sLicID,
				sPrice, String.valueOf(iTemplate), String.valueOf(MTrussSDK.GLO_SMS_ID), sTxnID, sExtra};
		StringBuilder sb = new StringBuilder();
		for (String part : parts)
		{
			if (part != null && part.trim().length() > 0)
				sb.append(sb.length() > 0 ? " " : "").append(part.trim());
		}
		return sb.toString();
	}

	/** True only while a paid licence (type 1) that a confirmed payment stored is in force. */
	public static boolean hasValidPaidLicense(Activity _activity)
	{
		// Storage must be set up before the licence is read, and this call does so.
		SdkSetup.getInstance().init(_activity);
		LicenseInfo li = SettingsStore.getInstance().getLicenseInfo();
		return li != null && li.getType() == 1 && li.isEnabled();
	}

	/** Replaces every occurrence of the text, taken literally. */
	public static String replaceText(String sText, String sFind, String sReplace)
	{
		// A null text gives "". sFind and sReplace must not be null.
		return sText == null ? "" : sText.replace(sFind, sReplace);
	}
}
