package com.welritro.mtrussliband.wid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welritro.mtrussliband.core.MTrussSDK;

import java.io.InputStream;

/**
 * Fits the screens' images to the display, and builds the plain menu screen of an app that ships
 * no header image of its own.
 */
public class BitmapScaler
{
	/**
	 * There is one instance per process, and it keeps the context from the first call.
	 */
	private static BitmapScaler instance = null;
	private final Context context;

	private BitmapScaler(Context _context)
	{
		context = _context.getApplicationContext();
	}

	public static synchronized BitmapScaler getInstance(Context _context)
	{
		// Later calls ignore the context they pass.
		if (instance == null)
			instance = new BitmapScaler(_context);
		return instance;
	}

	/** True when the app ships its header image (mtheader.png) for the custom screen. */
	public boolean isCustomLayout()
	{
		try
		{
			// Only whether the asset exists is tested; it is closed without being read.
			InputStream in = context.getAssets().open("mtheader.png");
			in.close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** The plain menu screen: the game's icon and name above the menu. */
	public View createMenuLayout(Activity activity, ListView menu, Drawable icon)
	{
		// The menu must not already have a parent, because it is added as it is under the title
		// row.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Styles.STYLE_COLOR_BACKGROUND);
		LinearLayout title = new LinearLayout(activity);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(Styles.STYLE_GAMEICON_BACKGROUND_COLOR);
		ImageView iconView = new ImageView(activity);
		iconView.setImageDrawable(icon);
		title.addView(iconView);
		TextView name = new TextView(activity);
		name.setText(MTrussSDK.GLO_APP_NAME);
		name.setTextColor(Styles.STYLE_GAMEICON_TEXT_COLOR);
		title.addView(name);
		layout.addView(title);
		layout.addView(menu);
		return layout;
	}

	/** The image scaled to the display's width, keeping its proportions. */
	public static Bitmap scaleBitmap(DisplayMetrics dm, Bitmap bitmap)
	{
		int width = dm.widthPixels;
		// When either width is zero, the image comes back unscaled, which also avoids dividing by
		// zero.
		if (width <= 0 || bitmap.getWidth() == 0)
			return bitmap;
		// The height follows the width ratio using integer division. For example, 200x100 on a 720
		// px display gives 720x360, and the height is never below 1.
		int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap scale(DisplayMetrics dm, Bitmap bitmap)
	{
		return scaleBitmap(dm, bitmap);
	}
}
