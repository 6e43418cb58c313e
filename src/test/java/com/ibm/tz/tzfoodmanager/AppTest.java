package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.ibm.tz.tzfoodmanager.des.DESUtil;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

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

	@Before
	public void installMediaScanner() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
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

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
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

	/** Registers a user with the role, logs in and opens the screen behind the home entry. */
	static <T extends Activity> T openFromHome(String phone, String roleId, int entry, Class<T> screen) throws Exception {
		registerUser(phone, "pw", roleId);
		ShouYe home = login(phone, "pw");
		home.findViewById(entry).performClick();
		return next(home, screen);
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

	/** The tests' camera: writes a JPEG to the EXTRA_OUTPUT path and answers OK. */
	static void takePhoto(Activity a) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		File out = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	/** The camera answers OK but leaves no image that can be decoded; the progress must close. */
	static void emptyShot(Activity a) throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Points the app at a port where nothing listens, as when the network is down. */
	static void serverDown() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			HttpMagagePost.urlPath = "http://127.0.0.1:" + s.getLocalPort() + "/";
		}
	}

	/**
	 * The device's media scanner: Android hands a file:// EXTRA_OUTPUT of an app that targets
	 * below 30 to it before the camera starts; it answers with the same file.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
