/*
 * Builds, but does not show, a title-less dialog whose content is a horizontal row holding a
 * spinner and the message; the caller shows and dismisses it.
 */
package com.ibm.tz.tzfoodmanager.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and a message, shown while a request runs.
 */
public class ZProgressDialog extends Dialog {

	public ZProgressDialog(Context context) {
		super(context);
	}

	public static ZProgressDialog createProgressDialog(Context context, String message) {
		ZProgressDialog dialog = new ZProgressDialog(context);
		// The title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		// The padding is 16 density-independent pixels, so 32 pixels at density 2.0.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
		return dialog;
	}
}
