package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.CarNumInputActivity;
import com.galvadex.carWash.userInfo.ChooseCarBrandType;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.galvadex.carWash.userInfo.UserInfoActivity;
import com.galvadex.carWash.util.MD5;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer;

/** Runs the app under Robolectric against the stand-in backend, the way a user starts it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)	// Conscrypt as the JVM's first provider breaks the stand-in server's TLS (JDK NamedGroup)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	private final Set<Activity> alive = new LinkedHashSet<>(), started = new LinkedHashSet<>(), inFront = new LinkedHashSet<>();

	@Before
	public void followScreens() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				alive.add(a);
			}
			public void onActivityStarted(Activity a) {
				started.add(a);
			}
			public void onActivityResumed(Activity a) {
				inFront.add(a);
			}
			public void onActivityPaused(Activity a) {
				inFront.remove(a);
			}
			public void onActivityStopped(Activity a) {
				started.remove(a);
			}
			public void onActivitySaveInstanceState(Activity a, Bundle state) {}
			public void onActivityDestroyed(Activity a) {
				alive.remove(a);
			}
		});
	}

	/** a test's screens close when it ends, so that their timers and late answers don't act in the next test */
	@After
	public void closeScreens() {
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		for (Activity a : new ArrayList<>(inFront)) phone.callActivityOnPause(a);
		for (Activity a : new ArrayList<>(started)) phone.callActivityOnStop(a);
		for (Activity a : new ArrayList<>(alive)) phone.callActivityOnDestroy(a);
		idle();
	}

	/** the app's API hears the phone, the password and the session only over TLS */
	@After
	public void noApiRequestInCleartext() {
		assertEquals(new ArrayList<String>(), StubServer.cleartext().stream().filter(r -> r.matches("\\w+ api\\..*")).toList());
	}

	/** runs the main thread until the condition holds, letting the app's background work finish meanwhile */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	/** the intent of the next screen the app started, waited for */
	protected static Intent nextStarted() {
		Intent[] next = new Intent[1];
		waitFor("a screen to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** waits for the app to start the given screen, then creates and shows it */
	protected static <T extends Activity> T next(Class<T> screen) {
		Intent intent;
		do intent = nextStarted(); while (intent.getComponent() == null);	// an outside app's screen (camera, share) left over
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** the app from its launcher: the splash, then the screen it leads to */
	protected static Activity launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(launcher);
		Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
		Intent intent = nextStarted();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** an account on the backend (an Audi A4L, plate 京A12345), as registering would leave it */
	protected static void registerOnServer(String phone, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.carwash.example/user/regist").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("mobile=" + phone + "&nick=tester&car_no=%E4%BA%ACA12345&car_brand=1&car_model=1&passwd="
					+ MD5.toMD5(password)).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** from the app's start through the login screen to the main screen */
	protected static MainFragmentActivity logIn(String phone, String password) throws Exception {
		LoginActivity login = (LoginActivity) launch();
		type(login, R.id.edit_phone, phone);
		type(login, R.id.edit_pwd, password);
		click(login, R.id.btn_login);
		return next(MainFragmentActivity.class);
	}

	/** taps the shown, enabled button that reads the label */
	protected static void tap(Activity screen, String label) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> !(v instanceof Button) || !v.isShown() || !v.isEnabled() || !label.equals(((Button) v).getText().toString()));
		assertEquals(label, 1, found.size());
		found.get(0).performClick();
		idle();
	}

	/** hands the finished screen's result back to the screen that started it */
	protected static void answer(Activity caller, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** types the plate on the plate keyboard that the caller opened, and hands it back */
	protected static void enterPlate(Activity caller, String number) {
		CarNumInputActivity plate = next(CarNumInputActivity.class);
		for (char key : number.toCharArray()) tap(plate, String.valueOf(key));
		tap(plate, "确定");
		answer(caller, plate);
	}

	/** picks a brand (group and place under its letter) and a model in the chooser that the caller opened */
	protected static void chooseCar(Activity caller, int group, int brand, int model) {
		ChooseCarBrandType chooser = next(ChooseCarBrandType.class);
		ExpandableListView brands = (ExpandableListView) chooser.findViewById(R.id.carBrand);
		waitFor("the brands", () -> brands.getExpandableListAdapter() != null);
		brands.performItemClick(null, brands.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, brand)), 0);
		ListView models = (ListView) chooser.findViewById(R.id.carType);
		waitFor("the models", () -> models.getAdapter() != null);
		models.performItemClick(null, model, model);
		answer(caller, chooser);
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull(view);
		view.performClick();
		idle();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	protected static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	protected static String text(Activity screen, int id) {
		return text(screen.findViewById(id));
	}

	/** waits for a shown dialog that holds the view */
	protected static Dialog shownDialog(int id) {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(id) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** the left menu's head: the user info screen */
	protected static ActivityController<UserInfoActivity> tapHead(MainFragmentActivity main) {
		click(main, R.id.showMenu);
		click(main, R.id.pg_menu_user);
		Intent intent = nextStarted();
		assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
	}

	/** starts the server on the default data with the change made, and returns that data's file */
	protected static Path serve(Consumer<JsonObject> change) throws Exception {
		return serve(Paths.get("stubs/data.json"), change);
	}

	/** starts the server on the data in the file with the change made, and returns the changed data's file */
	protected static Path serve(Path source, Consumer<JsonObject> change) throws Exception {
		JsonObject data;
		try (Reader in = Files.newBufferedReader(source)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		change.accept(data);
		Path file = Files.createTempFile("data", ".json");
		file.toFile().deleteOnExit();
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		StubServer.start(file);
		return file;
	}

	protected static byte[] fetch(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
