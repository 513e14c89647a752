package com.welritro.mtrussliband.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a recommended game (URL, app id) into the app's files with the screen's download
 * dialog showing its progress, then opens the package installer on it.
 */
class GameDownloadTask extends AsyncTask<String, Integer, File>
{
	private final Context context;
	private final MTrussSDKHandlerGalN screen;

	GameDownloadTask(Context _context, MTrussSDKHandlerGalN _screen)
	{
		context = _context;
		screen = _screen;
	}

	@Override
	protected void onPreExecute()
	{
		// Set on the UI thread before the dialog shows; both onPostExecute and onCancelled clear
		// it.
		MTrussSDKHandlerGalN.downloadActive = true;
		screen.downloadDialog.show();
	}

	@Override
	protected File doInBackground(String... args)
	{
		// Named after the app id, so a second download of the same id overwrites the file.
		File apk = new File(context.getFilesDir(), args[1] + ".apk");
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(args[0]).openConnection();
			// Any status but 200 gives null, which onPostExecute reports as a failed download.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			// Negative when no length is sent; progress is then never published and the dialog
			// stays indeterminate.
			int total = con.getContentLength();
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int done = 0;
			// Stops at end of stream or on cancel; a cancelled download returns null below.
			for (int n; (n = in.read(buf)) > 0 && !isCancelled(); )
			{
				out.write(buf, 0, n);
				done += n;
				// Example: 4096 of 16384 bytes gives a progress of 25.
				if (total > 0)
					publishProgress(done * 100 / total);
			}
			out.close();
			in.close();
			return isCancelled() ? null : apk;
		}
		catch (Exception e)
		{
			DebugLogger.getInstance().error("Game download failed: " + e);
			return null;
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		// The first progress switches the dialog from indeterminate to a percentage.
		screen.downloadDialog.setIndeterminate(false);
		screen.downloadDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(File apk)
	{
		MTrussSDKHandlerGalN.downloadActive = false;
		screen.downloadDialog.dismiss();
		if (apk == null)
		{
			screen.showToast("Game download failed. You can try again later.");
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		screen.startActivity(install);
	}

	@Override
	protected void onCancelled()
	{
		// Runs instead of onPostExecute after a cancel, so it must clear the flag and dialog
		// itself.
		MTrussSDKHandlerGalN.downloadActive = false;
		screen.downloadDialog.dismiss();
	}
}
