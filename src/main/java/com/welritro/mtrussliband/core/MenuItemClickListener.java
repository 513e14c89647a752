package com.welritro.mtrussliband.core;

import android.view.View;
import android.widget.AdapterView;

import com.welritro.mtrussliband.wid.DownloadRequest;

/**
 * Choosing an option of the menu screen runs its payment.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener
{
	private final MTrussSDKHandler screen;

	MenuItemClickListener(MTrussSDKHandler _screen)
	{
		screen = _screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Expects DownloadRequest items in the adapter; the cast fails on anything else.
		screen.runAction((DownloadRequest) parent.getItemAtPosition(position));
	}
}
