/*
 * On construction, adds two hidden full-width views to the decor: one at the top, sized to the
 * system status bar, and one at the bottom, sized to the navigation bar. The enable setters show
 * or hide each view and the colour setters paint them, so a colour set while hidden appears once
 * the bar is enabled.
 */
package com.ibm.tz.tzfoodmanager.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the translucent status and navigation bars by placing a coloured view behind each of
 * them in the window's decor.
 */
public class SystemBarTintManager {

	private final View statusBarView;
	private final View navigationBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = addBar(decor, "status_bar_height", Gravity.TOP);
		navigationBarView = addBar(decor, "navigation_bar_height", Gravity.BOTTOM);
	}

	private static View addBar(ViewGroup decor, String heightName, int gravity) {
		Resources res = decor.getResources();
		// The height is looked up by name among the platform's dimension resources. When the name
		// is absent the id is 0, and the bar gets zero height.
		int id = res.getIdentifier(heightName, "dimen", "android");
		View bar = new View(decor.getContext());
		bar.setVisibility(View.GONE);
		decor.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				id > 0 ? res.getDimensionPixelSize(id) : 0, gravity));
		return bar;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarView.setBackgroundColor(color);
	}

	public void setNavigationBarTintColor(int color) {
		navigationBarView.setBackgroundColor(color);
	}

	/** A resource id of 0 removes the tint. */
	public void setNavigationBarTintResource(int res) {
		navigationBarView.setBackgroundResource(res);
	}
}
