/*
 * Checks where the launcher's splash screen leads. With no saved login it leads to the login
 * screen. A saved login leads to the main screen even when the server confirms it only after the
 * splash's hold.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvadex.carWash.app.CarWashApplication;
import com.galvadex.carWash.ui.SplashActivity;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.galvadex.carWash.util.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class StartTest extends AppTestBase {

	@Test
	public void withoutSavedLoginTheSplashLeadsToLogin() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CarWashApplication);
		Activity screen = launch();
		assertTrue(screen instanceof LoginActivity);
	}

	@Test
	public void aSavedLoginAnsweredAfterTheSplashsHoldLeadsToTheMainScreen() throws Exception {
		registerOnServer("13800138300", "secret1");
		// The flag, the phone number and the MD5 of the password are written directly, as if left
		// by an earlier login.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit().putBoolean("isLogined", true)
				.putString("phoneNumber", "13800138300").putString("pwd", MD5.toMD5("secret1")).commit();
		synchronized (StubServer.lock()) {		// the login's answer comes after the 1.5 s hold
			Robolectric.buildActivity(SplashActivity.class).setup();
			// Two seconds is longer than the 1.5 s hold, and the lock still holds back the
			// server's answer, so the splash has to wait for the answer instead of going to login.
			Thread.sleep(2000);
			idle();
		}
		// Once the lock is released, the late login answer still starts the main screen.
		assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
