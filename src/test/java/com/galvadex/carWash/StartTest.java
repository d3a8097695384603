package com.galvadex.carWash;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvadex.carWash.app.CarWashApplication;
import com.galvadex.carWash.userInfo.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void withoutSavedLoginTheSplashLeadsToLogin() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CarWashApplication);
		Activity screen = launch();
		assertTrue(screen instanceof LoginActivity);
	}
}
