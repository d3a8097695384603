/*
 * Exercises the logged-in main screen under Robolectric: the sliding left menu and its entries,
 * the three bottom tabs, the branch map's markers and navigation dialog, and the wash-code tab's
 * refresh. Tabs are checked through their fragments, which are hidden, shown or detached, and
 * through the highlighted tab mark. Three accounts are seeded once for the class into the server
 * data, one for each coupon case. A system property fixes the device position for the map. The
 * helpers at the end find fragments by their class-name tag, read the marker wait times by walking
 * the view tree, and tap markers through their clickable ancestor.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.galvadex.carWash.Favorable.FavorableActivity;
import com.galvadex.carWash.bill.BillInfoActivity;
import com.galvadex.carWash.help.ui.HelpActivity;
import com.galvadex.carWash.ui.fragments.CodeFragment;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.ui.fragments.MapFragment;
import com.galvadex.carWash.ui.fragments.MapScreenShotFragment;
import com.galvadex.carWash.ui.fragments.MealFragment;
import com.galvadex.carWash.userInfo.UserInfoActivity;
import com.galvadex.carWash.util.MD5;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The main screen: left menu and tabs, the branch map, the wash code tab. */
public class MainScreenTest extends AppTestBase {

	/** the default data with users: a friend's coupon (one wash) and an unpaid order, an annual pass, nothing */
	@BeforeClass
	public static void seedUsers() throws Exception {
		// Every account shares the MD5 of "secret1", so each test logs in with the plain
		// "secret1".
		String pwd = "passwd:'" + MD5.toMD5("secret1") + "'";
		serve(data -> data.add("users", JsonParser.parseString("["
				+ "{mobile:'13900000001'," + pwd + ",vcode:'MAIN01',head:'http://cdn.carwash.example/head/1.png',"
				+ " coupons:[{v_code:'FRIEND'}],orders:[{order_meal:1,order_state:0}]},"
				+ "{mobile:'13900000002'," + pwd + ",orders:[{order_meal:2,order_state:1}],washes:[{washtype:1,washlocalid:'1'}]},"
				+ "{mobile:'13900000003'," + pwd + "}]")));
	}

	@After
	public void forgetLocation() {
		// A position set by one test would otherwise still be in force for a later test that sets
		// none.
		System.clearProperty("carwash.location");
	}

	// ---------------- 主界面 ----------------

