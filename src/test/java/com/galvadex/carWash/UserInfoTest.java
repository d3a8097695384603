/*
 * Drives the profile screen and its editor in Robolectric against StubServer, checking both what
 * the screens show and which requests reach the server. Every test logs a user in and opens
 * UserInfoActivity through tapHead; all but the first then open EditUserInfoActivity with
 * openEditor, which waits for the profile and car to load before pressing edit. Server traffic is
 * checked by taking the size of StubServer.requests() as a mark just before an action and reading
 * what came after it with sent(mark). Where a save succeeds, tests resume the info screen's
 * controller with pause().resume() and poll with waitFor until the new values show.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.EditUserInfoActivity;
import com.galvadex.carWash.userInfo.UserInfoActivity;
import com.galvadex.carWash.util.MD5;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;

import stubserver.StubServer;

public class UserInfoTest extends AppTestBase {

	@Test
	public void theHeadInTheLeftMenuShowsTheProfileAndCarTheServerHolds() throws Exception {
		registerOnServer("13900139000", "secret1");
		MainFragmentActivity main = logIn("13900139000", "secret1");
		UserInfo user = UserInfoHelper.getInstance().getUserInfo(main);
		// a session the server no longer knows: the profile never arrives
		UserInfoHelper.getInstance().setUserLoginInfo(main, user.getUserId(), "expired", user.getSessionExpire(), user.getsKey());
		ActivityController<UserInfoActivity> info = tapHead(main);
		// With no profile loaded the edit button only shows a toast, and the null next activity
		// shows the editor was not started.
		click(info.get(), R.id.pg_userinfo_edit);
		waitForToast("用户信息未更新，稍后再试...");
		assertEquals(null, shadowOf(info.get()).getNextStartedActivity());

		// Putting the session from the stored login back and resuming the screen lets the profile
		// load; waitForCar returns once the model and phone fields are filled.
		UserInfoHelper.getInstance().setUserLoginInfo(main, user.getUserId(), user.getUserSession(), user.getSessionExpire(), user.getsKey());
		info.pause().resume();
		waitForCar(info.get());
		assertEquals("tester", text(info.get(), R.id.pg_userinfo_name));
		assertEquals("13900139000", text(info.get(), R.id.pg_userinfo_phone_num));
		assertEquals("京A12345", text(info.get(), R.id.pg_userinfo_car_num));
		assertEquals("奥迪", text(info.get(), R.id.pg_userinfo_brand));
	}

	@Test
	public void editingChangesNicknamePlateBrandAndModel() throws Exception {
		// Each test registers its own phone number, because the stub backend answers ret 2 to a
		// second registration of a mobile it already holds.
		ActivityController<UserInfoActivity> info = openUserInfo("13900139001");
		EditUserInfoActivity edit = openEditor(info.get());
		assertEquals("tester", text(edit, R.id.pg_userinfo_edit_name));
		type(edit, R.id.pg_userinfo_edit_name, "小王");

		click(edit, R.id.pg_userinfo_edit_car_num);
		enterPlate(edit, "沪C88888");

		click(edit, R.id.pg_userinfo_edit_brand);
		chooseCar(edit, 1, 1, 1);	// B 组第二个，第二个车型
		assertEquals("比亚迪", text(edit, R.id.pg_userinfo_edit_brand));

		// Requests logged before this mark stay out of sent(mark), so only the save's own traffic
		// is checked.
		int mark = StubServer.requests().size();
		click(edit, R.id.pg_userinfo_edit_save);
		waitForToast("信息修改成功");
		assertTrue(edit.isFinishing());

		// the screen closes on the first answer; the info screen comes back once the server has both changes
		waitFor("both changes sent", () -> sent(mark).contains("/user/updateuserinfo") && sent(mark).contains("/user/updateusercarinfo"));
		info.pause().resume();
		// The model field is polled together with the name because the car update may land after
		// the info update; 宋 is the model picked by chooseCar above.
		waitFor("the new name and car", () -> text(info.get(), R.id.pg_userinfo_mold).equals("宋")
				&& text(info.get(), R.id.pg_userinfo_name).equals("小王"));
		assertEquals("沪C88888", text(info.get(), R.id.pg_userinfo_car_num));
		assertEquals("比亚迪", text(info.get(), R.id.pg_userinfo_brand));
	}

	@Test
	public void aNewHeadPhotoGoesToQiniuAndIsShownFromTheCdn() throws Exception {
		ActivityController<UserInfoActivity> info = openUserInfo("13900139002");
		EditUserInfoActivity edit = openEditor(info.get());
		click(edit, R.id.pg_userinfo_edit_icon);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.navi_gaode_map).performClick();	// 相机
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 320x240 PNG is written to the file the camera intent names in EXTRA_OUTPUT, as a
		// camera app would, before RESULT_OK is delivered.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png",
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		assertFalse(dialog.isShowing());

		int mark = StubServer.requests().size();
		click(edit, R.id.pg_userinfo_edit_save);
		waitFor("the head saved", edit::isFinishing);
		assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
		String sent = sent(mark);
		// (?s) lets .* cross the newlines sent() puts between requests, so the pattern needs the
		// Qiniu upload first, then updateuserhead with a head URL under the CDN's head/ path,
		// where the backend's qiniu_token keys start.
		assertTrue(sent, sent.matches("(?s).*POST up\\.qiniup\\.com / .*POST api\\.carwash\\.example /user/updateuserhead .*head=http://cdn\\.carwash\\.example/head/.*"));
		assertFalse(sent, sent.contains("/user/updateuserinfo") || sent.contains("/user/updateusercarinfo"));

		info.pause().resume();
		// After resuming, the info screen's head shows up as a GET for a head/ key on the CDN
		// host.
		waitFor("the head from the CDN", () -> sent(mark).contains("GET cdn.carwash.example /head/"));
	}

	@Test
	public void savingSendsOnlyWhatChanged() throws Exception {
		ActivityController<UserInfoActivity> info = openUserInfo("13900139003");
		EditUserInfoActivity edit = openEditor(info.get());
		int mark = StubServer.requests().size();
		click(edit, R.id.pg_userinfo_edit_icon);	// the photo dialog, cancelled: the head stays
		ShadowDialog.getLatestDialog().findViewById(R.id.navi_cancel).performClick();
		type(edit, R.id.pg_userinfo_edit_name, "阿强");
		click(edit, R.id.pg_userinfo_edit_save);
		waitFor("the nickname saved", edit::isFinishing);
		String sent = sent(mark);
		// The nickname goes as a form body starting nosign=1&uid= and carrying nick; the cancelled
		// photo dialog adds no Qiniu traffic and the unchanged car no car update.
		assertTrue(sent, sent.contains("/user/updateuserinfo nosign=1&uid=") && sent.contains("&nick=阿强"));
		assertFalse(sent, sent.contains("/user/updateusercarinfo") || sent.contains("qiniu"));

		info.pause().resume();
		waitFor("the new nickname", () -> text(info.get(), R.id.pg_userinfo_name).equals("阿强"));
		edit = openEditor(info.get());
		mark = StubServer.requests().size();
		click(edit, R.id.pg_userinfo_edit_car_num);
		// nextStarted() is the plate keyboard the click opened; its result code 200 with the plate
		// in the result extra replaces typing on it through enterPlate.
		shadowOf(edit).receiveResult(nextStarted(), 200, new Intent().putExtra("result", "粤B54321"));	// the plate keyboard's answer
		click(edit, R.id.pg_userinfo_edit_save);
		waitFor("the plate saved", edit::isFinishing);
		sent = sent(mark);
		// Only the plate changed, yet the car update also carries the current brand and model ids,
		// 1 and 1; the backend's updateCar rejects a model outside its brand.
		assertTrue(sent, sent.contains("&carno=粤B54321&carbrand=1&carmodel=1"));
		assertFalse(sent, sent.contains("/user/updateuserinfo") || sent.contains("qiniu"));
	}

	@Test
	public void nothingChangedOrAnEmptyFieldSendsNothing() throws Exception {
		EditUserInfoActivity edit = openEditor(openUserInfo("13900139004").get());
		int mark = StubServer.requests().size();
		// Each row is nickname, plate, brand, model and the expected toast; the first four blank
		// one field each and the last puts back the loaded values.
		String[][] cases = {
				{"", "京A12345", "奥迪", "A4L", "昵称不能为空"},
				{"tester", "", "奥迪", "A4L", "车牌号不能为空"},
				{"tester", "京A12345", "", "A4L", "车辆品牌不能为空"},
				{"tester", "京A12345", "奥迪", "", "车辆类型不能为空"},
				{"tester", "京A12345", "奥迪", "A4L", "信息没有变更！"}};
		for (String[] c : cases) {
			type(edit, R.id.pg_userinfo_edit_name, c[0]);
			type(edit, R.id.pg_userinfo_edit_car_num, c[1]);
			type(edit, R.id.pg_userinfo_edit_brand, c[2]);
			type(edit, R.id.pg_userinfo_edit_model, c[3]);
			click(edit, R.id.pg_userinfo_edit_save);
			waitForToast(c[4]);
		}
		// None of the five saves may close the editor or send any /user/update request.
		assertFalse(edit.isFinishing());
		assertFalse(sent(mark).contains("/user/update"));
	}

	@Test
	public void aUserWithoutAHeadCanEditAndIsToldWhenSavingFails() throws Exception {
		// Seeds a user with no head whose stored passwd is the MD5 of secret1, which the backend's
		// login compares case-insensitively with the sent passwd; the returned path restarts the
		// server further down.
		Path data = serve(d -> d.add("users", JsonParser.parseString("[{mobile:'13900139005',nick:'tester',passwd:'" + MD5.toMD5("secret1")
				+ "',head:null,cars:[{car_no:'京A12345',brand:1,model:1}]}]")));
		EditUserInfoActivity edit = openEditor(tapHead(logIn("13900139005", "secret1")).get());
		click(edit, R.id.pg_userinfo_edit_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.navi_baidu_map).performClick();	// 相册, 选了文档里的图片
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
		click(edit, R.id.pg_userinfo_edit_save);
		// An image picked through a documents URI counts as no change: the save only gives the
		// no-change toast.
		waitForToast("信息没有变更！");

		// With the server stopped every save fails; the rows check that a nickname change reports
		// the user-info failure, a plate change the car failure, and that the latest dialog is
		// gone after each.
		StubServer.stop();
		String[][] cases = {{"阿强", "京A12345", "更新用户信息失败！"}, {"tester", "沪C88888", "更新车辆信息失败！"}};
		for (String[] c : cases) {
			type(edit, R.id.pg_userinfo_edit_name, c[0]);
			type(edit, R.id.pg_userinfo_edit_car_num, c[1]);
			click(edit, R.id.pg_userinfo_edit_save);
			waitForToast(c[2]);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// Putting the plate back leaves the new photo as the only change.
		type(edit, R.id.pg_userinfo_edit_car_num, "京A12345");
		click(edit, R.id.pg_userinfo_edit_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.navi_gaode_map).performClick();	// 相机
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png",
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// Clearing toasts keeps waitForToast from matching the same failure text the first row
		// already showed.
		ShadowToast.reset();
		click(edit, R.id.pg_userinfo_edit_save);
		waitForToast("更新用户信息失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());

		StubServer.start(data);		// 服务器重启后不再认得这个登录, 答复 ret 16
		// The restarted backend keeps sessions only in memory, so it no longer knows this login
		// and the nickname update is reported as failed.
		type(edit, R.id.pg_userinfo_edit_name, "阿强");
		ShadowToast.reset();
		click(edit, R.id.pg_userinfo_edit_save);
		waitForToast("更新用户信息失败！");
		// Letting queued work run first means a late close of the editor would be caught by the
		// check below.
		idle();
		assertFalse(edit.isFinishing());
	}

	/** from the app's start: log in, open the left menu, tap the head */
	private static ActivityController<UserInfoActivity> openUserInfo(String phone) throws Exception {
		registerOnServer(phone, "secret1");
		return tapHead(logIn(phone, "secret1"));
	}

	/**
	 * Waits for the car first because, while the profile is missing, the edit button only toasts,
	 * as the first test shows.
	 */
	private static EditUserInfoActivity openEditor(UserInfoActivity info) {
		waitForCar(info);
		click(info, R.id.pg_userinfo_edit);
		return next(EditUserInfoActivity.class);
	}

	private static void waitForCar(UserInfoActivity info) {
		waitFor("the profile and car", () -> !text(info, R.id.pg_userinfo_mold).isEmpty()
				&& !text(info, R.id.pg_userinfo_phone_num).isEmpty());
	}

	/** the requests the server got since the mark, one a line */
	private static String sent(int mark) {
		// The mark is a size taken earlier, so the sublist from it to the current size holds
		// exactly the requests logged since.
		List<String> all = StubServer.requests();
		return String.join("\n", all.subList(mark, all.size()));
	}
}
