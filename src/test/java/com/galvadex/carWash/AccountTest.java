/*
 * End-to-end Robolectric tests of the account screens, run through the AppTestBase helpers against
 * StubServer: two-step registration with plate, car and head picture, the plate keyboard, the
 * brand and model chooser, finding and changing a password, logging out, and phone-number checks.
 * Each test uses its own phone number, since accounts made on the server by earlier tests are
 * still there. A network failure is made by calling StubServer.stop before an action, and
 * StubServer.resume brings the server back for the rest of the test. Toasts and dialogs are read
 * through Robolectric shadows, while waitFor and waitForToast turn the main looper until
 * background requests finish.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.CarNumInputActivity;
import com.galvadex.carWash.userInfo.ChangePwdActivity;
import com.galvadex.carWash.userInfo.ChooseCarBrandType;
import com.galvadex.carWash.userInfo.FindPasswordActivity;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.galvadex.carWash.userInfo.Register2Activity;
import com.galvadex.carWash.userInfo.RegisterActivity;
import com.galvadex.carWash.userInfo.UserInfoActivity;
import com.galvadex.carWash.view.SideBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import javax.imageio.ImageIO;

import stubserver.StubServer;

public class AccountTest extends AppTestBase {

	@Test
	public void registerWithPlateBrandAndHeadThenLogIn() throws Exception {
		// stepTwo goes from launch through register and the texted code, and returns the second
		// step for this phone.
		Register2Activity step2 = stepTwo("13912340000");
		type(step2, R.id.userName, "小企鹅");

		click(step2, R.id.carNumber);
		// The carNumber click opens the plate keyboard, and enterPlate types the plate and hands
		// the result back through answer.
		enterPlate(step2, "京A12345");
		assertEquals("京A12345", text(step2, R.id.carNumber));

		click(step2, R.id.carType);
		// The indexes are zero-based: group 1, its second brand, and that brand's second model.
		chooseCar(step2, 1, 1, 1);	// 比亚迪 宋
		assertEquals("比亚迪", text(step2, R.id.carBrand));
		assertEquals("宋", text(step2, R.id.carType));

		click(step2, R.id.userHead);
		ShadowDialog.getLatestDialog().findViewById(R.id.navi_baidu_map).performClick();	// 相册, 选了文档里的图片
		shadowOf(step2).receiveResult(shadowOf(step2).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A12")));
		// The album pick returned a documents-provider URI, and after it no head file named after
		// the phone exists.
		assertFalse(new File(step2.getFilesDir(), "13912340000.png").exists());
		click(step2, R.id.userHead);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.navi_gaode_map).performClick();	// 相机
		Intent camera = shadowOf(step2).getNextStartedActivityForResult().intent;
		// The camera intent's EXTRA_OUTPUT names the file the app reads afterwards, so a 400x300
		// PNG is written there before the test returns RESULT_OK with no data.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png",
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(step2).receiveResult(camera, Activity.RESULT_OK, null);
		// After the camera result, the head picture is saved in the app's files directory as the
		// phone number plus .png.
		assertTrue(new File(step2.getFilesDir(), "13912340000.png").exists());

		type(step2, R.id.passWord, "secret1");
		tap(step2, "注册");
		waitForToast("注册成功");
		LoginActivity login = next(LoginActivity.class);
		// The head is uploaded after registration, so the test waits until the request log shows
		// the updateuserhead call before reading it.
		waitFor("the head on the CDN", () -> String.join("\n", StubServer.requests()).contains("/user/updateuserhead"));
		String sent = String.join("\n", StubServer.requests());
		// This checks order: the token request to the API host has to come before the POST to the
		// upload host. (?s) lets .* run across the newlines that join the log.
		assertTrue(sent, sent.matches("(?s).*GET api\\.carwash\\.example /user/qiniu_token .*POST up\\.qiniup\\.com / .*"));
		// This takes the head URL from the updateuserhead parameters, up to the next & or newline,
		// and the next line fetches it to show the upload can be read back.
		String head = sent.replaceAll("(?s).*/user/updateuserhead .*head=(http://cdn\\.carwash\\.example/head/[^&\\n]+).*", "$1");
		assertTrue(fetch(head).length > 0);

		// The login screen opens with the registered phone already filled in.
		assertEquals("13912340000", text(login, R.id.edit_phone));
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.btn_login);
		next(MainFragmentActivity.class);
	}

	@Test
	public void plateKeyboardOffersProvincesThenLettersThenBothAndRefusesAShortPlate() {
		CarNumInputActivity plate = Robolectric.buildActivity(CarNumInputActivity.class).setup().get();
		Button first = (Button) plate.findViewById(R.id.btn_00);
		// The first key starts by offering a province character.
		assertEquals("京", first.getText().toString());
		tap(plate, "粤");	// 不点格子直接从第一格输入
		// Typing a province without picking a box first fills the first box, and the same key now
		// reads 1.
		assertEquals("1", first.getText().toString());
		assertFalse(first.isEnabled());		// 第二位只能是字母
		tap(plate, "B");
		// Once the letter is in, the digit keys are enabled again.
		assertTrue(first.isEnabled());
		tap(plate, "3");
		assertEquals("粤B3", text(plate, R.id.in_0) + text(plate, R.id.in_1) + text(plate, R.id.in_2));

		// Three characters are not a full plate, so a toast appears and the keyboard stays open.
		tap(plate, "确定");
		assertEquals("请完全填写车牌号码", ShadowToast.getTextOfLatestToast());
		assertFalse(plate.isFinishing());
	}

	@Test
	public void chooserGroupsBrandsByLetterJumpsByTheSideBarAndReturnsTheModel() {
		ChooseCarBrandType chooser = Robolectric.buildActivity(ChooseCarBrandType.class).setup().get();
		ExpandableListView brands = (ExpandableListView) chooser.findViewById(R.id.carBrand);
		waitFor("the brands", () -> brands.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = brands.getExpandableListAdapter();
		// The chooser has 22 letter groups, and group 1 is B with two brands under it.
		assertEquals(22, groups.getGroupCount());
		assertEquals("B", ((TextView) groups.getGroupView(1, true, null, brands)).getText().toString());
		assertEquals(2, groups.getChildrenCount(1));	// 宝马, 比亚迪
		waitFor("logos from the CDN", () -> String.join("\n", StubServer.requests()).contains("GET cdn.carwash.example /logo/"));

		SideBar bar = (SideBar) chooser.findViewById(R.id.sidebar);
		waitFor("the side bar laid out", () -> bar.getHeight() > 0);
		// The touch is at y = height × 3.5 / 22, the middle of the fourth of 22 equal cells, which
		// SideBar maps to index 3; x = 5 lies inside the bar.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 3.5f / 22, 0));	// D
		// This is the flat position of group 3's header row, which the side bar touch should
		// scroll to the top.
		int d = brands.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3));
		waitFor("group D at the top", () -> brands.getFirstVisiblePosition() == d);

		// d + 1 is the first brand row under that header.
		brands.performItemClick(null, d + 1, 0);	// 大众
		ListView models = (ListView) chooser.findViewById(R.id.carType);
		waitFor("the models", () -> models.getAdapter() != null);
		assertEquals(3, models.getAdapter().getCount());
		// Position 1 with id 1 picks the second of the three models, and the chooser closes right
		// away.
		models.performItemClick(null, 1, 1);		// 帕萨特
		assertTrue(chooser.isFinishing());
		// The result comes back with code 100 and extras carrying the brand id, the model id and
		// both names.
		assertEquals(100, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals("5/13/大众/帕萨特", result.getStringExtra("carbrand") + "/" + result.getStringExtra("carmodel") + "/"
				+ result.getStringExtra("brand_name") + "/" + result.getStringExtra("model_name"));
	}

	@Test
	public void chooserSaysWhenTheBrandsOrTheModelsCannotBeHad() throws Exception {
		// With the server down, loading the brands ends in the network toast, and the progress
		// dialog does not stay open.
		StubServer.stop();
		Robolectric.buildActivity(ChooseCarBrandType.class).setup();
		waitForToast("网络连接有问题，请检查网络...");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		StubServer.resume();
		ChooseCarBrandType chooser = Robolectric.buildActivity(ChooseCarBrandType.class).setup().get();
		ExpandableListView brands = (ExpandableListView) chooser.findViewById(R.id.carBrand);
		waitFor("the brands", () -> brands.getExpandableListAdapter() != null);
		// The server is stopped only after the brands have loaded, so only the models request
		// fails.
		StubServer.stop();
		// Resetting means the wait below matches a new toast, not the one left from the first
		// half.
		ShadowToast.reset();
		brands.performItemClick(null, brands.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		waitForToast("网络连接有问题，请检查网络...");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Resumed so the other tests in the class reach the server again.
		StubServer.resume();
	}

	@Test
	public void findPasswordSetsANewOneForARegisteredPhone() throws Exception {
		registerOnServer("13912340010", "secret1");
		LoginActivity login = (LoginActivity) launch();
		click(login, R.id.text_find_pwd);
		FindPasswordActivity find = next(FindPasswordActivity.class);
		// An unregistered number is refused with its own toast when a code is asked for.
		type(find, R.id.phoneNum, "13912340011");
		click(find, R.id.getCode);
		waitForToast("该手机号码未注册");

		type(find, R.id.phoneNum, "13912340010");
		click(find, R.id.getCode);
		// StubServer records the code it texts for each phone, and the test types that code back.
		waitFor("the code", () -> StubServer.lastSmsCode("13912340010") != null);
		type(find, R.id.authCode, StubServer.lastSmsCode("13912340010"));
		type(find, R.id.newPWD1, "newpass");
		// Two different new passwords produce the mismatch toast.
		type(find, R.id.newPWD2, "newpas");
		tap(find, "确定");
		waitForToast("两次输入的密码不同，请重新输入");
		type(find, R.id.newPWD2, "newpass");
		// With the server down at submit, the network toast shows and no dialog is left open;
		// after resume the same input succeeds.
		StubServer.stop();
		tap(find, "确定");
		waitForToast("网络连接有问题，请检查网络...");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StubServer.resume();
		tap(find, "确定");
		waitForToast("修改密码成功");
		// Two seconds of looper time pass, after which the app has started the login screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		login = next(LoginActivity.class);

		type(login, R.id.edit_phone, "13912340010");
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.btn_login);
		// The old password is now refused, and only the new one leads to the main screen.
		waitForToast("登录失败，账户密码错误");
		type(login, R.id.edit_pwd, "newpass");
		click(login, R.id.btn_login);
		next(MainFragmentActivity.class);
	}

	@Test
	public void changePasswordFromTheUserInfoScreen() throws Exception {
		registerOnServer("13912340020", "secret1");
		UserInfoActivity info = tapHead(logIn("13912340020", "secret1")).get();
		click(info, R.id.changePwd);
		ChangePwdActivity change = next(ChangePwdActivity.class);
		type(change, R.id.oldPwd, "secret1");
		type(change, R.id.newPWD1, "newpass");
		type(change, R.id.newPWD2, "newpas");
		tap(change, "确认修改");
		waitForToast("两次输入的新密码不同，请重新输入...");
		// After the mismatch the first new-password field is left empty.
		assertEquals("", text(change, R.id.newPWD1));

		type(change, R.id.oldPwd, "wrong1");
		type(change, R.id.newPWD1, "newpass");
		type(change, R.id.newPWD2, "newpass");
		tap(change, "确认修改");
		waitForToast("旧密码错误");

		type(change, R.id.oldPwd, "secret1");
		type(change, R.id.newPWD1, "newpass");
		type(change, R.id.newPWD2, "newpass");
		tap(change, "确认修改");
		waitForToast("密码修改成功");
		assertTrue(change.isFinishing());
		assertTrue(launch() instanceof MainFragmentActivity);	// 保存的登录已换成新密码
	}

	@Test
	public void logOutEndsTheSessionAndTheNextStartStaysOnLogin() throws Exception {
		registerOnServer("13912340030", "secret1");
		MainFragmentActivity main = logIn("13912340030", "secret1");
		UserInfo user = UserInfoHelper.getInstance().getUserInfo(main);
		// This is the query built from the stored user id and session, so the server can be asked
		// directly about that session.
		String session = "uid=" + user.getUserId() + "&usersession=" + user.getUserSession();
		// The server answers ret 1 for this session before logout, and ret 16 for the same session
		// afterwards.
		assertTrue(new String(fetch("https://api.carwash.example/user/userinfo?" + session), StandardCharsets.UTF_8).contains("\"ret\":1"));

		click(tapHead(main).get(), R.id.pg_userinfo_back_out);
		next(LoginActivity.class);
		// The default is true, so the check fails if the key is missing as well as if it is still
		// true.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getBoolean("isLogined", true));
		assertTrue(new String(fetch("https://api.carwash.example/user/userinfo?" + session), StandardCharsets.UTF_8).contains("\"ret\":16"));
		assertTrue(launch() instanceof LoginActivity);
	}

	@Test
	public void onlyMobileNumbersOf13x15xOr18xAreTaken() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		click(register, R.id.getCode);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Rejected inputs: ten digits, the 120, 154 and 170 prefixes, and a trailing letter. Each
		// one is the assertion message so a failure names it, and the two screens word their
		// toasts differently.
		for (String bad : new String[] {"1391234567", "12012345678", "15412345678", "17012345678", "1391234567a"}) {
			type(register, R.id.phoneNum, bad);
			click(register, R.id.getCode);
			assertEquals(bad, string(R.string.pg_userinfo_input_right_phone_number), ShadowToast.getTextOfLatestToast());
			type(find, R.id.phoneNum, bad);
			click(find, R.id.getCode);
			assertEquals(bad, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		}
		// Numbers starting 130, 155 and 189 are each sent a code.
		for (String good : new String[] {"13012345678", "15512345678", "18912345678"}) {
			type(register, R.id.phoneNum, good);
			click(register, R.id.getCode);
			waitFor("a code for " + good, () -> StubServer.lastSmsCode(good) != null);
		}
	}

	@Test
	public void aRegisteredPhoneOrAWrongCodeGoesNoFurther() throws Exception {
		registerOnServer("13912340040", "secret1");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phoneNum, "13912340040");
		click(register, R.id.getCode);
		waitForToast("该手机已被注册！");
		// The button keeps its label, so no countdown began for a taken number.
		assertEquals("获取验证码", text(register, R.id.getCode));

		type(register, R.id.phoneNum, "13912340041");
		click(register, R.id.getCode);
		waitFor("the code", () -> StubServer.lastSmsCode("13912340041") != null);
		tap(register, "下一步");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// This picks a code certain to differ from the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		type(register, R.id.authCode, StubServer.lastSmsCode("13912340041").equals("000000") ? "111111" : "000000");
		tap(register, "下一步");
		waitForToast("输入的验证码有误！");
		assertNull(shadowOf(register).getNextStartedActivity());
		// After 90 s of looper time the button is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));	// 倒计时结束可再获取
		assertEquals("获取验证码", text(register, R.id.getCode));
		assertTrue(register.findViewById(R.id.getCode).isClickable());
	}

	@Test
	public void stepTwoWantsEveryFieldAndAPhoneNobodyTookMeanwhile() throws Exception {
		Register2Activity step2 = stepTwo("13912340050");
		tap(step2, "注册");
		assertEquals("请完成个人资料", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		type(step2, R.id.userName, "小企鹅");
		click(step2, R.id.carNumber);
		// Results are handed straight back without opening the screens: code 200 with the plate
		// under result, and code 100 with the chooser's extras.
		shadowOf(step2).receiveResult(nextStarted(), 200, new Intent().putExtra("result", "京A12345"));
		click(step2, R.id.carBrand);
		shadowOf(step2).receiveResult(nextStarted(), 100, new Intent().putExtra("carbrand", "1").putExtra("carmodel", "1")
				.putExtra("brand_name", "奥迪").putExtra("model_name", "A4L"));
		tap(step2, "注册");
		assertEquals("请完成个人资料", ShadowToast.getTextOfLatestToast());	// 密码为空
		type(step2, R.id.passWord, "secret1");
		click(step2, R.id.carBrand);
		// A model id of 999 leads the server to answer with the data-error toast, and the screen
		// stays ready to submit again.
		shadowOf(step2).receiveResult(nextStarted(), 100, new Intent().putExtra("carbrand", "1").putExtra("carmodel", "999"));
		tap(step2, "注册");
		waitForToast("数据错误");	// 服务器上已没有这个车型; 再注册时手机号还在

		// The phone is registered on the server directly, so the next submit gets the taken-phone
		// toast. The screen stays open and no phoneNumber is saved in the UserInfo preferences.
		registerOnServer("13912340050", "other1");
		type(step2, R.id.passWord, "secret1");
		tap(step2, "注册");
		waitForToast("手机号已被注册");
		assertFalse(step2.isFinishing());
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getString("phoneNumber", null));
	}

	/** from the app's start: login screen, register, the code texted to the phone, step two */
	private static Register2Activity stepTwo(String phone) throws Exception {
		LoginActivity login = (LoginActivity) launch();
		click(login, R.id.btn_register);
		RegisterActivity step1 = next(RegisterActivity.class);
		type(step1, R.id.phoneNum, phone);
		click(step1, R.id.getCode);
		// The button changing to a seconds countdown shows the code was requested, and it is not
		// clickable until the countdown ends.
		waitFor("the countdown", () -> text(step1, R.id.getCode).matches("\\d+秒"));
		assertFalse(step1.findViewById(R.id.getCode).isClickable());
		type(step1, R.id.authCode, StubServer.lastSmsCode(phone));
		tap(step1, "下一步");
		return next(Register2Activity.class);
	}
}
