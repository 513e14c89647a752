package com.welritro.mtrussliband.wid;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welritro.mtrussliband.core.MTrussSDKHandlerGalN;
import com.welritro.mtrussliband.core.SdkState;

/**
 * The block of recommended games on the recommendations screen: a button a game, up to the given
 * number, each launching, downloading or buying its game.
 */
public class WidRecommendBlock extends LinearLayout
{
	public WidRecommendBlock(final MTrussSDKHandlerGalN screen, int iCount)
	{
		super(screen);
		setOrientation(VERTICAL);
		// Buttons follow the order of the recommendations list.
		for (final WidRecommend rec : SdkState.getRecommendations())
		{
			// The child count is the number of buttons added so far, so at most iCount games show;
			// zero or less shows none.
			if (getChildCount() >= iCount)
				break;
			Button item = new Button(screen);
			item.setText(rec.appName);
			item.setTextColor(Color.WHITE);
			item.setBackgroundColor(Styles.STYLE_OPTIONBOX_BACKGROUND_COLOR);
			item.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// rec is final per iteration, so each button launches its own game.
					screen.launchRecommend(rec);
				}
			});
			addView(item);
		}
	}
}
