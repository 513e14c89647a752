package com.welritro.mtrussliband.core;

/**
 * A payment for one licence option, built from its DownloadRequest.
 */
public class MTPayment
{
	/**
	 * Every string starts empty, never null, so a fresh payment can be trimmed and measured
	 * without checks.
	 */
	public String sLicID = "";
	public String sConfMessage = "";
	public String sBillType = "";
	public String sCurrency = "";
	public String sPrice = "";
	public String sLicOption = "";
	/**
	 * Days, plays and time are held as strings despite their "i" prefix.
	 */
	public String iLicDays = "";
	public String iLicPlays = "";
	public String iLicTime = "";
	public String sShortCode = "";
	public String sKeyWord = "";
	public String sShortCodeExtern = "";
	public String sExtraTPCMTReply = "";
	public String sGPlaySKU = "";
	public String sGPlayPurchaseType = "";
	public String sTxnID = "";
	public String sAppID = "";
	public String sChanID = "";
	public boolean bIsIAP = false;
	public int iIsFallback = 0;
	public int iFallbackParentID = 0;
	public int iLicType = 1;
}