	@Test
	public void menuButtonOpensTheLeftMenuWhoseEntriesLeadOn() throws Exception {
		MainFragmentActivity main = logIn("13900000001", "secret1");
		click(main, R.id.showMenu);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		// The invitation code and avatar URL are saved some time after login, so the test polls
		// the preferences before it checks the head.
		waitFor("invitation code and head", () -> "MAIN01".equals(saved.getString("vcode", null)));
		assertEquals("http://cdn.carwash.example/head/1.png", saved.getString("head", null));
		// While the menu is open the live map fragment is hidden and its screenshot fragment is
		// shown in its place; closing the menu at the end swaps them back.
		assertTrue(fragment(main, MapFragment.class).isHidden());
		assertFalse(fragment(main, MapScreenShotFragment.class).isHidden());
		// Tapping a tab while the menu is open must not switch tabs, so the branch tab stays
		// chosen.
		click(main, R.id.pg_content_menu_code);
		assertTabChosen(main, R.id.pg_content_menu_branch_icon);

		click(main, R.id.pg_menu_user);
		assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(main, R.id.pg_menu_bill);
		assertEquals(BillInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(main, R.id.pg_menu_favorable);
		assertEquals(FavorableActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(main, R.id.pg_menu_help);
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(main, R.id.pg_menu_setting);
		// Unlike the four entries above, the settings entry opens no activity; it shows the update
		// dialog, which is found by its title view.
		Dialog update = shownDialog(R.id.title);
		assertEquals(string(R.string.check_update), text(update.findViewById(R.id.title)));
		update.dismiss();

		click(main, R.id.showMenu);
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertFalse(fragment(main, MapFragment.class).isHidden());
		assertTrue(fragment(main, MapScreenShotFragment.class).isHidden());
	}

	@Test
	public void tabsSwitchTheContentAndHighlightTheChosenOne() throws Exception {
		MainFragmentActivity main = logIn("13900000001", "secret1");
		assertTabChosen(main, R.id.pg_content_menu_branch_icon);

		click(main, R.id.pg_content_menu_meal);
		assertTabChosen(main, R.id.pg_content_menu_meal_icon);
		assertTrue(fragment(main, MapFragment.class).isHidden());
		assertTrue(fragment(main, MealFragment.class).isVisible());

		click(main, R.id.pg_content_menu_code);
		assertTabChosen(main, R.id.pg_content_menu_code_icon);
		assertTrue(fragment(main, MealFragment.class).isHidden());
		assertTrue(fragment(main, CodeFragment.class).isVisible());

		click(main, R.id.pg_content_menu_branch);
		assertTabChosen(main, R.id.pg_content_menu_branch_icon);
		// Leaving the code tab detaches CodeFragment, while the meal and map fragments are only
		// hidden; the recreation test below relies on the same split.
		assertTrue(fragment(main, CodeFragment.class).isDetached());
		assertTrue(fragment(main, MapFragment.class).isVisible());
	}

	@Test
	public void aPaymentResultSwitchesToTheCodeTabWhenTheScreenComesBack() throws Exception {
		MainFragmentActivity main = logIn("13900000001", "secret1");
		// The request to show the code tab arrives while the screen is paused, so it is only kept:
		// the branch tab stays chosen until onResume applies it.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);		// 支付结果页在前
		MainFragmentActivity.showCodeFragment(RuntimeEnvironment.getApplication());
		idle();
		assertTabChosen(main, R.id.pg_content_menu_branch_icon);

		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		idle();
		assertTabChosen(main, R.id.pg_content_menu_code_icon);
		waitFor("the wash code", () -> "剩余洗车次数".equals(text(main.findViewById(R.id.pg_code_num))));
		// Leaving the code tab stops its ten-second refresh, so its requests do not go on into
		// later tests.
		click(main, R.id.pg_content_menu_branch);
	}

	@Test
	public void aRecreatedScreenShowsTheTabShownBeforeAlone() {
		// Built directly rather than through logIn; only the chosen tab and the fragments'
		// visibility have to survive recreate().
		ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		click(screen.get(), R.id.pg_content_menu_meal);
		click(screen.get(), R.id.pg_content_menu_code);
		screen.recreate();		// e.g. the phone turned
		idle();
		assertTabChosen(screen.get(), R.id.pg_content_menu_code_icon);
		assertTrue(fragment(screen.get(), CodeFragment.class).isVisible());
		assertTrue(fragment(screen.get(), MapFragment.class).isHidden());
		assertTrue(fragment(screen.get(), MealFragment.class).isHidden());

		click(screen.get(), R.id.pg_content_menu_meal);
		screen.recreate();
		idle();
		assertTabChosen(screen.get(), R.id.pg_content_menu_meal_icon);
		assertTrue(fragment(screen.get(), MealFragment.class).isVisible());
		assertTrue(fragment(screen.get(), MapFragment.class).isHidden());
		// After recreation only the previously shown tab is visible; the code tab, which was left
		// for the meal tab, stays detached rather than hidden.
		assertTrue(fragment(screen.get(), CodeFragment.class).isDetached());
	}

	// ---------------- 网点地图 ----------------

	@Test
	public void nearbyBranchesShowTheirWaitAndNavigationBooksTheWash() throws Exception {
		// The position is given as "latitude,longitude"; the same coordinates appear in the
		// navigation URI checked below.
		System.setProperty("carwash.location", "39.9149,116.4109");		// 王府井店门口
		MainFragmentActivity main = logIn("13900000002", "secret1");
		MapView map = (MapView) main.findViewById(R.id.pg_main_map);
		// 王府井 排队 2 辆, 就在此处: 6 分钟; 西单 无人排队, 车程约 4.2 km: 8 分钟; 东直门 排队 4 辆: 12 分钟
		waitFor("the branch markers", () -> texts(waits(map)).startsWith("[6, 8, 12"));

		// Tapping the first marker fills the info panel with that branch's wait.
		tapMarker(waits(map).get(0));
		assertEquals("6", text(main.findViewById(R.id.pg_main_map_branch_info_wait_time)));
		click(main, R.id.pg_main_map_branch_info_nav);
		Dialog navi = ShadowDialog.getLatestDialog();
		assertTrue(navi.isShowing());

		// Registering a package under the AMap app's name makes it count as installed, so the
		// Gaode choice starts a route intent instead of showing a toast.
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
		navi.findViewById(R.id.navi_gaode_map).performClick();
		Intent route = nextStarted();
		assertEquals("androidamap", route.getData().getScheme());
		// The destination is written with six decimals: 39.9149 becomes 39.914900 and 116.4109
		// becomes 116.410900.
		assertTrue(route.getDataString().contains("dlat=39.914900&dlon=116.410900"));
		assertFalse(navi.isShowing());
		// Choosing a navigation app also books a wash at that branch; the request carries the
		// branch id 1, the washlocalid seeded for this account.
		waitFor("the booking", () -> StubServer.requests().stream().anyMatch(r -> r.contains("/wash/bookwash") && r.contains("carwashlocalid=1")));
	}

	@Test
	public void withoutAMapAppEachNavigationChoiceSaysSo() throws Exception {
		MainFragmentActivity main = logIn("13900000002", "secret1");
		MapView map = (MapView) main.findViewById(R.id.pg_main_map);
		// No position is set here, so any marker will do; only the navigation dialog matters.
		waitFor("the branch markers", () -> !waits(map).isEmpty());
		tapMarker(waits(map).get(0));
		click(main, R.id.pg_main_map_branch_info_nav);
		Dialog navi = ShadowDialog.getLatestDialog();

		navi.findViewById(R.id.navi_gaode_map).performClick();
		assertEquals(string(R.string.pg_map_uninstall_app), ShadowToast.getTextOfLatestToast());
		// Clearing the toast makes the next assertion see only the Baidu choice's toast, not the
		// one left over from Gaode.
		ShadowToast.reset();
		navi.findViewById(R.id.navi_baidu_map).performClick();
		assertEquals(string(R.string.pg_map_uninstall_app), ShadowToast.getTextOfLatestToast());
		navi.findViewById(R.id.navi_cancel).performClick();
		assertFalse(navi.isShowing());
		// Neither a failed choice nor cancelling books a wash.
		assertTrue(StubServer.requests().stream().noneMatch(r -> r.contains("/wash/bookwash")));
	}

	@Test
	public void theMapLocatesOnlyWhileTheMainScreenIsInFront() {
		ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		screen.pause();
		// Clearing the log right after the pause means only fixes from the paused ten seconds
		// count: none may arrive then, and more than one must arrive in the ten seconds after
		// resume.
		ShadowLog.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, fixes());
		screen.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(fixes() > 1);
	}

	// ---------------- 洗车码 ----------------

	@Test
	public void codeTabShowsTheQrCodeAndWashesLeftRefreshingWhileShown() throws Exception {
		MainFragmentActivity main = logIn("13900000001", "secret1");
		click(main, R.id.pg_content_menu_code);
		// The friend's coupon alone gives one wash, because the order stays unpaid until
		// payLastOrder below.
		waitFor("the wash code", () -> "1次".equals(text(main.findViewById(R.id.pg_code_info))));
		assertEquals("剩余洗车次数", text(main.findViewById(R.id.pg_code_num)));
		ImageView qr = (ImageView) main.findViewById(R.id.pg_code_img);
		waitFor("the QR image", () -> qr.getDrawable() != null);
		// The QR image is fetched from the CDN host; logged requests have the form "METHOD host
		// path".
		assertTrue(StubServer.requests().stream().anyMatch(r -> r.startsWith("GET cdn.carwash.example /qrcode/")));

		// 好友优惠券算一次; 再有一笔订单付款: 10 秒内自己刷新
		StubServer.payLastOrder("13900000001");
		waitFor("the refresh", () -> "2次".equals(text(main.findViewById(R.id.pg_code_info))));

		click(main, R.id.pg_content_menu_meal);
		// 10.5 s is longer than the ten-second refresh period, so an unchanged count shows that
		// the refresh stopped once the code tab was left.
		int asked = codeRequests();
		Thread.sleep(10500);
		idle();
		assertEquals(asked, codeRequests());
	}

	@Test
	public void anAnnualPassShowsItsEndDate() throws Exception {
		MainFragmentActivity main = logIn("13900000002", "secret1");
		click(main, R.id.pg_content_menu_code);
		waitFor("the wash code", () -> "年套餐有效期".equals(text(main.findViewById(R.id.pg_code_num))));
		// The pass ends 365 days from today, compared as an ISO date string such as yyyy-MM-dd.
		assertEquals(LocalDate.now().plusDays(365).toString(), text(main.findViewById(R.id.pg_code_info)));
		click(main, R.id.pg_content_menu_branch);
	}

	@Test
	public void withoutWashCouponsTheMapAndTheCodeTabOfferTheMeals() throws Exception {
		MainFragmentActivity main = logIn("13900000003", "secret1");
		// An account with no coupons gets a dialog right after login, and its button leads to the
		// meal tab.
		shownDialog(R.id.button).findViewById(R.id.button).performClick();
		idle();
		assertTabChosen(main, R.id.pg_content_menu_meal_icon);

		// Resetting makes shownDialog find the code tab's own dialog instead of the one seen after
		// login.
		ShadowDialog.reset();
		click(main, R.id.pg_content_menu_code);
		Dialog buy = shownDialog(R.id.button);
		assertEquals("您暂无洗车券!", text(main.findViewById(R.id.pg_code_num)));
		buy.findViewById(R.id.button).performClick();
		idle();
		assertTabChosen(main, R.id.pg_content_menu_meal_icon);
	}

	@Test
	public void aSessionTheServerNoLongerKnowsLeavesTheCodeTabEmpty() throws Exception {
		MainFragmentActivity main = logIn("13900000002", "secret1");
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
		// Logging the saved session out directly on the server leaves the app holding a session
		// that the server no longer accepts.
		fetch("https://api.carwash.example/user/logout?uid=" + saved.getString("uid", null)
				+ "&usersession=" + saved.getString("usersession", null));		// e.g. it timed out
		click(main, R.id.pg_content_menu_code);
		waitFor("the code request", () -> codeRequests() > 0);
		// The extra second gives a late reply time to arrive; the label must stay empty rather
		// than show any text.
		Thread.sleep(1000);
		idle();
		assertEquals("", text(main.findViewById(R.id.pg_code_num)));
		click(main, R.id.pg_content_menu_branch);
	}

	@Test
	public void answersThatComeAfterTheMainScreenClosedAreLeftUnshown() throws Exception {
		logIn("13900000003", "secret1");
		ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class);
		TextView num;
		// Holding the server's lock keeps every reply waiting until the activity has been
		// destroyed.
		synchronized (StubServer.lock()) {		// branches, the map's and the code tab's "no coupon" come after the close
			click(screen.setup().get(), R.id.pg_content_menu_code);
			num = (TextView) screen.get().findViewById(R.id.pg_code_num);
			screen.pause().stop().destroy();
		}
		// The code tab's answer still reaches its own detached view; the sleep and idle that
		// follow let the branch and map answers arrive too, and the test passes only if none of
		// them throws.
		waitFor("the code tab's answer", () -> "您暂无洗车券!".equals(text(num)));
		Thread.sleep(1000);
		idle();
	}

