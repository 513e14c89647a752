/*
 * Hosts the SDK's menu screen. onCreate builds a ListView over the SDK's menu adapter. It wraps
 * the list either in a layout assembled here from optional asset images or in one returned by
 * BitmapScaler. The first onResume then starts the SDK load on a StartupThread. Other threads
 * reach the UI through sendMessage, which posts to the MessageHandler created in onCreate, or
 * through showOnUiThread. handleUrlCommand routes command strings to that handler, to launchApp or
 * to openAppStore, while showDialog and showProgress present alerts and one shared progress
 * dialog.
 */
package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritro.mtrussliband.wid.BitmapScaler;
import com.welritro.mtrussliband.wid.CustomAlertDialog;
import com.welritro.mtrussliband.wid.DownloadRequest;
import com.welritro.mtrussliband.wid.Styles;

import java.io.InputStream;

public class MTrussSDKHandler extends Activity {
	//~ Static Data 
	public static int menuStyle = 2;
	static boolean started = false;	
	public static String enabledFlag = "1";
	public static String disabledFlag = "0";
	public static boolean debugMode = false;
	public static boolean autoStart = true;
	/**
	 * Static, so shared by every instance; runAction clears it before each pending action.
	 */
	public static boolean serverAlertShown = false;
	public static boolean exitRequested = false;
	//~ None Static Data
	public MTrussSDK sdk = null;
	/**
	 * One shared dialog: showProgress creates it on demand and drops the reference when it is
	 * dismissed.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Target of sendMessage; stays null until onCreate assigns a MessageHandler.
	 */
	private Handler handler = null;	
	/**
	 * Stored by runAction before PendingActionThread starts, so the request is already in place
	 * when that thread runs.
	 */
	DownloadRequest pendingAction = null;
	/**
	 * Reset in onCreate and cleared by the first onResume, so startSdkLoad runs once per activity
	 * instance.
	 */
	public boolean firstResume = true;
	/**
	 * Clears the static alert flag and stores the request before starting the thread, so the
	 * thread never starts ahead of its request.
	 */
	void runAction(DownloadRequest download)
	{
		serverAlertShown = false;
		pendingAction = download;
		new PendingActionThread(this).start();		
	}	
	//~ Shows an alert; messages starting with "[" are resolved as text macros
	void showDialog(String alertTitle,String alertMessage)
	{
		// A null message throws on startsWith and is swallowed by the outer catch, so no dialog
		// appears.
		try
		{
			String msg = alertMessage;
			// Only the character after "[" selects the macro: "[3 anything" looks up TXT_MACRO_3.
			// A lone "[" is shown as it is, and a failed lookup keeps the raw message.
			if(msg.startsWith("[") && msg.length()>1)
			{
				try
				{
					msg = Styles.getText("TXT_MACRO_" + alertMessage.substring(1, 2));
				}
				catch (Exception ex)
				{
					msg = alertMessage;
				}
			}			
			// Both variants are made non-cancelable, and their close or OK listener receives this
			// activity.
			if(Styles.STYLE_DIALOG_CUSTOM)
			{
				CustomAlertDialog alert = new CustomAlertDialog(MTrussSDKHandler.this,alertTitle, msg, Styles.getText("TXT_OK"), "",
						"");
				alert.setCloseListener(new DialogCloseListener(MTrussSDKHandler.this));
				alert.setCancelable(false);
				alert.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MTrussSDKHandler.this);
				builder.setTitle(alertTitle);
				builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(Styles.getText("TXT_OK"), new OkClickListener(MTrussSDKHandler.this));
				builder.show();
			}
		}
		catch (Exception ex)
		{
			//~ Do nothing
		}
	}
	/**
	 * Routes a command by prefix. indexOf finds the first "=", which is the one inside the prefix,
	 * so "POPUP=a=b" sends "a=b" with code 6 and "ANDMKT=x" sends "x" with code 7. A string
	 * matching no prefix is sent whole with code 5. Any exception, including one from a null
	 * string, is swallowed.
	 */
	final void handleUrlCommand(String alertMessage)
	{
		try
		{
			//~ Handles url commands to launch popups,markets etc
			if(alertMessage.startsWith("POPUP="))
			{
				sendMessage(alertMessage.substring(alertMessage.indexOf("=") + 1),6);
			}
			else if(alertMessage.startsWith("ANDMKT="))
			{
				sendMessage(alertMessage.substring(alertMessage.indexOf("=") + 1),7);
			}
			else if(alertMessage.startsWith("PLUGIN=APPSDAILY"))
			{
				openAppStore();
			}
			else if(alertMessage.startsWith("PLUGINAPP="))
			{
				// "PLUGINAPP=" is 10 characters long, so "PLUGINAPP=com.example.game" yields
				// "com.example.game".
				launchApp(alertMessage.substring(10));
			}
			else
			{
				sendMessage(alertMessage,5);
			}
		}
		catch (Exception ex)
		{
			//~ Do nothing
		}
	}	
	/*shows message on UI thread's context*/
	final void showOnUiThread(final String message)
	{
		// The runnable carries the message to the UI thread, so callers on worker threads can use
		// this.
		MessageRunnable msgR = new MessageRunnable(MTrussSDKHandler.this, message);
		runOnUiThread(msgR);
	}
	final void startProgressThread()
	{
		new ProgressThread(this).start();
	}	
	/**
	 * A non-empty message reuses one dialog and shows it as indeterminate and non-cancelable. An
	 * empty message dismisses the dialog and clears the field, so the next call builds a fresh
	 * one. An empty call with no dialog open creates one only to dismiss it. A null message throws
	 * on length and is swallowed.
	 */
	final void showProgress(String msg)
	{		
		try
		{
			if(progressDialog == null)
				progressDialog = new ProgressDialog(this);
			if(msg.length() > 0)
			{
				progressDialog.setMessage(msg);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			else
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		catch (Exception ex)
		{
		}
	}
	public void startSdkLoad()
	{
		new StartupThread(this).start();		
	}
	/**
	 * Prefers the package's launch intent. When the package has none, or the lookup fails, it
	 * opens an http redirect on sdk.sURL carrying the package as pkg: appCode "a.b" ends the
	 * address with "&pkg=a.b". A failing startActivity is swallowed.
	 */
	public void launchApp(String appCode)
	{
		try
		{
			final PackageManager packageManager = this.getPackageManager();			
			Intent mainIntent = null;
			try
			{
				mainIntent = packageManager.getLaunchIntentForPackage(appCode);
				if(mainIntent != null)
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			}
			catch (Exception ex)
			{
				mainIntent = null;
			}

			if(mainIntent == null)
			{
				String redirWithCredURL = "http://" + sdk.sURL + "?mtpg=MtrussRedirect&pkg=" + appCode;
				mainIntent = new Intent(Intent.ACTION_VIEW);
				mainIntent.setData(Uri.parse(redirWithCredURL));
			}
			this.startActivity(mainIntent);
		}
		catch (Exception ex)
		{
		}
	}	
	/**
	 * Message.obtain binds the message to handler and sets what, and the string rides in obj.
	 * Callers need onCreate to have run, because handler is assigned there.
	 */
	public void sendMessage(String url,int what)
	{
		Message msg = Message.obtain(handler,what);
		msg.obj = url;
		handler.sendMessage(msg);
	}
	/**
	 * Uses getPackageInfo as a presence check, where NameNotFoundException means the helper
	 * package is absent. If the package is present, its own URI scheme is opened; otherwise a web
	 * page is opened. Both go through an ACTION_VIEW intent, and a failure to start it is
	 * swallowed.
	 */
	public void openAppStore()
	{
		try
		{
			boolean pluginInstalled = false;
			final PackageManager packageManager = this.getPackageManager();
			try
			{				
				packageManager.getPackageInfo("com.appsdaily.platform", PackageManager.GET_ACTIVITIES);
				pluginInstalled = true;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				//~ Plugin not installed, fall back to the web page
			}
			Uri uri = null;
			if(pluginInstalled == true)
			{
				uri = Uri.parse("ad://ad.com/appstore/games");
			}
			else
			{
				uri = Uri.parse("https://appsdaily.in/ad.jsp");
			}
			startActivity(new Intent( Intent.ACTION_VIEW,uri));
		}
		catch (Exception ex)
		{
		}		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every activity result is forwarded to the SDK unfiltered.
		sdk.vUpdateActivityResult(requestCode,resultCode,data);
	}
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Only passes the change on, so the layout built in onCreate is kept unchanged.
		super.onConfigurationChanged(newConfig);
	}
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reset so that the first onResume of this instance starts the SDK load.
		firstResume = true;
		//~ Handle intent request for exit
		if(this.getIntent().getBooleanExtra("exit", false))
		{
			DebugLogger.getInstance().log("DEBUG:onNewIntent Exit");
			this.finish();			
			return;
		}
		//~ Set up the styles if the wrapper has not been initialized yet
		if(!GameSMT.bIsWrapperInitialized)
		{
			GameSMT.vSetupStyles(MTrussSDKHandler.this);
		}
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// handler is created before the SDK and its callback, so sendMessage has a target from
		// then on.
		handler = new MessageHandler(this);
		final SdkCallback callback = new SdkCallback(this);
		sdk = new MTrussSDK(GameSMT.GLO_APP_ID,GameSMT.GLO_APP_RES_ID,this,callback,true);		
		// A "msg" extra replaces the static server alert text held by MTrussSDK.
		if(this.getIntent().getStringExtra("msg") != null)
		{
			MTrussSDK.GLO_SERVER_ALERT = this.getIntent().getStringExtra("msg");
		}
		//~ Load application name
		ApplicationInfo ai = null;
		PackageManager packageManager = null;
		try
		{
			ai = this.getApplicationInfo();
			packageManager = this.getPackageManager();			
			final CharSequence title = packageManager.getApplicationLabel(ai);
			if(title != null)
			{
				// The leading space stays in the name shown beside the icon.
				MTrussSDK.GLO_APP_NAME = " " + title.toString();
			}			
		}
		catch (Exception ex)
		{
		}
		// requestWindowFeature must come before setContentView, which both branches below call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ListView menu = new ListView(MTrussSDKHandler.this);
		// Weight 1 lets the menu take the height left over by the header, icon row, banner and
		// footer in the vertical stack.
		menu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		menu.setAdapter(sdk.mtConfig.menuAdapter);
		menu.setId(1);
		menu.setCacheColorHint(Color.argb(0,0,0,0));
		menu.setDivider(this.getResources().getDrawable(android.R.color.transparent)); // get rid of ListView divider
		// The divider height is set only for a positive style value; otherwise the list keeps its
		// default.
		if(Styles.STYLE_MENU_DIVIDER_HEIGHT > 0)
    		menu.setDividerHeight(Styles.STYLE_MENU_DIVIDER_HEIGHT);
		menu.setOnItemClickListener(new MenuItemClickListener(MTrussSDKHandler.this));
		menu.setClickable(true);
	    menu.setEnabled(true);
	    menu.setFocusable(true);
	    menu.setFocusableInTouchMode(true);
	    menu.setSelector(android.R.color.transparent);	    
		GameSMT.GLO_APP_ADSDK_GCMID.length();
	    // Chooses between building the screen here from assets and using the layout built by
	    // BitmapScaler.
	    boolean bCustomLayout = BitmapScaler.getInstance(this).isCustomLayout();
	    if(bCustomLayout == true)
	    {
		    final LinearLayout baseMainLayout = new LinearLayout(MTrussSDKHandler.this);	    
		    LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,1);		    		    
		    baseMainLayout.setOrientation(LinearLayout.VERTICAL);
		    baseMainLayout.setLayoutParams(paramsL);		    
	    	InputStream in = null;
			// Each asset image has its own try, so a missing file drops only that piece and the
			// rest of the screen still builds.
			try
			{
				in = getAssets().open("mtheader.png");
		        BitmapDrawable bmd = new BitmapDrawable(in);
		        in.close();
		        Bitmap hdrBmp = bmd.getBitmap();
		        // Only the header is scaled to the display metrics; the banner and footer are
		        // shown at their decoded size, centered.
		        Bitmap scaledBitmap = BitmapScaler.scaleBitmap(dm,hdrBmp);
				ImageView hdrImg = new ImageView(this);
				hdrImg.setImageBitmap(scaledBitmap);
				hdrImg.setBackgroundColor(Styles.STYLE_HEADERIMG_BACKGROUND_COLOR);
				if(Styles.STYLE_HEADERIMG_ALIGN == Styles.ALIGN_LEFT)
					hdrImg.setScaleType(ScaleType.FIT_START);
				else if(Styles.STYLE_HEADERIMG_ALIGN == Styles.ALIGN_RIGHT)
					hdrImg.setScaleType(ScaleType.FIT_END);
				else
					hdrImg.setScaleType(ScaleType.CENTER);
				baseMainLayout.addView(hdrImg);		        
			}
			catch (Exception ex)
			{
			}
			LinearLayout gameInfoLy = new LinearLayout(MTrussSDKHandler.this);
			if(Styles.STYLE_DISPLAY_GAMEICON == true)
			{
				try
				{			        
					ImageView iconImg = new ImageView(this);
					iconImg.setImageDrawable(packageManager.getApplicationIcon(ai));
					// The icon is capped at 50 dp, so at density 2.0 the limit is 100 pixels per
					// side, while the padding of 10 is in raw pixels.
					iconImg.setMaxHeight((int) (50 * dm.density));
					iconImg.setMaxWidth((int) (50 * dm.density));
					iconImg.setAdjustViewBounds(true);					
					iconImg.setPadding(10, 10, 10, 10);
					gameInfoLy.addView(iconImg);
					gameInfoLy.setGravity(Gravity.CENTER);
					TextView txtView = new TextView(this);	
					txtView.setText(MTrussSDK.GLO_APP_NAME);
					txtView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
					txtView.setTextColor(Styles.STYLE_GAMEICON_TEXT_COLOR);
					txtView.setGravity(Gravity.CENTER);
					gameInfoLy.addView(txtView);
					gameInfoLy.setBackgroundColor(Styles.STYLE_GAMEICON_BACKGROUND_COLOR);					
					baseMainLayout.addView(gameInfoLy);
					
				}
				catch (Exception ex)
				{
				}
			}
			try
			{
				in = getAssets().open("mtbanner.png");
				BitmapDrawable bmd = new BitmapDrawable(in);
				in.close();
				Bitmap hdrBmp = bmd.getBitmap();
				ImageView hdrImg = new ImageView(this);
				hdrImg.setImageBitmap(hdrBmp);
				hdrImg.setBackgroundColor(Styles.STYLE_COLOR_BACKGROUND);
				hdrImg.setScaleType(ScaleType.CENTER);
				baseMainLayout.addView(hdrImg);
			}
			catch (Exception ex)
			{
			}
			// The addView order fixes the vertical stack: header, icon row, banner, menu, footer.
			baseMainLayout.addView(menu);		
			try
			{
				in = getAssets().open("mtfooter.png");
				BitmapDrawable bmd = new BitmapDrawable(in);
				in.close();
				Bitmap hdrBmp = bmd.getBitmap();
				ImageView hdrImg = new ImageView(this);
				hdrImg.setImageBitmap(hdrBmp);
				hdrImg.setBackgroundColor(Styles.STYLE_FOOTERIMG_BACKGROUND_COLOR);
				hdrImg.setScaleType(ScaleType.CENTER);
				RelativeLayout.LayoutParams rLayoutParamHdr = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
																							  LayoutParams.WRAP_CONTENT);
				rLayoutParamHdr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
				RelativeLayout rLayout = new RelativeLayout(MTrussSDKHandler.this);
				rLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				rLayout.setBackgroundColor(Styles.STYLE_FOOTERIMG_BACKGROUND_COLOR);
				rLayout.addView(hdrImg);
				baseMainLayout.addView(rLayout);
			}
			catch (Exception ex)
			{
			}
	        // The color is set first so it remains if mtbackground.png is missing; when the image
	        // is present, it replaces the color.
	        baseMainLayout.setBackgroundColor(Styles.STYLE_COLOR_BACKGROUND);
			try
			{
				in = getAssets().open("mtbackground.png");
				baseMainLayout.setBackgroundDrawable(new BitmapDrawable(in));
				in.close();
			}
			catch (Exception ex)
			{
			}	
			this.setContentView(baseMainLayout);
	    }
	    else
	    {
			// BitmapScaler receives the menu and the app icon and returns the root view.
			this.setContentView(BitmapScaler.getInstance(this).createMenuLayout(this,menu,packageManager.getApplicationIcon(ai)));	        
	    }
	}
	@Override
	public void onDestroy()
	{
		try
		{
			// sdk is null when onCreate finished early for an exit request, and the catch absorbs
			// that case.
			sdk.vCleanupSDK();
		}
		catch (Exception ex)
		{
		}
		super.onDestroy();
	}	
	@Override
	public void onNewIntent(Intent intent) {		
		super.onNewIntent(intent);
		DebugLogger.getInstance().log("DEBUG:" + "onNewIntent Called");
		// The new intent is only inspected, not stored with setIntent, so getIntent keeps
		// returning the intent that started the activity.
		if(intent.getBooleanExtra("exit",false))
		{
			DebugLogger.getInstance().log("DEBUG:" + "onNewIntent Exit");
			finish();
		}
		else
		{
			
			DebugLogger.getInstance().log("DEBUG:" + "onNewIntent:Completed");
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// The load runs only on the first resume after onCreate, so later resumes do not start it
		// again.
		if(firstResume == true)
		{
			firstResume = false;
			startSdkLoad();
		}
	}
}
