package com.welritro.mtrussliband.core;

/**
 * Closes the SDK's progress dialog.
 */
class DismissDialogTask extends StatusMessageTask
{
	DismissDialogTask(MTrussSDK _sdk)
	{
		// The empty message is what closes the dialog instead of showing text.
		super(_sdk, "");
	}
}
