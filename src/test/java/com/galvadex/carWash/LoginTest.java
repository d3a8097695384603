/*
 * Drives login through the app's own launch path against accounts registered on StubServer. A
 * successful login must reach the main screen and save a login flag, and that flag lets the next
 * launch skip the login screen. A malformed phone number, an empty password and a wrong password
 * must each produce their own toast and leave the screen, the flag and the activity stack as they
 * were.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

	@Test
	public void loginIsSavedAndTheNextStartLogsInByItself() throws Exception {
		registerOnServer("13800138000", "secret1");
		MainFragmentActivity main = logIn("13800138000", "secret1");
		assertTrue(main.findViewById(R.id.content_frame) != null);
		// The "UserInfo" preferences are opened in private mode (0); the second launch() below
		// depends on this flag to open the main screen directly.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		assertTrue(saved.getBoolean("isLogined", false));

		Activity again = launch();
		assertTrue(again instanceof MainFragmentActivity);
	}

	@Test
	public void wrongInputsAreEachToldApart() throws Exception {
		registerOnServer("13800138001", "secret1");
		LoginActivity login = (LoginActivity) launch();

		// Each step fixes only the previous error, so the toasts arrive in order: a 5-digit phone
		// number fails the format check before the password is looked at.
		type(login, R.id.edit_phone, "12345");
		click(login, R.id.btn_login);
		waitForToast(string(R.string.pg_userinfo_input_right_phone_number));

		type(login, R.id.edit_phone, "13800138001");
		click(login, R.id.btn_login);
		waitForToast(string(R.string.pg_userinfo_pwd_cannot_empty));

		type(login, R.id.edit_pwd, "wrong");
		click(login, R.id.btn_login);
		waitForToast("登录失败，账户密码错误");
		// After all three rejections the user must still be on this screen, with no activity
		// started and no login flag saved.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getBoolean("isLogined", false));
	}
}
