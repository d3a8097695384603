/*
 * Covers the update check from the left menu and from the settings screen, the APK download with
 * its notification, and the forced-update progress dialog. It also covers the login guide's two
 * entries. Each test rewrites the server's latest version through serve(), which keeps that
 * version object in a field. summary() and the expected notification title are built from that
 * field. Each download is compared byte for byte with what the server returns for the APK URL.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvadex.carWash.setting.SettingActivity;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.update.ui.AppUpdateActivity;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.galvadex.carWash.userInfo.LoginGuideActivity;
import com.galvadex.carWash.userInfo.RegisterActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.richinfo.fmk.appupdate.AppUpdate;
import stubserver.StubServer;

/** Update check from the left menu and the settings screen, the download; the login guide. */
public class UpdateTest extends AppTestBase {

	/**
	 * AppUpdate derives the local file path from this URL.
	 */
	private static final String APK = "http://cdn.carwash.example/app/qierxiche-1.1.apk";

	/**
	 * The server's latest version as set by the last serve(); serve() must run before summary() or
	 * the title checks read it.
	 */
	private JsonObject version;

	// ---------------- 左侧菜单的检查更新 ----------------

	@Test
	public void menuUpdateShowsTheNewVersionAndDownloadsItsFile() throws Exception {
		// An empty change keeps the default version, and that version is newer, since the update
		// dialog appears.
		serve("{}");
		MainFragmentActivity main = menu();
		click(main, R.id.pg_menu_setting);
		Dialog dialog = shownDialog(R.id.summary);
		assertEquals(string(R.string.check_update), text(dialog.findViewById(R.id.title)));
		assertEquals(summary(), text(dialog.findViewById(R.id.summary)));
		dialog.findViewById(R.id.btn_cancle).performClick();	// 稍后再说
		assertFalse(dialog.isShowing());

		click(main, R.id.pg_menu_setting);
		dialog = shownDialog(R.id.summary);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// Fetching the same URL gives the expected bytes; the wait only ends when the saved file
		// matches all of them.
		byte[] apk = fetch(APK);
		assertEquals(262144, apk.length);
		Path file = Paths.get(AppUpdate.getFileNamePath(APK));
		waitFor("the downloaded file", () -> Arrays.equals(apk, read(file)));
		assertEquals(file.toString(), RuntimeEnvironment.getApplication().getSharedPreferences("AppUpdate", 0)
				.getString("update_apk_path", null));

		ShadowNotificationManager bar = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
		// Polls until there is a single notification whose text is the download-complete message.
		waitFor("the download's notification done", () -> bar.size() == 1
				&& "下载完成".equals(String.valueOf(bar.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
		Notification shown = bar.getAllNotifications().get(0);
		// The title combines the app name with the served ver, so changing the version also
		// changes the expected title and ticker.
		String name = "企鹅洗车(v" + version.get("ver").getAsString() + ")";
		assertEquals(name, shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("开始下载" + name, shown.tickerText.toString());
		assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
	}

	@Test
	public void forcedUpdateShowsTheDownloadStatesWithRetry() throws Exception {
		// update_model 1 makes the update forced, which changes the dialog title and appends the
		// forced suffix to the summary; the returned data path is kept to restart the server.
		Path data = serve("{update_model:1}");
		MainFragmentActivity main = menu();
		click(main, R.id.pg_menu_setting);
		Dialog dialog = shownDialog(R.id.summary);
		assertEquals(string(R.string.auto_update), text(dialog.findViewById(R.id.title)));
		assertEquals(summary() + "\n" + string(R.string.auto_update_suffix), text(dialog.findViewById(R.id.summary)));

		// Stopping the server before confirming makes the first download fail, so the button turns
		// into Retry.
		StubServer.stop();
		dialog.findViewById(R.id.btn_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		List<String> states = new ArrayList<>();
		((TextView) progress.findViewById(R.id.textversion)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				states.add(s.toString());
			}
		});
		Button ok = progress.findViewById(R.id.dialog_button_ok);
		waitFor("the failure", () -> ok.getText().equals(string(R.string.retry)));
		assertTrue(ok.isEnabled());

		// Restarting with the same data serves the APK again for the retry.
		StubServer.start(data);
		ok.performClick();
		waitFor("the end of the download", () -> ok.getText().equals(string(R.string.install_now)));
		assertEquals(Arrays.asList(string(R.string.download_failed), string(R.string.downloading),
				string(R.string.download_complete)), states);
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
		assertArrayEquals(fetch(APK), read(Paths.get(AppUpdate.getFileNamePath(APK))));
		// The forced dialog stays up after the download, unlike the optional dialog, which closes
		// on OK.
		assertTrue(progress.isShowing());
	}

	@Test
	public void nothingNewerIsSaidFromTheMenuAndTheSettings() throws Exception {
		serve("{ver:'1.0',ver_code:1}");
		click(menu(), R.id.pg_menu_setting);
		waitForToast(string(R.string.no_update));

		SettingActivity setting = settings();
		ShadowToast.reset();	// 两处的提示文字相同
		click(setting, R.id.pg_setting_update);
		waitForToast(string(R.string.pg_setting_check_update_new));
		// With the server stopped, the settings check shows a network-error toast, closes its
		// checking dialog and saves nothing in the AppUpdate preferences.
		StubServer.stop();
		click(setting, R.id.pg_setting_update);
		waitForToast("网络异常，请检查网络连接");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());	// 检查中的进度框
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("AppUpdate", 0).getAll().isEmpty());
	}

	// ---------------- 设置界面 ----------------

	@Test
	public void settingsUpdateRowOpensTheUpdateScreenWithTheSameDialog() throws Exception {
		serve("{}");
		click(settings(), R.id.pg_setting_update);
		AppUpdateActivity update = next(AppUpdateActivity.class);
		Dialog dialog = shownDialog(R.id.summary);
		assertEquals(string(R.string.check_update), text(dialog.findViewById(R.id.title)));
		assertEquals(summary(), text(dialog.findViewById(R.id.summary)));
		dialog.findViewById(R.id.btn_cancle).performClick();
		// Cancelling the optional update also finishes the update screen.
		assertTrue(update.isFinishing());
	}

	@Test
	public void forcedUpdateFromTheSettingsKeepsItsScreenForTheDownload() throws Exception {
		serve("{update_model:1}");
		click(settings(), R.id.pg_setting_update);
		AppUpdateActivity update = next(AppUpdateActivity.class);
		shownDialog(R.id.summary).findViewById(R.id.btn_ok).performClick();
		Button ok = shownDialog(R.id.progress_bar).findViewById(R.id.dialog_button_ok);
		waitFor("the end of the download", () -> ok.getText().equals(string(R.string.install_now)));
		// Unlike cancelling, a forced download keeps AppUpdateActivity open.
		assertFalse(update.isFinishing());
	}

	// ---------------- 登录引导 ----------------

	@Test
	public void loginGuideEntriesOpenTheirScreensAndCloseTheGuide() {
		LoginGuideActivity guide = guide();
		click(guide, R.id.pg_login_guide_login);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		guide = guide();
		click(guide, R.id.pg_login_guide_register);
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** the server with the default data, its latest version changed as given */
	private Path serve(String versionChanges) throws Exception {
		// Takes the default data and overwrites the given keys in its version object; keys that
		// are not named keep their defaults.
		return serve(data -> {
			version = data.getAsJsonObject("version");
			JsonParser.parseString(versionChanges).getAsJsonObject().entrySet().forEach(e -> version.add(e.getKey(), e.getValue()));
		});
	}

	/** logged in, the left menu open */
	private static MainFragmentActivity menu() throws Exception {
		// Registers and logs in a fresh account, then waits until the sliding menu reports that it
		// is open.
		registerOnServer("13700000001", "secret1");
		MainFragmentActivity main = logIn("13700000001", "secret1");
		click(main, R.id.showMenu);
		waitFor("the left menu", () -> main.getSlidingMenu().isMenuShowing());
		return main;
	}

	private static SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
	}

	private static LoginGuideActivity guide() {
		return Robolectric.buildActivity(LoginGuideActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginGuideActivity.class)).setup().get();
	}

	/** 新版本、更新说明、安装包大小, as the server's latest version gives them */
	private String summary() {
		// The lines are joined with newlines, and the size is filled into the file_size format
		// string.
		return string(R.string.new_version) + version.get("ver").getAsString() + "\n" + version.get("ver_desc").getAsString()
				+ "\n" + RuntimeEnvironment.getApplication().getString(R.string.file_size, version.get("ver_filesize").getAsString());
	}

	private static byte[] read(Path file) {
		try {
			return Files.readAllBytes(file);
		} catch (Exception e) {
			// A file that cannot be read yet gives null, so waitFor keeps polling instead of
			// failing.
			return null;
		}
	}
}
