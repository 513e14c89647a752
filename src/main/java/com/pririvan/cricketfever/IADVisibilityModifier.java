/*
 * Shows or hides the activity's ad view: the background step does nothing, so the task only hops
 * to the UI thread, where onPostExecute applies the flag set at construction.
 */
package com.pririvan.cricketfever;

import android.os.AsyncTask;
import android.view.View;

import com.innerActive.ads.InnerActiveAdView;

public class IADVisibilityModifier extends AsyncTask<String, String, String>
{
	private boolean bEnableIAD = false;
	private CricketFever activity = null;
	
	public IADVisibilityModifier(CricketFever cricketFeverActivity, boolean bEnable)
	{
		bEnableIAD = bEnable;
		activity = cricketFeverActivity;
	}

	@Override
	protected String doInBackground(String... params)
	{
		// The result is unused by onPostExecute.
		return "";
	}
	
	@Override
	protected void onProgressUpdate(String... progress)
	{

	}
	
	// Runs on the UI thread, where the ad view's visibility may be changed
	@Override
	protected void onPostExecute(String result)
	{
		try
		{
			InnerActiveAdView iaView = (InnerActiveAdView)activity.getIAView();
			if(iaView != null)
			{
				if(bEnableIAD)
				{
					ICE3DLogging.LogVerbose(null, "Enabling iaView");
					iaView.setVisibility(View.VISIBLE);
				}
				else
				{
					ICE3DLogging.LogVerbose(null, "Disabling iaView");
					// GONE also frees the view's layout space.
					iaView.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e)
		{
			// Failures, such as a failed cast, are logged, not rethrown.
			ICE3DLogging.LogThrowable(e);
		}
	}

}
