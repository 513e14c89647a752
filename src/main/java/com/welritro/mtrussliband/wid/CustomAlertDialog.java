package com.welritro.mtrussliband.wid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's own alert in the screens' style: a title, a message and up to three buttons (OK,
 * cancel and a third, each shown when its text is not empty). A button closes the alert and tells
 * the listener which was pressed.
 */
public class CustomAlertDialog extends Dialog
{
	public interface OnButtonListener
	{
		void onButton(CustomAlertDialog dialog, int which);
	}

	private OnButtonListener listener = null;

	public CustomAlertDialog(Context context, String sTitle, String sMessage, String sOk, String sCancel, String sOther)
	{
		super(context);
		// This must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setBackgroundColor(Styles.STYLE_COLOR_BACKGROUND);
		body.setPadding(20, 20, 20, 20);
		TextView title = new TextView(context);
		title.setText(sTitle);
		title.setTextColor(Styles.STYLE_GAMEICON_TEXT_COLOR);
		body.addView(title);
		TextView message = new TextView(context);
		// The standard ids let callers find the message and the buttons with findViewById.
		message.setId(android.R.id.message);
		message.setText(sMessage);
		message.setTextColor(Color.WHITE);
		message.setPadding(0, 20, 0, 20);
		body.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		// The buttons appear in the order OK, cancel, other. A null or empty text leaves that
		// button out, so with all three empty the alert has no buttons.
		addButton(buttons, sOk, BUTTON_POSITIVE);
		addButton(buttons, sCancel, BUTTON_NEGATIVE);
		addButton(buttons, sOther, BUTTON_NEUTRAL);
		body.addView(buttons);
		setContentView(body);
	}

	private void addButton(LinearLayout buttons, String sText, final int which)
	{
		if (sText == null || sText.length() == 0)
			return;
		Button button = new Button(getContext());
		button.setId(which == BUTTON_POSITIVE ? android.R.id.button1
				: which == BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3);
		button.setText(sText);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The alert closes before the listener runs, so the listener can open another
				// dialog.
				dismiss();
				// With no listener set, a button only closes the alert.
				if (listener != null)
					listener.onButton(CustomAlertDialog.this, which);
			}
		});
		buttons.addView(button);
	}

	public void setCloseListener(OnButtonListener _listener)
	{
		listener = _listener;
	}

	/**
	 * This does the same as setCloseListener, and each call replaces the listener set before it.
	 */
	public void setListener(OnButtonListener _listener)
	{
		setCloseListener(_listener);
	}
}
