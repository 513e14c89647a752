package com.welritro.mtrussliband.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welritro.mtrussliband.wid.Styles;

/**
 * Tells the user that a new version is out; OK opens its market page.
 */
class UpdateNoticeTask implements Runnable
{
	private final MTrussSDK sdk;

	UpdateNoticeTask(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void run()
	{
		// The dialog is built on the SDK's activity, so this must run on that activity's UI
		// thread. Cancel only closes the dialog.
		new AlertDialog.Builder(sdk.msactivity)
				.setTitle(MTrussSDK.GLO_APP_NAME)
				.setMessage(Styles.getText("TXT_UPDATE_NOTICE"))
				.setPositiveButton(Styles.getText("TXT_OK"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// When no app can handle market: links, startActivity throws
						// ActivityNotFoundException.
						sdk.msactivity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + MTrussSDK.GLO_APP_PACKAGE)));
					}
				})
				.setNegativeButton(Styles.getText("TXT_CANCEL"), null)
				.show();
	}
}
