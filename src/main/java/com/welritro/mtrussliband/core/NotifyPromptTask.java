package com.welritro.mtrussliband.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welritro.mtrussliband.wid.Styles;

/**
 * Payment notice (BPNW, BPNS): tells the user of the charge; on OK the payment goes on by the WAP
 * gateway (BPNW) or by SMS (BPNS), on cancel it ends as cancelled.
 */
class NotifyPromptTask implements Runnable
{
	private final MTrussSDK sdk;

	NotifyPromptTask(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	public void run()
	{
		// An empty notice from the option falls back to the shared payment notice text.
		String sNotice = sdk.paramPayment.sConfMessage;
		new AlertDialog.Builder(sdk.msactivity)
				.setTitle(MTrussSDK.GLO_APP_NAME)
				.setMessage(sNotice.length() > 0 ? sNotice : Styles.getText("TXT_PAYMENT_NOTICE"))
				.setCancelable(false)
				.setPositiveButton(Styles.getText("TXT_OK"), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Any bill type not starting with BPNS goes to the WAP gateway; the SMS
						// task runs on its own thread.
						if (sdk.paramPayment.sBillType.startsWith("BPNS"))
							new SmsPaymentTask(sdk).start();
						else
							sdk.openWapGateway();
					}
				})
				.setNegativeButton(Styles.getText("TXT_CANCEL"), new DeclineClickListener(sdk))
				.show();
	}
}
