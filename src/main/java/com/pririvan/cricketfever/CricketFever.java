package com.pririvan.cricketfever;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.innerActive.ads.InnerActiveAdView;
import com.welritro.mtrussliband.core.MTrussSDK;
import com.welritro.mtrussliband.core.MTrussSDKHandler;

/**
 * The game: the engine's framework, its GL view and the ad view over it.
 */
public class CricketFever extends Activity
{
	static
	{
		// Runs once, when the class loads, so the native library is in place before any framework
		// call.
		System.loadLibrary("cricketfever");
	}

	/** True while an ad page put up through requestAdPage is showing */
	public static boolean isMediationAd = false;

	private static final String PREFS_NAME = "CricketFever";
	private static final String KEY_PLAY_TIME = "playtime";
	private static final int REQUEST_PURCHASE = 1;

	private ICE3DAndroidFramework framework;
	private DemoGLSurfaceView glView;
	private InnerActiveAdView iaView;
	private Handler activityHandler;
	/** The time played before this session, in milliseconds */
	private long prevActiveTime;
	/**
	 * -1 means no stretch of play is running: paused, or not yet resumed.
	 */
	private long resumedAt = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityHandler = new Handler(Looper.getMainLooper());
		// The play total lives in preferences, in milliseconds, so it carries across runs.
		prevActiveTime = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getLong(KEY_PLAY_TIME, 0);
		framework = new ICE3DAndroidFramework(this);
		glView = new DemoGLSurfaceView(this, framework);
		iaView = new InnerActiveAdView(this);
		iaView.setVisibility(View.GONE);
		FrameLayout screen = new FrameLayout(this);
		// Added first, so the ad view, added after it, draws on top.
		screen.addView(glView);
		screen.addView(iaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(screen);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		glView.onResume();
		framework.pauseLoop(false);
		framework.ResumeAllSounds();
		resumedAt = SystemClock.elapsedRealtime();
	}

	@Override
	protected void onPause()
	{
		framework.pauseLoop(true);
		framework.PauseAllSounds();
		glView.onPause();
		// Adds the stretch just ended; e.g. resumed at 10000 ms and paused at 25000 ms adds 15000.
		prevActiveTime += resumedAt < 0 ? 0 : SystemClock.elapsedRealtime() - resumedAt;
		resumedAt = -1;
		// commit writes before onPause returns, so the total survives if the process is killed
		// afterwards.
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putLong(KEY_PLAY_TIME, prevActiveTime).commit();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		framework.onClose();
		// A failure while freeing the engine is logged, so super.onDestroy still runs.
		try
		{
			framework.freeNativeFramework();
		}
		catch (Exception e)
		{
			ICE3DLogging.LogThrowable(e);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the billing screen, paid or cancelled, reads the licence again;
		// resultCode is not checked.
		if (requestCode == REQUEST_PURCHASE)
			QueryInventory();
	}

	public View getIAView()
	{
		return iaView;
	}

	public DemoGLSurfaceView getDemoGLSurfaceView()
	{
		return glView;
	}

	public Handler getActivityHandler()
	{
		return activityHandler;
	}

	/** The time played, in seconds, over all runs of the game. */
	public long getPrevActiveTime()
	{
		// Includes the running stretch; e.g. 90000 ms stored plus 30000 ms now gives 120, with
		// integer division dropping any leftover milliseconds.
		long now = resumedAt < 0 ? 0 : SystemClock.elapsedRealtime() - resumedAt;
		return (prevActiveTime + now) / 1000;
	}

	/** Puts up the ad page at the location: 0 at the top of the screen, any other at the bottom. */
	public void requestAdPage(final int location)
	{
		// View changes must run on the UI thread, so this can be called from any thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The params are those set in onCreate; only the gravity changes.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iaView.getLayoutParams();
				params.gravity = location == 0 ? Gravity.TOP : Gravity.BOTTOM;
				iaView.setLayoutParams(params);
				iaView.setVisibility(View.VISIBLE);
				// Set on the UI thread only once the view is visible, so a reader on another
				// thread may see it late.
				isMediationAd = true;
			}
		});
	}

	/** Takes the ad page down. */
	public void unloadAd(int type)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				iaView.setVisibility(View.GONE);
				isMediationAd = false;
			}
		});
	}

	public void unloadBannerAd(int type)
	{
		unloadAd(type);
	}

	/** Reports the billing SDK's licence state to the engine. */
	public void QueryInventory()
	{
		boolean paid = MTrussSDK.hasValidPaidLicense(this);
		try
		{
			// The engine gets 1 and 101 for a valid paid licence, and 0 and 102 otherwise.
			framework.PurchaseResult(paid ? 1 : 0, paid ? 101 : 102);
		}
		catch (Exception e)
		{
			ICE3DLogging.LogThrowable(e);
		}
	}

	/** Opens the billing SDK's screen; its close reports the licence state again. */
	public void PurchaseProduct()
	{
		startActivityForResult(new Intent(this, MTrussSDKHandler.class), REQUEST_PURCHASE);
	}
}
