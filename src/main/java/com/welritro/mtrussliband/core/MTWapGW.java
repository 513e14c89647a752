package com.welritro.mtrussliband.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * The WAP gateway of the WAP payments (BONTPC, BONEXT): the gateway's page is opened with the
 * SDK's parameters; when it leads to a link with the "mtresp" answer, the SDK reads that answer and
 * the payment ends with its code. A page that fails to load ends it as a network error (104).
 */
public class MTWapGW extends Activity
{
	private MTrussSDK sdk;
	/**
	 * The gateway can both redirect and fail, but only the first result is reported.
	 */
	private boolean bDone = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sdk = MTrussSDK.getInstance();
		// The payment's licid and billtype come first, then every SDK parameter.
		Uri.Builder url = Uri.parse(MTrussSDK.HTTP_TRANSPORT + sdk.sURLTPC).buildUpon()
				.appendQueryParameter("mtpg", "MtrussWapGW")
				.appendQueryParameter("licid", sdk.paramPayment.sLicID)
				.appendQueryParameter("billtype", sdk.paramPayment.sBillType);
		for (BasicNameValuePair p : (List<BasicNameValuePair>) sdk.getParams())
			url.appendQueryParameter(p.getName(), p.getValue());
		WebView web = new WebView(this);
		web.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String sUrl)
			{
				// Only a link carrying mtresp ends the payment; other links load in the view as
				// usual.
				String sResp = Uri.parse(sUrl).getQueryParameter("mtresp");
				if (sResp == null)
					return false;
				finishPayment(sdk.iProcessWAPGWResp(sResp));
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Ends the payment as 104 unless a result was already reported.
				finishPayment(104);
			}
		});
		setContentView(web);
		web.loadUrl(url.build().toString());
	}

	private void finishPayment(int code)
	{
		if (bDone)
			return;
		// Set before reporting, so a second callback during vUpdateBONTPCStatus returns early.
		bDone = true;
		sdk.vUpdateBONTPCStatus(code);
		finish();
	}
}
