package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.vending.billing.IInAppBillingService;
import com.welritro.mtrussliband.core.adapters.CustomAdapterImpl;
import com.welritro.mtrussliband.lib.MTLibSMSReceiver;
import com.welritro.mtrussliband.lib.SdkSetup;
import com.welritro.mtrussliband.lib.SettingsStore;
import com.welritro.mtrussliband.wid.DownloadRequest;
import com.welritro.mtrussliband.wid.Styles;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MTrussSDK {
	public static String GLO_APP_VERSION = "A10";
	public static String GLO_APP_BUILD = "0006";
	public static String GLO_APP_NAME = "Game";
	public static String GLO_APP_NAME1 = "Game";
	public static String GLO_APP_PACKAGE = "";
	public static String GLO_APP_APPVERID = "1";
	public static String GLO_APP_APPVERNAME = "1";
	public static int GLO_TPL_VERSION = 106;
	
	public static String GLO_IMEI = "";
	public static String GLO_LANG = "EN";
	public static String GLO_MSISDN = "NAN";
	public static String GLO_APP_ID = "";
	public static String GLO_APP_CHAN_ID = "";
	public static String GLO_APP_SMSC= "";
	public static String GLO_APP_PLATFORM ="";
	public static String GLO_MCC = "";
	public static String GLO_MNC = "";
	public static String GLO_IMSI = "";
	public static String GLO_UUID = "";

	public static String GLO_OPTIONS_MSISDN = "";
	public static String GLO_OPTIONS_KEYWORD = "";
	public static String GLO_OPTIONS_VALIDMNC = "";
	public static String GLO_SERVER_ALERT = "";
	public static boolean GLO_DEBUG = false;
	public static String GLO_APP_GCMID = "";
	public static int GLO_SMS_ID = 1;
	public static boolean bIsLicensedBilling = false;
	public static String sConnector		=	"bXRydXNzLnZlbmlzby5jb20vYXBpL210cnVzcy5kbw==";
	public static String sConnectorTPC	=	"bXRydXNzLnZlbmlzby5jb20vYXBpL210cnVzcy5kbw==";
	public static boolean bPaymentUnderProcess	=	false;
	public static String GLO_GPL_K = "";
	public static int GLO_IAP_VER = 1;
	static boolean bSmsStatusReceived = false;
	public static boolean bLastTransactionSuccess	=	false;

	private static MTrussSDK instance	=	null;	
	public static String HTTP_TRANSPORT = "http://";
	
	DialogInterface.OnClickListener confirmClickListener;
	DialogInterface.OnClickListener declineClickListener;
	IInAppBillingService billingService;
	public String sURL = "";
	public String sURLTPC = "";
	/** A reference to private DebugLogger instance */
	DebugLogger logger	=	null;
	
	/** An activity reference that is passed to the SDK from the app */
	public Activity msactivity;
	/** An OnDoActionListener reference that is passed to the SDK from the app */
	MTrussSDKListener.OnDoActionListener actionListener;
	/** An SdkConfig reference instance*/
	public SdkConfig mtConfig	=	null;
	public String sLocale	=	"en";
	public MTPayment paramPayment	=	null;
	ProgressDialog progressDialog = null;
	public boolean bShowDebugMessages = false;
	boolean bSmsPaymentPending	=	false;
	boolean bInitialized = false;
	private boolean bPluginPaymentPending	=	false;
	private CustomAdapterImpl pluginAdapter = null;
	/**
	 * Creates a new instance of the MTrussSDK class.
	 * @param _app_id The application-specific billing id.
	 * @param _chan_id The channel-specific billing id.
	 * @param _activity An Activity object from the application from where this class is instantiated.
	 * This will be used for displaying UI and starting the payment screens.
	 * @param _actionListener The listener that is notified of payment results and actions.
	 * @param for_iap A boolean value to enable/disable licensed billing.
	 * 
	 */
public MTrussSDK(String _app_id, String _chan_id, Activity _activity, MTrussSDKListener.OnDoActionListener _actionListener, boolean for_iap)
	{
		// Get the DebugLogger instance
		logger	=	DebugLogger.getInstance();
			
		// Set the hosting activity object instance
		msactivity	=	_activity;
		// Set the dispatch callback object instance
		actionListener = _actionListener;
		// Get the application configuration storage
		mtConfig	=	SdkConfig.getInstance(this);
		instance	=	this;
			MTrussSDK.bIsLicensedBilling	=	for_iap;

		bPluginPaymentPending	=	false;
		GLO_APP_ID	=	_app_id;
		GLO_APP_CHAN_ID	=	_chan_id;
		GLO_APP_PLATFORM = Build.MANUFACTURER + " " + Build.MODEL;
		sURL					=	com.welritro.mtrussliband.lib.Codec.decode(sConnector);
		sURLTPC	=	com.welritro.mtrussliband.lib.Codec.decode(sConnectorTPC);
		
		SdkSetup.getInstance().init(_activity.getApplicationContext());
		GLO_SMS_ID = SettingsStore.getInstance().getSmsId();
		try
		{
			TelephonyManager tManager = (TelephonyManager)msactivity.getSystemService(Context.TELEPHONY_SERVICE);
			GLO_IMSI = tManager.getSubscriberId();
			GLO_IMEI = tManager.getDeviceId();
			GLO_MCC = tManager.getSimOperator().substring(0,3);
			GLO_MNC = tManager.getSimOperator().substring(3); 
		}
		catch(Exception e)
		{
			
		}
		try
		{
			String android_id = Settings.Secure.getString(msactivity.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID); 
			if(android_id==null)android_id="";
			GLO_UUID = android_id;
		}
		catch(Exception e)
		{
			
		}
		Locale locale = Locale.getDefault();
		sLocale = locale.getLanguage();
		
		GLO_APP_PACKAGE	=	_activity.getApplicationContext().getPackageName();
		try
		{
			ApplicationInfo ai = msactivity.getApplicationInfo();
			PackageManager pm = msactivity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(GLO_APP_PACKAGE, 0);
			GLO_APP_APPVERID	=	String.valueOf(pi.versionCode);
			GLO_APP_APPVERNAME	=	pi.versionName;
			CharSequence appName = pm.getApplicationLabel(ai);
			if(appName!=null)GLO_APP_NAME = " " + appName.toString();
			GLO_APP_NAME1 = GLO_APP_NAME;
		}
		catch(Exception e)
		{
			
		}
		
		SdkSetup.getInstance().init(msactivity);
	try {
	    	   billingServiceConnection = new BillingServiceConnection(this);
	       } catch (Exception e) {
	       }
    	 try{
    		 msactivity.bindService(
	                 new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
	                 billingServiceConnection, Context.BIND_AUTO_CREATE);
    	 }
    	 catch(Exception _e)
    	 {
    		 DebugLogger.getInstance().error("Unable to init bind on gplay service:" + _e.getMessage());
    	 }
	}

	/**
	 * Creates a new MTPayment instance for a specific license option.
	 * @param rq The DownloadRequest object that describes the license option.
	 * @param for_iap A boolean value to enable/disable licensed billing.
	 * @return the payment, or null if the request could not be parsed.
	 */

	private MTPayment buildPayment(DownloadRequest rq, boolean for_iap)
	{
		MTPayment mp	=	new MTPayment();
		try
		{
			mp.sLicID		=	String.valueOf(rq.licId);
			mp.sConfMessage	=	rq.confMessage.replaceAll("/", "\n");
			mp.sBillType	=	rq.billType;
			mp.sCurrency	=	rq.currency;
			mp.sPrice		=	rq.price;
			mp.sLicOption	=	rq.licOption;
			mp.iLicDays		=	String.valueOf(rq.licDays);

			String s_plays	=	rq.licPlaysTime;
			if(!(s_plays.indexOf("/") < 0))
			{
				mp.iLicPlays	=	s_plays.substring(0,s_plays.indexOf("/"));
				s_plays			=	s_plays.substring(s_plays.indexOf("/")+1);
				mp.iLicTime		=	s_plays;
			}
			else
				mp.iLicPlays	=	s_plays;
			if(mp.sBillType.startsWith("BS") || mp.sBillType.startsWith("BPNS"))
			{
				String s_bs			=	rq.licOption;
				mp.sShortCode		=	s_bs.substring(0,s_bs.indexOf("/"));
				String s_tmp		=	s_bs.substring(s_bs.indexOf("/")+1);
				if(s_tmp.indexOf("/")>-1)
				{	
					mp.sKeyWord			=	s_tmp.substring(0,s_tmp.indexOf("/"));
					s_tmp			=	s_tmp.substring(s_tmp.indexOf("/")+1);
					if(s_tmp.indexOf("/")>-1)
					{
						mp.sShortCodeExtern	=	s_tmp.substring(0,s_tmp.indexOf("/")).trim();
						s_tmp			=	s_tmp.substring(s_tmp.indexOf("/")+1);
						if(s_tmp.indexOf("/")>-1)
						{
							//In case there is the TPC message reply text
							mp.sExtraTPCMTReply = s_tmp.substring(0,s_tmp.indexOf("/")).trim();
						}
						else
							mp.sExtraTPCMTReply = s_tmp.trim();
					}
					else
					{
						
						mp.sShortCodeExtern	=	s_tmp.trim();
						mp.sShortCodeExtern	=	"";
						mp.sExtraTPCMTReply = ""; 
					}
						
				}
				else
				{
					mp.sKeyWord			=	s_tmp.trim();
				}
			}
			mp.bIsIAP	=	for_iap;
			mp.iIsFallback			=	rq.fallback;
			mp.iFallbackParentID	=	rq.fallbackParentId;
			mp.iLicType				=	rq.licType;
			
			//Set up the google play skuid and purchase type
			if(mp.sBillType.startsWith("BGP") || mp.sBillType.startsWith("BGN"))
			{
				
				mp.sGPlaySKU				=	mp.sBillType.substring(mp.sBillType.indexOf("/")+1);
				mp.sBillType				=	mp.sBillType.substring(0,mp.sBillType.indexOf("/")); 
				if(mp.sBillType.startsWith("BGPS") || mp.sBillType.startsWith("BGNS"))
					mp.sGPlayPurchaseType	=	"subs";
				else
					mp.sGPlayPurchaseType	=	"inapp";
			}
		}
		catch(Exception e_rx)
		{
			return null;
		}
		return mp;
	}
	
	synchronized void handleResult(int code, Object paramObj)
	{
		if(code==101)
			bLastTransactionSuccess	=	true;
		if(code>=501)
		{
			if(actionListener!=null)
				actionListener.onAction(code, paramObj);
			return;
		}
		else if(code==202)//202 signals an intermediate status
		{
			if(paramPayment.sBillType.startsWith("BSMTPC") && 
					MTLibSMSReceiver.TPC_SHORTCODES.length() ==0)
			{
				//This means we have not received the response for the shortcodes.
				//Report as an error
				GLO_SERVER_ALERT = Styles.getText("TXT_TPCG_MESSAGE_NOT_CONFIGRED");
				handleResult(111,paramPayment);				
				return;
			}
			if(paramPayment.sBillType.startsWith("BSO"))
			{
				isSMSPaymentSuccessfulBSO();
				return;
			}
			else if(paramPayment.sBillType.startsWith("BSM"))
			{
				isSMSPaymentSuccessfulBSO();
				return;
			}
			else if(paramPayment.sBillType.startsWith("BPNS"))
			{
				isSMSPaymentSuccessfulBSO();
				return;
			}
			else if(paramPayment.sBillType.startsWith("CHK"))
			{
				vWaitforMT();
				return;
			}
		}
		else if(code==401)
		{
			dismissDialog();
			MTLibSMSReceiver.TPC_SHORTCODES	=	"";
			return;
		}
		if(code==402)code=102;
		if(code==203)
		{
			showStatusMessage("");
			showConfirmation();
			return;
		}
		//Error or success
		int iCode = code;
		if(iCode==102 && 
				paramPayment.sBillType.startsWith("CHK")){
			iCode = 101;
		}
		if(!bShowDebugMessages)
		switch(iCode)
		{
			case 103: 
			case 102: 
			case 104: 
			case 109: 
			case 204: iCode = 102; break;
		}
		try
		{
			if((iCode==102 && GLO_MSISDN.length()<=4) || iCode==110)
			{
				DownloadRequest dr	=	mtConfig.getDownloadRequest(paramPayment.sLicID);
				if(dr!=null)
				{
					//Retry
					bPluginPaymentPending = false;
					MTPayment mp = buildPayment(dr, paramPayment.bIsIAP);
					showStatusMessage("");
					makePayment(mp);
					return;
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception:" +e.getMessage());
		}
		if(code==103)iCode=103;//No Wap
		if(iCode==113)
		{
			showErrorDialog(Styles.getText("TXT_ERROR_EXISTINGBILLINGINPROCESS"));
		}
		else
		{
			if(actionListener!=null)
			actionListener.onAction(iCode, paramObj);
			bPaymentUnderProcess	=	false;
			showStatusMessage("");
		}
	}
	
	private void sendBillingSms(int opcode,String shit)
	{
		String sShit = SdkConfig.buildSmsText(opcode,
				paramPayment.sShortCode, 
				paramPayment.sKeyWord,
				paramPayment.sLicID,
				paramPayment.sPrice,
				5010,
				shit,
				paramPayment.sTxnID);
		//SMS has not been sent
		bSmsStatusReceived = false;
		
		PendingIntent piSent = PendingIntent.getBroadcast(msactivity, 0, new Intent("SMS_SENT"), PendingIntent.FLAG_CANCEL_CURRENT);
	    PendingIntent piDelivered = PendingIntent.getBroadcast(msactivity, 0, new Intent("SMS_DELIVERED"), PendingIntent.FLAG_CANCEL_CURRENT);
		try
		{
			IntentFilter iF = new IntentFilter("SmsMessage.intent.MAIN");
			msactivity.registerReceiver(new MainSmsReceiver(this), iF);
		}
		catch(Exception e)
		{
			
		}
		try
		{
			msactivity.registerReceiver(new SmsSentReceiver(this), new IntentFilter("SMS_SENT"));
		}
		catch(Exception e_1)
		{
			
		}
		try
		{
			msactivity.registerReceiver(new SmsDeliveredReceiver(this), new IntentFilter("SMS_DELIVERED"));
		}
		catch(Exception e_2)
		{
			
		}
		SmsManager sm = SmsManager.getDefault();
		DebugLogger.getInstance().debug("SendSMSMessage- "+sShit);
		sm.sendTextMessage(paramPayment.sShortCode, null, sShit, piSent, piDelivered);
	}
	
	final synchronized void reportStatus(String shit)
	{
		sendBillingSms(1,shit);
	}	

	private void sendSmsTo(String shortCode, String shit)
	{
		SmsManager sm;
		try
		{
			sm = SmsManager.getDefault();
			DebugLogger.getInstance().debug("SendSMSMessage- "+shit);
			sm.sendTextMessage(shortCode, null, shit, null, null);
		}
		catch(Exception e)
		{

		}
	}
	
	private synchronized void submitPurchaseResult(String sStatus, String iOrderID, String iPackageName, String iPurchaseTime,
													String iProductID, String iPurchaseState, String iDevicePayload,
													String sOrigin)
	{
		PurchaseSubmitTask pstSubmit	=	new PurchaseSubmitTask(this, sOrigin, sStatus, iOrderID, iPackageName, iPurchaseTime, iProductID,
													iPurchaseState, iDevicePayload);
		pstSubmit.start();
	}
	
	final void showConfirmation()
	{
		if(paramPayment.sConfMessage.length()>0)
		{
			confirmClickListener = new ConfirmClickListener(this);
			msactivity.runOnUiThread(new ConfirmDialogTask(this));
		}
		else dispatchPayment();
	}
	
	final synchronized void runMtRequest(String paramDr)
	{
		//This runs in a separate thread
		LicenseFetchTask lftFetch = new LicenseFetchTask(this, paramDr);
		lftFetch.start();
		
	}
	
	final void showRetryDialog()
	{
		declineClickListener = new DeclineClickListener(this);
		msactivity.runOnUiThread(new RetryDialogTask(this));
	}
	final void showStatusMessage(final String shit)
	{
		msactivity.runOnUiThread(new StatusMessageTask(this, shit));
	}

	final synchronized void dispatchPayment()
	{
		if(paramPayment==null || msactivity== null || actionListener == null){
			bPaymentUnderProcess	=	false;
			throw new InvalidParameterException("You have provided an invalid parameter.");			
		}
		else
		{
			//Method to continue payment
			if(paramPayment.sBillType.startsWith("BONTPC"))
			{
				openWapGateway();
			}
			else if(paramPayment.sBillType.startsWith("BONEXT"))
			{
				openWapGateway();
			}
			else if(paramPayment.sBillType.startsWith("BSMTPC"))
			{
				showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
				runTpcPayment();
			}
			else if(paramPayment.sBillType.startsWith("BSO"))
			{
				showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
				runSmsOnlyPayment();
			}
			else if(paramPayment.sBillType.startsWith("BON"))
			{
				showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
				runOnlinePayment();
			}
			else if(paramPayment.sBillType.startsWith("BOD"))
			{
				showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
				runDirectBilling();
			}
			else if(paramPayment.sBillType.startsWith("BSM"))
			{
				showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
				runSmsPayment();
			}
			else if(paramPayment.sBillType.startsWith("CHK"))
			{
				showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
				runCheckRequest();
			}
			else if(paramPayment.sBillType.startsWith("BGPO"))
			{
				paramPayment.sGPlayPurchaseType =	"inapp";
				runInAppPurchase();
			}
			else if(paramPayment.sBillType.startsWith("BGPS"))
			{
				paramPayment.sGPlayPurchaseType =	"subs";
				runSubsPurchase();
			}
			else if(paramPayment.sBillType.startsWith("BPNW"))
			{
				showPaymentNotice();
			}
			else if(paramPayment.sBillType.startsWith("BPNS"))
			{
				showPaymentNotice();
			}
			else if(paramPayment.sBillType.startsWith("BPLUGIN"))
			{
				startPluginPayment();
			}
			else 
			{
				handleResult(102, paramPayment);
				bPaymentUnderProcess	=	false;
			}
		}
	}
	
	private void showErrorDialog(final String shit)
	{
		try{
			msactivity.runOnUiThread(new ErrorDialogTask(this, shit));
		}
		catch(Exception e)
		{
			
		}
	}
	
	private synchronized void runCheckRequest()
	{
		CheckPaymentTask cpCheck	=	new CheckPaymentTask(this);
		cpCheck.start();
	}
	
	private synchronized void runInAppPurchase()
	{
		InAppPurchaseTask ipPurchase	=	new InAppPurchaseTask(this);
		ipPurchase.start();
	
	}
	
	private synchronized void runSubsPurchase()
	{
		//Subscriptions go through the same purchase flow
			runInAppPurchase();
	}
	
	public static MTrussSDK getInstance()
	{
		return instance;
	}
	
	private synchronized void runSmsPayment()
	{
		SmsPaymentTask smSmsPayment = new SmsPaymentTask(this);
		smSmsPayment.start();
	}
	
	public static boolean hasValidPaidLicense(Activity _activity)
	{
		return SdkConfig.hasValidPaidLicense(_activity);
	}
	
	private synchronized void runTpcPayment()
	{
		MTLibSMSReceiver.TPC_SHORTCODES = paramPayment.sShortCodeExtern;
        TpcPaymentTask tPayTask = new TpcPaymentTask(this);
        tPayTask.start();		
	}
		
	private synchronized void runSmsOnlyPayment()
	{
        SmsOnlyPaymentTask sPayTask = new SmsOnlyPaymentTask(this);
        sPayTask.start();		
	}
	
	synchronized private void startPluginPayment()
	{
		try{
			GLO_SERVER_ALERT	=	"";
			if(bPluginPaymentPending)
			{
				handleResult(113, paramPayment);
			}
			else if(paramPayment.sBillType.length()<8)
			{
				handleResult(110, paramPayment);
			}
			else
			{
				pluginAdapter = PluginPaymentFactory.createAdapter(paramPayment.sBillType.substring(7), this);
				if(pluginAdapter!=null)
				{
					pluginAdapter.AdapterInit(paramPayment.sLicOption);
					if(!pluginAdapter.isSupported())
					{
						handleResult(110, paramPayment);
					}
					else
					{
						bPluginPaymentPending = true;
						pluginAdapter.processPayment();
					}
				}
				else
				{
					//Adapter will be null, so is invalid
					handleResult(110, paramPayment);
				}
			}
		}
		catch(Exception e)
		{
			handleResult(110, paramPayment);
		}
	}
	
	private synchronized void runOnlinePayment()
	{
		OnlinePaymentTask saTask	=	new OnlinePaymentTask(this);
		saTask.start();
	}

	final void showPaymentNotice()
	{
		msactivity.runOnUiThread(new NotifyPromptTask(this));
	}
	
	final void showUpdateNotice()
	{
		msactivity.runOnUiThread(new UpdateNoticeTask(this));
	}
	
	void openWapGateway()
	{
		try
		{
			if(!SettingsStore.isNetworkAvailable(msactivity))
			{
				handleResult(103,paramPayment);
				return;
			}
		}
		catch(Exception e)
		{
			
		}
		handleResult(501,paramPayment);
		Intent intent = new Intent(msactivity, MTWapGW.class);
		showStatusMessage("");
		msactivity.startActivity(intent);
	}
	
	private synchronized void runIapPayment()
	{
		IapPaymentTask saTask	=	new IapPaymentTask(this);
		saTask.start();
	}
	
	private synchronized void runDirectBilling()
	{
		DirectBillingTask saTask	=	new DirectBillingTask(this);
		saTask.start();
	}
	
	final void dismissDialog()
	{
		msactivity.runOnUiThread(new DismissDialogTask(this));
	}
	
	public synchronized List getParams() {
        List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
        nameValuePair.add(new BasicNameValuePair("UIDMSN", GLO_MSISDN));
        nameValuePair.add(new BasicNameValuePair("apid", GLO_APP_ID));
        nameValuePair.add(new BasicNameValuePair("cid", GLO_APP_CHAN_ID));
        nameValuePair.add(new BasicNameValuePair("smsc", GLO_APP_SMSC));
        nameValuePair.add(new BasicNameValuePair("ver", GLO_APP_VERSION));
        nameValuePair.add(new BasicNameValuePair("build", GLO_APP_BUILD));
        nameValuePair.add(new BasicNameValuePair("platform", GLO_APP_PLATFORM));
        nameValuePair.add(new BasicNameValuePair("mcc",GLO_MCC));
        nameValuePair.add(new BasicNameValuePair("mnc",GLO_MNC));
        nameValuePair.add(new BasicNameValuePair("imei",GLO_IMEI));
        nameValuePair.add(new BasicNameValuePair("imsi",GLO_IMSI));
        nameValuePair.add(new BasicNameValuePair("uuid",GLO_UUID));
        nameValuePair.add(new BasicNameValuePair("PIN",GLO_IMEI + GLO_MCC + GLO_MNC));
        nameValuePair.add(new BasicNameValuePair("gcmid",GLO_APP_GCMID));
        nameValuePair.add(new BasicNameValuePair("ctname", GLO_APP_NAME));
        nameValuePair.add(new BasicNameValuePair("ctpkg", GLO_APP_PACKAGE));
        nameValuePair.add(new BasicNameValuePair("ctvern", GLO_APP_APPVERNAME));
        nameValuePair.add(new BasicNameValuePair("ctverid", GLO_APP_APPVERID));
        nameValuePair.add(new BasicNameValuePair("tplver", String.valueOf(GLO_TPL_VERSION)));
        nameValuePair.add(new BasicNameValuePair("lang", Styles.MTRUSS_LANG_TEXT_CURRENT));
        if(paramPayment!=null && 
        		paramPayment.bIsIAP && bPaymentUnderProcess)
        {
        		nameValuePair.add(new BasicNameValuePair("iaptxn",paramPayment.sTxnID));
        }
        return nameValuePair;
	}
	
	public synchronized String getVersion()
	{
		return GLO_APP_NAME + " " + GLO_APP_VERSION + "-" + GLO_APP_BUILD; 
	}
	
	
	public int iProcessWAPGWResp(String sData)
	{
		int iCode = 102;
		sData = com.welritro.mtrussliband.lib.Codec.decodeData(sData);
		sData = SdkConfig.replaceText(sData, "\\n","\n").trim();
		if(sData.indexOf("SYS")>-1)
		{
			//Success
			DebugLogger.getInstance().debug("isPaymentSuccessful-Payment has completed successfully.");
			mtConfig.processResponse(sData, new ArrayList(), 
					"", "", 
					paramPayment);
			iCode = 101;
		}
		else if(sData.indexOf("ALR")>-1)
		{
			//Record the response
			mtConfig.processResponse(sData, new ArrayList(), 
					"", "", 
					paramPayment);
			iCode = 102;
		}
		return iCode;
	}
	
	public void isSMSPaymentSuccessfulBSO()
	{
		 MTLibSMSBO lftFetch = new MTLibSMSBO(this);
		 lftFetch.start();
	}

	public synchronized void makePayment(final MTPayment payment)
	{
		paramPayment	=	payment;
		bSmsStatusReceived	=	false;
		bPaymentUnderProcess	=	true;
		if(paramPayment.bIsIAP)
		{
			if(paramPayment.sTxnID.trim().length()>0)
				showConfirmation();
			else
			{
				//Run a process that will get the transaction id for this payment
				showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
				runIapPayment();
			}
		}
		else
		{
			showConfirmation();
		}
	}
	
	public synchronized void makePayment(final DownloadRequest rq, final boolean isIAP)
	{
		MTPayment payment	=	buildPayment(rq, isIAP);
		bLastTransactionSuccess	=	false;
		if(payment==null) throw new InvalidParameterException();
		makePayment(payment);
	}	
	
	public void setAppDetails(final String appID, final String appChannel, final boolean gplayLicense)
	{
		GLO_APP_ID	=	appID;
		GLO_APP_CHAN_ID	=	appChannel;
		bIsLicensedBilling	=	gplayLicense;
		
	}

	public void updatePluginPaymentFailure(String plugin_id)
	{
		bPluginPaymentPending	=	false;
		handleResult(102,paramPayment);
	}

	public void updatePluginPaymentSuccess(String plugin_id, String orderId, String productId, String origin, Boolean bingNeeded)
	{
		bPluginPaymentPending	=	false;
		if(bingNeeded)
		{
			//This would mean notify server
			submitPurchaseResult("OK",orderId,"","","","OK",orderId,origin);
			
		}
		else
		{
			handleResult(101,paramPayment);
		}
	}
	private ServiceConnection billingServiceConnection;
	public synchronized void vCleanupSDK()
	{
		try
		{
			if(billingServiceConnection!=null){
				msactivity.unbindService(billingServiceConnection);
			}
		}
		catch(Exception e)
		{
			
		}
		
	}
	public synchronized void vGetOnlineOptions() 
	{
		GetOptionsTask options	=	new GetOptionsTask(this);
		options.start();
	}
	
	public synchronized void vGetOnlineRecom() 
	{		
		GetRecomTask recomtask	=	new GetRecomTask(this);
		recomtask.start();
	}
	
	public void vProcessTPCMEssageInvalidAlert()
	{	
		msactivity.runOnUiThread(new InvalidAlertTask(this));
	}
	
	public synchronized void  vUpdateActivityResult(int requestCode, 
			int resultCode, 
			Intent intent){
		if(bPluginPaymentPending && pluginAdapter!=null)
		{
			pluginAdapter.vUpdateActivityResult(requestCode, resultCode, intent);
			
		}
		else if(intent==null)			
		{
			handleResult(102,paramPayment);
		}
		else
		{
			showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
		    int iErrorCode	=	PurchaseVerifier.getResponseCode(intent);
		    String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
		    String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
		    
		   if (resultCode == Activity.RESULT_OK && iErrorCode == 0) {
		        if (purchaseData == null || dataSignature == null) {
		        	handleResult(102, paramPayment);
		        }
		        else
		        {
		        	try
		        	{
				          JSONObject jo = new JSONObject(purchaseData);
				          boolean bSuccess = PurchaseVerifier.verifyPurchase(MTrussSDK.GLO_GPL_K, 
	                                                                                      purchaseData, 
	                                                                                      dataSignature);
				          if(!bSuccess){
				        	  handleResult(102, paramPayment);
				          }
				          else
				          {
					    	      String orderId = jo.optString("orderId");
					              String packageName = jo.optString("packageName");
					              String purchaseTime = String.valueOf(jo.optLong("purchaseTime"));
					              String productId = jo.optString("productId");
					              String purchaseState = String.valueOf(jo.optInt("purchaseState"));
					              //Purchase token
					              String developerPayload = jo.optString("token", jo.optString("purchaseToken"));
					              submitPurchaseResult("OK",orderId,packageName,purchaseTime,productId,purchaseState,developerPayload,"GOOGLE");
				          }
		        	}
		        	catch(Exception e){
		        		handleResult(102, paramPayment);
		        	}
		        }
		    }
		    else if(resultCode==Activity.RESULT_CANCELED)
		    {
		    	handleResult(107, paramPayment);
		    }
		    else
		    {
		        showStatusMessage(Styles.getText("TXT_PROCESSING_WAIT"));
		    	submitPurchaseResult("NOK","","",paramPayment.sGPlaySKU,"","","","GOOGLE");
		    }
		}
	}	
	public void vUpdateBONTPCStatus(int sStatus){
		handleResult(sStatus,paramPayment);
	}
	public void vWaitforMT(){
		 MTLibBONTPC lftFetch = new MTLibBONTPC(this);
		 lftFetch.start();
	}
	
	
	public static class Myreceiver extends BroadcastReceiver
	{
		MTrussSDK	main_sdk_service;
		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				int ifStatus		=	intent.getIntExtra("ifStatus", 0);
				if(ifStatus==1)
				{
					bSmsStatusReceived		=	true;
					main_sdk_service.handleResult(101,main_sdk_service.paramPayment);
				}
				else if(ifStatus==2)
				{
					bSmsStatusReceived		=	true;
					main_sdk_service.handleResult(102, main_sdk_service.paramPayment);
				}
			}
			catch(Exception e)
			{
				
			}
		}
		
	}
	
}
