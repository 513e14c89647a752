package com.welritro.mtrussliband.core;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A worker thread that talks to the licence server: the SDK's parameters and the page asked for
 * are posted to it, and its answer is read by the SDK's configuration.
 */
abstract class ServerTask extends Thread
{
	final MTrussSDK sdk;

	ServerTask(MTrussSDK _sdk)
	{
		sdk = _sdk;
	}

	/** Posts the page with the SDK's parameters and the extra ones; the answer, or null when none came. */
	final String post(String sPage, String... extra)
	{
		HttpURLConnection con = null;
		try
		{
			List<BasicNameValuePair> params = sdk.getParams();
			params.add(new BasicNameValuePair("mtpg", sPage));
			// The extras are name/value pairs, and a last name without a value is dropped. For
			// example, ("a","1","b") posts only a=1.
			for (int i = 0; i + 1 < extra.length; i += 2)
				params.add(new BasicNameValuePair(extra[i], extra[i + 1]));
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair p : params)
			{
				// The body is form-encoded, and a null value is sent as an empty one.
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			con = (HttpURLConnection) new URL(MTrussSDK.HTTP_TRANSPORT + sdk.sURL).openConnection();
			// The connect time limit is 15 s and the read limit is 30 s. A timeout lands in the
			// catch and gives null.
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as no answer.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = con.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; )
				data.write(buf, 0, n);
			in.close();
			return data.toString("UTF-8");
		}
		catch (Exception e)
		{
			DebugLogger.getInstance().error("Licence server not reached: " + e);
			return null;
		}
		finally
		{
			// The connection is always disconnected, whether the post succeeded or failed.
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * Posts the current payment on the page and reports the outcome: a confirmation (SYS) is paid,
	 * 101; any other answer is refused, 102; no answer is a network error, 104.
	 */
	final void postPayment(String sPage, String... extra)
	{
		MTPayment p = sdk.paramPayment;
		String[] params = {"licid", p.sLicID, "billtype", p.sBillType, "price", p.sPrice, "currency", p.sCurrency,
				"txnid", p.sTxnID};
		// The payment's own fields come first, then the extras.
		String[] all = new String[params.length + extra.length];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(extra, 0, all, params.length, extra.length);
		String sData = post(sPage, all);
		if (sData == null)
		{
			sdk.handleResult(104, p);
			return;
		}
		// The answer is read before the result is reported, so the transaction id and the licence
		// are stored first.
		sdk.mtConfig.processResponse(sData, new ArrayList(), "", "", p);
		// The whole answer is searched, so "SYS" anywhere in it counts as paid.
		sdk.handleResult(sData.indexOf("SYS") > -1 ? 101 : 102, p);
	}
}
