/*
 * Checks that MainActivity, started with no logged-in user, hides basetitle and shows the name and
 * password fields and the 登录 button.
 */
package com.ibm.tz.tzfoodmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginScreenTest extends AppTest {

	@Test
	public void loggedOutStartShowsLogin() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.basetitle).getVisibility());
		assertTrue(a.findViewById(R.id.login_name).isShown());
		assertTrue(a.findViewById(R.id.login_pas).isShown());
		assertEquals("登录", text(a, R.id.login));
	}
}
