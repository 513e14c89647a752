/*
 * Shows the same SDK menu screen, with a scrolling MTVScrollIGal gallery placed beside or below
 * the menu, and rebuilds the whole view when the orientation changes. onCreate creates a
 * GalMessageHandler, the SDK and an empty root LinearLayout. buildLayout then fills that root for
 * the current orientation, and onConfigurationChanged calls it again with the new one. The first
 * onResume starts a GalStartupThread. The command, dialog, progress and launch methods hand work
 * to the Gal listener, runnable, handler and thread classes.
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
import android.graphics.Shader;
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
import com.welritro.mtrussliband.wid.MTVScrollIGal;
import com.welritro.mtrussliband.wid.Styles;

import java.io.InputStream;

public class MTrussSDKHandlerGal extends Activity {
	//~ Static Data 
	public static int menuStyle = 2;
	static boolean started = false;	
	public static String enabledFlag = "1";
	public static String disabledFlag = "0";
	public static boolean debugMode = false;
	public static boolean autoStart = true;
	public static boolean serverAlertShown = false;
	public static boolean exitRequested = false;
	//~ None Static Data
	public MTrussSDK sdk = null;
	private ProgressDialog progressDialog = null;
	private Handler handler = null;	
	DownloadRequest pendingAction = null;
	public boolean firstResume = true;
	/**
	 * Created once in onCreate and reused; buildLayout empties and refills it, so it must exist
	 * before the first buildLayout call.
	 */
	private LinearLayout rootLayout = null;
	//~ Builds the menu and gallery side by side in landscape, stacked in portrait
	private void buildLayout(int orientation)
	{
		// Removing the old children first keeps a rebuild from stacking a second copy of every
		// panel.
		rootLayout.removeAllViews();
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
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
				MTrussSDK.GLO_APP_NAME = " " + title.toString();
			}			
		}
		catch (Exception ex)
		{
		}
		GameSMT.GLO_APP_ADSDK_GCMID.length();
	    // Styles are set up here, after onCreate has already created the SDK, and before any
	    // Styles value below is read.
	    if(GameSMT.bIsWrapperInitialized == false) 
	    	GameSMT.vSetupStyles(MTrussSDKHandlerGal.this);
		ListView menu = new ListView(MTrussSDKHandlerGal.this);
		menu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		menu.setAdapter(sdk.mtConfig.menuAdapter);
		menu.setId(1);
		menu.setCacheColorHint(Color.argb(0,0,0,0));
		menu.setDivider(this.getResources().getDrawable(android.R.color.transparent)); // get rid of ListView divider
		if(Styles.STYLE_MENU_DIVIDER_HEIGHT > 0)
    		menu.setDividerHeight(Styles.STYLE_MENU_DIVIDER_HEIGHT);
		// Each rebuild makes a new ListView and listener, all bound to the same SDK menu adapter.
		menu.setOnItemClickListener(new GalMenuItemClickListener(MTrussSDKHandlerGal.this));
		menu.setClickable(true);
	    menu.setEnabled(true);
	    menu.setFocusable(true);
	    menu.setFocusableInTouchMode(true);
	    menu.setSelector(android.R.color.transparent);
	    
	    LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);		    		    
	    // Landscape places the panels side by side; any other orientation stacks them.
	    if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	rootLayout.setOrientation(LinearLayout.HORIZONTAL);
	    else
	    	rootLayout.setOrientation(LinearLayout.VERTICAL);
	    rootLayout.setLayoutParams(paramsL);
	    final LinearLayout galleryLayout = new LinearLayout(MTrussSDKHandlerGal.this);
	    LinearLayout.LayoutParams galleryLayoutParams = null;
	    LinearLayout.LayoutParams appLayoutParams = null;
	    // Both panels get size 0 along the layout axis with weight 1, so they split it evenly: on
	    // a 1280-pixel-wide landscape screen each gets 640 pixels, and in portrait each gets half
	    // the height.
	    if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	galleryLayoutParams = new LinearLayout.LayoutParams(
            		0, LayoutParams.FILL_PARENT, 1);
	    	appLayoutParams = new LinearLayout.LayoutParams(
            		0, LayoutParams.FILL_PARENT, 1);
	    }
	    else
	    {
	    	galleryLayoutParams = new LinearLayout.LayoutParams(
            		LayoutParams.FILL_PARENT, 
            		0, 1);
	    	appLayoutParams = new LinearLayout.LayoutParams(
            		LayoutParams.FILL_PARENT, 
            		0, 1);
	    }
	    galleryLayout.setLayoutParams(galleryLayoutParams);
	    galleryLayout.setOrientation(LinearLayout.VERTICAL);
	    LinearLayout galInfoLayout = new LinearLayout(MTrussSDKHandlerGal.this);
	    galInfoLayout.setLayoutParams(appLayoutParams);
	    galInfoLayout.setOrientation(LinearLayout.VERTICAL);
    	
    	// Each asset sits in its own try, so a missing image leaves only that piece out.
    	try
		{
			InputStream in = getAssets().open("mtheader.png");
	        BitmapDrawable bmd = new BitmapDrawable(getResources(),in);
	        in.close();
	        Bitmap hdrBmp = bmd.getBitmap();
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
			galInfoLayout.addView(hdrImg);		        
		}
		catch (Exception ex)
		{
		}
    	
    	LinearLayout gameInfoLy = new LinearLayout(MTrussSDKHandlerGal.this);
		if(Styles.STYLE_DISPLAY_GAMEICON == true)
		{
			try
			{				
				ImageView iconImg = new ImageView(this);
				iconImg.setImageDrawable(packageManager.getApplicationIcon(ai));
				// The icon is capped at 50 dp, so at density 2.0 the limit is 100 pixels per side,
				// while the padding of 10 is in raw pixels.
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
				galInfoLayout.addView(gameInfoLy);					
			}	
			catch (Exception ex)
			{
			}
		}
		// The info panel stacks the header, the optional icon row, the menu and the footer; there
		// is no banner in this layout.
		galInfoLayout.addView(menu);		
		try
		{
			InputStream in = null;
			in = getAssets().open("mtfooter.png");
			BitmapDrawable bmd = new BitmapDrawable(getResources(),in);
			in.close();
			Bitmap hdrBmp = bmd.getBitmap();
			ImageView hdrImg = new ImageView(this);
			hdrImg.setImageBitmap(hdrBmp);
			hdrImg.setScaleType(ScaleType.CENTER);
			RelativeLayout.LayoutParams rLayoutParamHdr = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
																						  LayoutParams.WRAP_CONTENT);
			rLayoutParamHdr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			RelativeLayout rLayout = new RelativeLayout(MTrussSDKHandlerGal.this);
			rLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			rLayout.addView(hdrImg);
			galInfoLayout.addView(rLayout);
		}
		catch (Exception ex)
		{
		}
    	// The background goes on the root rather than on a panel, so it spans both halves; if the
    	// asset is missing, the root keeps no background.
    	try
		{
			InputStream in = getAssets().open("mtbackground.png");
			BitmapDrawable bmd = new BitmapDrawable(getResources(),in);
			in.close();
			bmd.setTileModeX(Shader.TileMode.CLAMP);
			bmd.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
			this.rootLayout.setBackgroundDrawable(bmd);
		}
		catch (Exception ex)
		{
		}
	    // The gallery receives the orientation along with this activity.
	    MTVScrollIGal gscroller = new MTVScrollIGal(MTrussSDKHandlerGal.this,orientation);		    
        galleryLayout.addView(gscroller);
    	
    	// The gallery comes first, on the left, in landscape, and last, at the bottom, in
    	// portrait, with the info panel taking the other half.
    	if(orientation == Configuration.ORIENTATION_LANDSCAPE)
    	{
	    	rootLayout.addView(galleryLayout);
	    	rootLayout.addView(galInfoLayout);
    	}
    	else
    	{	    
    		rootLayout.addView(galInfoLayout);
    		rootLayout.addView(galleryLayout);
    	}	    	
    	// rootLayout is already the content view after onCreate; this call sets it again after
    	// each rebuild.
    	this.setContentView(rootLayout);
	}
	/**
	 * Clears the static alert flag and stores the request before starting GalPendingActionThread,
	 * so the thread never starts ahead of its request.
	 */
	void runAction(DownloadRequest download)
	{
		serverAlertShown = false;
		pendingAction = download;
		new GalPendingActionThread(this).start();		
	}	
	//~ Shows an alert; messages starting with "[" are resolved as text macros
	void showDialog(String alertTitle,String alertMessage)
	{
		// A null message throws on startsWith and is swallowed by the outer catch, so no dialog
		// appears.
		try
		{
			String msg = alertMessage;
			// Only the character after "[" selects the macro: "[7 text" looks up TXT_MACRO_7. A
			// lone "[" is shown as it is, and a failed lookup keeps the raw message.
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
			if(Styles.STYLE_DIALOG_CUSTOM)
			{
				CustomAlertDialog alert = new CustomAlertDialog(MTrussSDKHandlerGal.this,alertTitle, msg, Styles.getText("TXT_OK"), "",
						"");
				alert.setCloseListener(new GalDialogCloseListener(MTrussSDKHandlerGal.this));
				alert.setCancelable(false);
				alert.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MTrussSDKHandlerGal.this);
				builder.setTitle(alertTitle);
				builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(Styles.getText("TXT_OK"), new GalOkClickListener(MTrussSDKHandlerGal.this));
				builder.show();
			}
		}
		catch (Exception ex)
		{
			//~ Do nothing
		}
	}
	/**
	 * Routes a command by prefix. The first "=" is the one in the prefix, so "POPUP=a=b" sends
	 * "a=b" with code 6 and "ANDMKT=x" sends "x" with code 7. Unmatched strings go whole with code
	 * 5, and exceptions are swallowed.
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
				// "PLUGINAPP=" has 10 characters, so the remainder is the package name to launch.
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
		GalMessageRunnable msgR = new GalMessageRunnable(MTrussSDKHandlerGal.this, message);
		runOnUiThread(msgR);
	}
	final void startProgressThread()
	{
		new GalProgressThread(this).start();
	}	
	/**
	 * A non-empty message reuses one dialog and shows it as indeterminate and non-cancelable. An
	 * empty message dismisses it and clears the field, so the next call builds a fresh one. A null
	 * message throws on length and is swallowed.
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
		new GalStartupThread(this).start();		
	}
	/**
	 * Prefers the package's launch intent. When there is none, or the lookup fails, it opens an
	 * http redirect on sdk.sURL with the package passed as pkg. A failing startActivity is
	 * swallowed.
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
	 * The message is bound to handler with the given what and carries the string in obj; handler
	 * exists only after onCreate.
	 */
	public void sendMessage(String url,int what)
	{
		Message msg = Message.obtain(handler,what);
		msg.obj = url;
		handler.sendMessage(msg);
	}
	/**
	 * NameNotFoundException from getPackageInfo marks the helper package as absent, which picks
	 * the web page over the package's own URI scheme. Both open through ACTION_VIEW, and a failure
	 * to start is swallowed.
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
		sdk.vUpdateActivityResult(requestCode,resultCode,data);
	}
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// This is called only for changes the activity declares it handles; otherwise Android
		// recreates the activity and onCreate builds the layout.
		super.onConfigurationChanged(newConfig);
		// Rebuilds every view for the new orientation, reusing the same SDK and root layout.
		buildLayout(newConfig.orientation);		
	}
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		firstResume = true;
		//~ Handle intent request for exit
		if(this.getIntent().getBooleanExtra("exit", false))
		{
			DebugLogger.getInstance().log("DEBUG:onNewIntent Exit");
			this.finish();			
			return;
		}		
		// handler is created before the SDK and its callback, so sendMessage has a target from
		// then on.
		handler = new GalMessageHandler(this);
		final GalSdkCallback callback = new GalSdkCallback(this);
		sdk = new MTrussSDK(GameSMT.GLO_APP_ID,GameSMT.GLO_APP_RES_ID,this,callback,true);		
		if(this.getIntent().getStringExtra("msg") != null)
		{
			MTrussSDK.GLO_SERVER_ALERT = this.getIntent().getStringExtra("msg");
		}
		
		// requestWindowFeature must come before the setContentView calls that follow.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootLayout = new LinearLayout(MTrussSDKHandlerGal.this);
		setContentView(rootLayout);
		// Builds for the orientation in effect when the activity is created.
		buildLayout(this.getResources().getConfiguration().orientation);		
	}
	@Override
	public void onDestroy()
	{
		try
		{
			// sdk is null after an early exit in onCreate, and the catch absorbs that case.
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
		DebugLogger.getInstance().log("DEBUG:onNewIntent Called");
		// The new intent is only inspected, not stored with setIntent, so getIntent still returns
		// the starting intent.
		if(intent.getBooleanExtra("exit",false))
		{
			DebugLogger.getInstance().log("DEBUG:onNewIntent Exit");
			finish();
		}
		else
		{
			DebugLogger.getInstance().log("DEBUG:onNewIntent:Completed");
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// The load runs only on the first resume after onCreate; orientation rebuilds and later
		// resumes do not start it again.
		if(firstResume == true)
		{
			firstResume = false;
			startSdkLoad();
		}
	}
}
