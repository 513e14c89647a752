package com.welritro.mtrussliband.core;

import android.app.ProgressDialog;

/**
 * Shows the status message in the SDK's progress dialog, or closes the dialog for an empty one.
 */
class StatusMessageTask implements Runnable
{
	private final MTrussSDK sdk;
	private final String sMessage;

	StatusMessageTask(MTrussSDK _sdk, String _sMessage)
	{
		sdk = _sdk;
		sMessage = _sMessage;
	}

	public void run()
	{
		try
		{
			// sMessage must not be null. One dialog is reused for every message, and an empty
			// message dismisses and forgets it, so the next message gets a new dialog.
			if (sMessage.length() > 0)
			{
				if (sdk.progressDialog == null)
					sdk.progressDialog = new ProgressDialog(sdk.msactivity);
				sdk.progressDialog.setMessage(sMessage);
				sdk.progressDialog.setIndeterminate(true);
				// The dialog cannot be cancelled, so only an empty message closes it.
				sdk.progressDialog.setCancelable(false);
				sdk.progressDialog.show();
			}
			else if (sdk.progressDialog != null)
			{
				sdk.progressDialog.dismiss();
				sdk.progressDialog = null;
			}
		}
		catch (Exception e)
		{
			DebugLogger.getInstance().error("Status message not shown: " + e.getMessage());
		}
	}
}
