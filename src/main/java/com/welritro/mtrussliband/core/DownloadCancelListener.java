package com.welritro.mtrussliband.core;

import android.content.DialogInterface;

/**
 * Cancelling the download dialog stops the game's download.
 */
class DownloadCancelListener implements DialogInterface.OnCancelListener
{
	private final MTrussSDKHandlerGalN screen;
	private final GameDownloadTask task;

	DownloadCancelListener(MTrussSDKHandlerGalN _screen, GameDownloadTask _task)
	{
		screen = _screen;
		task = _task;
	}

	public void onCancel(DialogInterface dialog)
	{
		// Interrupts the worker as well; onCancelled then clears downloadActive and closes the
		// dialog.
		task.cancel(true);
		screen.showToast("Game download cancelled.");
	}
}