	// ---------------- 工具 ----------------

	private static Fragment fragment(MainFragmentActivity main, Class<? extends Fragment> type) {
		// Tab fragments carry their class name as tag; a missing one fails with the simple class
		// name in the message.
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
		assertNotNull(type.getSimpleName(), f);
		return f;
	}

	/** only this tab's mark shows and its text has the main colour */
	private static void assertTabChosen(MainFragmentActivity main, int icon) {
		// Each pair holds a tab's mark and its label, and every tab is checked, so a second
		// highlighted tab also makes the assertion fail.
		int[][] tabs = {{R.id.pg_content_menu_meal_icon, R.id.pg_content_menu_meal_text},
				{R.id.pg_content_menu_branch_icon, R.id.pg_content_menu_branch_text}, {R.id.pg_content_menu_code_icon, R.id.pg_content_menu_code_text}};
		for (int[] tab : tabs) {
			assertEquals(tab[0] == icon ? View.VISIBLE : View.INVISIBLE, main.findViewById(tab[0]).getVisibility());
			assertEquals(main.getResources().getColor(tab[0] == icon ? R.color.pg_main_text : R.color.pg_content_text),
					((TextView) main.findViewById(tab[1])).getCurrentTextColor());
		}
	}

	/** the wait minutes on the map's markers, in their order */
	private static List<TextView> waits(View view) {
		List<TextView> found = new ArrayList<>();
		// The walk is depth-first with the parent before its children, so markers are listed in
		// the view tree's order.
		if (view.getId() == R.id.branch_time) found.add((TextView) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(waits(((ViewGroup) view).getChildAt(i)));
		}
		return found;
	}

	private static String texts(List<TextView> views) {
		List<String> t = new ArrayList<>();
		for (TextView v : views) t.add(v.getText().toString());
		return t.toString();
	}

	/** a tap on the marker that shows this wait */
	private static void tapMarker(View wait) {
		View v = wait;
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** the positions the map was given */
	private static long fixes() {
		// Counts the MainMapFragment log lines that start with the fix message; ShadowLog.clear()
		// sets this count back to zero.
		return ShadowLog.getLogsForTag("MainMapFragment").stream().filter(l -> l.msg.startsWith("定位成功")).count();
	}

	private static int codeRequests() {
		// Matches wash-code requests in the logged "host path" form on the API host.
		return (int) StubServer.requests().stream().filter(r -> r.contains("api.service.example /wash/washqrcode")).count();
	}
}
