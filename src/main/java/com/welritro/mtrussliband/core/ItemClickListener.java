package com.welritro.mtrussliband.core;

import android.view.View;
import android.widget.AdapterView;

import com.welritro.mtrussliband.wid.DownloadRequest;

/**
 * Choosing an option of the recommendations screen runs its payment.
 */
class ItemClickListener implements AdapterView.OnItemClickListener
{
	private final MTrussSDKHandlerGalN screen;

	ItemClickListener(MTrussSDKHandlerGalN _screen)
	{
		screen = _screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Expects DownloadRequest items in the adapter; the cast fails on anything else.
		screen.startDownload((DownloadRequest) parent.getItemAtPosition(position));
	}
}
