package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ibm.tz.tzfoodmanager.des.DESUtil;

import java.io.IOException;
import java.util.concurrent.Callable;

import foodserver.FoodServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Starts the server stand-in once and points the app at it before the app is created. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static FoodServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new FoodServer(0);
		}
		System.setProperty("tzfood.server", server.url());
	}

	/** Runs the main looper until the condition holds, as replies arrive from other threads. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Starts the screen that the given one asked for, as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String post(String... pairs) throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.add(pairs[i], pairs[i + 1]);
		}
		return new OkHttpClient().newCall(new Request.Builder().url(server.url()).post(form.build()).build())
				.execute().body().string();
	}

	/** Registers a user of enterprise QY0001 (type 1) with the server, as the register screen does. */
	static void registerUser(String phone, String password, String roleId) throws IOException {
		post("invoke", "getSMSSecurityCode", "phoneNumber", phone);
		post("invoke", "register", "enterpriseType", "1", "validateCode", server.codes.get(phone), "phoneNumber", phone,
				"enterpriseNumber", "QY0001", "password", DESUtil.getInstance().encrypt(password), "roleId", roleId);
	}

	/** Logs in on the login screen and returns the home screen it opens. */
	static ShouYe login(String phone, String password) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.login_name, phone);
		type(main, R.id.login_pas, password);
		click(main, R.id.login);
		waitFor(() -> main.isFinishing());
		return next(main, ShouYe.class);
	}
}
