/*
 * Logs in a registered role-11 user and drives ShouYe: it checks the role labels, that each entry
 * view starts its activity, that the three buttons pass flags 1 to 3 which NotFinishActivity turns
 * into a title and image, and the two-press back exit. A second test stores each other role
 * through ConfigManager and checks its two labels.
 */
package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so each call sees only what
	 * this click started; a click that starts nothing gives null and fails with an exception
	 * rather than an assertion.
	 */
	private static void opens(ShouYe home, View entry, Class<? extends Activity> screen) {
		entry.performClick();
		assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsRoleBannerAndOpensEveryModule() throws Exception {
		registerUser("13900000011", "pw", "11");
		final ShouYe home = login("13900000011", "pw");
		assertEquals("安全员", text(home, R.id.shenfen));
		assertEquals("自查", text(home, R.id.new_shenfen));
		assertEquals("企业主体责任", text(home, R.id.title));
		final ImageView banner = (ImageView) ((android.view.ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
		// The banner's first child is its image view; the test waits until the image loader has
		// given it a drawable.
		waitFor(() -> banner.getDrawable() != null);

		opens(home, home.findViewById(R.id.meirizicha), MydataDetail.class);
		opens(home, home.findViewById(R.id.wentishangbao), WentiShangbao.class);
		opens(home, home.findViewById(R.id.renwujilu), QueryRecordActivity.class);
		opens(home, home.findViewById(R.id.bigque), BigWentiShangbao.class);
		opens(home, home.getMy(), MyInfo.class);

		String[] titles = {"安全员培训", "在线考试", "重点活动互动"};
		int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3};
		for (int i = 0; i < 3; i++) {
			click(home, buttons[i]);
			Intent intent = shadowOf(home).getNextStartedActivity();
			// Button i must pass flag i + 1; the default of 0 makes a missing extra fail here.
			assertEquals(i + 1, intent.getIntExtra("flag", 0));
			NotFinishActivity module = Robolectric.buildActivity(NotFinishActivity.class, intent).setup().get();
			assertEquals(titles[i], text(module, R.id.title));
			final ImageView image = (ImageView) module.findViewById(R.id.image);
			waitFor(() -> image.getDrawable() != null);
		}

		// The first back press only warns with a toast and keeps the screen; the second, sent
		// straight after, finishes it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回将退出程序", toast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void everyRoleHasItsLabelAndMenuName() {
		String[][] roles = {{"fsr_director", "主管", "自评"}, {"fsr_liable", "责任人", "综合报告"}};
		for (String[] role : roles) {
			// The role is stored without any login before each ShouYe is built, so the new screen
			// shows that role's labels.
			ConfigManager.setPerson(RuntimeEnvironment.getApplication(), role[0]);
			ShouYe home = Robolectric.buildActivity(ShouYe.class).setup().get();
			assertEquals(role[1], text(home, R.id.shenfen));
			assertEquals(role[2], text(home, R.id.new_shenfen));
		}
	}
}
