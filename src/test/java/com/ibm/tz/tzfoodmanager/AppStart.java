/*
 * Starts whichever activity the manifest names as launcher, reports its class, the application
 * class and the server address, then prints the visible texts of its window.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: TzFoodApplication from the manifest, then the launcher
 * activity, pointed at the server stand-in; prints the texts that the first screen shows.
 */
public class AppStart extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded from the launch intent, so the test follows the manifest rather than
		// a fixed class.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + first.getClass().getSimpleName() + " of "
				+ RuntimeEnvironment.getApplication().getClass().getSimpleName() + " against " + server.url());
		print(first.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so whole hidden branches are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Buttons and edit fields are TextViews too. An empty one prints its hint in brackets,
			// and with no hint set this prints [null].
			System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
