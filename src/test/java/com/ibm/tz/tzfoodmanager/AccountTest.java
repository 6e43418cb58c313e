/*
 * Drives the account screens end to end against a test server: registration, login, password reset
 * and logout. Each test starts from the login screen or from a user registered directly with the
 * server, then types, clicks and waits for toasts or finishing screens, since replies arrive on
 * other threads. Each test uses its own phone number because one server serves every test.
 */
package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTest {

	/**
	 * Checks that the latest alert dialog lists exactly the expected labels in order, then picks
	 * the first one.
	 */
	private static void pick(String... expected) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		assertEquals(expected.length, list.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], list.getItemAtPosition(i));
		}
		shadowOf(dialog).clickOnItem(0);
	}

	@Test
	public void registerFromLoginScreen() throws Exception {
		final String phone = "13900000001";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.register);
		final Register r = next(main, Register.class);
		type(r, R.id.xukezhenghao, "JY00000000000");
		click(r, R.id.yanzhengbtn);
		// An unknown number in the field is rejected by toast; a known one fills in the enterprise
		// name.
		waitFor(() -> "没有找到该企业".equals(toast()));
		type(r, R.id.xukezhenghao, "JY13310020001");
		click(r, R.id.yanzhengbtn);
		waitFor(() -> "台州市海鲜餐饮有限公司".equals(text(r, R.id.qiyemingcheng)));
		click(r, R.id.guanliyuanjuese);
		// Choosing a role before a type is refused at once, with no wait for the server.
		assertEquals("请先选择主体类型", toast());
		// The type list loads on its own, so its dialog is opened only once the list has entries.
		waitFor(() -> !r.typeNameList.isEmpty());
		click(r, R.id.zhutileixing);
		pick("餐饮服务", "食品生产");
		waitFor(() -> !r.roleNameList.isEmpty());
		click(r, R.id.guanliyuanjuese);
		pick("食品安全员", "食品安全主管", "食品安全责任人");
		type(r, R.id.shoujihao, phone);
		click(r, R.id.huoquyanzhengma);
		// The code button counts down and shows 59 seconds just after a code is sent.
		waitFor(() -> server.codes.containsKey(phone)
				&& "获取验证码(59)".equals(text(r, R.id.huoquyanzhengma)));
		type(r, R.id.mima, "secret");
		type(r, R.id.querenmima, "secret");
		// A code with an extra leading character must fail.
		type(r, R.id.yanzhengma, "x" + server.codes.get(phone));
		click(r, R.id.register);
		waitFor(() -> "验证码错误".equals(toast()));
		type(r, R.id.yanzhengma, server.codes.get(phone));
		click(r, R.id.register);
		waitFor(() -> r.isFinishing());
		assertEquals("注册成功", toast());
		// The first role offered is registered as roleId 11.
		assertEquals("11", server.users.get(phone).get("roleId"));
	}

	@Test
	public void loginChecksFieldsAndPassword() throws Exception {
		registerUser("13900000002", "right", "12");
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(a, R.id.login);
		// The name is checked before the password, and both checks happen before any request.
		assertEquals("请填写用户名", toast());
		type(a, R.id.login_name, "13900000002");
		click(a, R.id.login);
		assertEquals("请填写密码", toast());
		type(a, R.id.login_pas, "wrong");
		click(a, R.id.login);
		waitFor(() -> "手机号或密码错误".equals(toast()));
		type(a, R.id.login_pas, "right");
		click(a, R.id.login);
		waitFor(() -> a.isFinishing());
		ShouYe home = next(a, ShouYe.class);
		// Role 12, as registered above, shows on the home screen as the supervisor label.
		assertEquals("主管", text(home, R.id.shenfen));

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A second start of the login screen finishes at once and opens home, so the login was
		// remembered.
		assertTrue(again.isFinishing());
		next(again, ShouYe.class);
	}

	@Test
	public void forgotPasswordSetsNewOne() throws Exception {
		final String phone = "13900000003";
		registerUser(phone, "old", "11");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.getpaswd);
		final GetPasWord g = next(main, GetPasWord.class);
		type(g, R.id.shoujihao, phone);
		click(g, R.id.huoquyanzhengma);
		waitFor(() -> server.codes.containsKey(phone));
		type(g, R.id.yanzhengma, server.codes.get(phone));
		type(g, R.id.mima, "new");
		click(g, R.id.commit);
		// A blank confirmation is caught before the mismatch check, and a mismatch clears both
		// password fields.
		assertEquals("请填写确认密码", toast());
		type(g, R.id.diercimima, "other");
		click(g, R.id.commit);
		assertEquals("两次输入的密码不一致，请重新输入", toast());
		assertEquals("", text(g, R.id.mima));
		assertEquals("", text(g, R.id.diercimima));
		type(g, R.id.mima, "new");
		type(g, R.id.diercimima, "new");
		click(g, R.id.commit);
		waitFor(() -> g.isFinishing());
		assertEquals("修改成功", toast());

		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(a, R.id.login_name, phone);
		type(a, R.id.login_pas, "old");
		click(a, R.id.login);
		// The old password no longer works after the reset.
		waitFor(() -> "手机号或密码错误".equals(toast()));
		login(phone, "new");
	}

	@Test
	public void logoutClosesEveryScreen() throws Exception {
		registerUser("13900000004", "pw", "11");
		ShouYe home = login("13900000004", "pw");
		home.getMy().performClick();
		MyInfo info = next(home, MyInfo.class);
		click(info, R.id.tv_loginout);
		// Logout finishes both open screens, clears the stored login flag and opens a fresh login
		// screen that stays open.
		assertTrue(home.isFinishing());
		assertTrue(info.isFinishing());
		assertFalse(ConfigManager.getLoginOk(RuntimeEnvironment.getApplication()));
		MainActivity login = next(info, MainActivity.class);
		assertFalse(login.isFinishing());
	}
}
