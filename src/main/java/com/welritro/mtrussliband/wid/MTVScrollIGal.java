package com.welritro.mtrussliband.wid;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.InputStream;

/**
 * The gallery of the gallery screen: the app's gallery images (assets mtgal*.png) in a vertical
 * scroll, one under the other; in landscape each fills the width of its half of the screen.
 */
public class MTVScrollIGal extends ScrollView
{
	/**
	 * orientation is a Configuration constant, and only ORIENTATION_LANDSCAPE stretches the
	 * images.
	 */
	public MTVScrollIGal(Activity activity, int orientation)
	{
		super(activity);
		LinearLayout images = new LinearLayout(activity);
		images.setOrientation(LinearLayout.VERTICAL);
		try
		{
			// The images keep the order the asset list gives. Only names that start with "mtgal"
			// and end in ".png" are used.
			for (String name : activity.getAssets().list(""))
			{
				if (!name.startsWith("mtgal") || !name.endsWith(".png"))
					continue;
				InputStream in = activity.getAssets().open(name);
				ImageView image = new ImageView(activity);
				// An image that cannot be decoded gives null, and its empty view is still added.
				image.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
				image.setAdjustViewBounds(true);
				image.setScaleType(orientation == Configuration.ORIENTATION_LANDSCAPE
						? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
				image.setPadding(5, 5, 5, 5);
				images.addView(image);
			}
		}
		catch (Exception e)
		{
		}
		// The list is added even after a failure, so the gallery may be empty or hold only the
		// images loaded before the error.
		addView(images);
	}
}
