/*
 * Checks the coupons screen against a stub server loaded once for the whole class from
 * coupons.json. Each test logs in as a seeded user, opens the left menu, waits until the
 * invitation code is saved, and then opens the coupons entry. Codes are checked by typing into the
 * field and reading the result dialog, which is closed each time so that the next check finds a
 * new one. The share buttons are checked through the chooser intent each one starts.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvadex.carWash.Favorable.FavorableActivity;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;

import stubserver.StubServer;

/** Coupons from the left menu: own code, the coupon list, a friend's code, sharing. */
public class CouponsTest extends AppTestBase {

	/**
	 * Runs once for the class, so every test uses the same started server, except where a test
	 * starts it again itself.
	 */
	@BeforeClass
	public static void seedCoupons() throws Exception {
		StubServer.start(Paths.get("src/test/resources/coupons.json"));
	}

	@Test
	public void friendsCodeGivesACouponThatIsListedAtOnce() throws Exception {
		FavorableActivity coupons = openCoupons(logIn("13900000023", "secret1"));
		assertEquals("CAROL4", text(coupons.findViewById(R.id.favorable_num)));
		assertEquals(0, list(coupons).getCount());

		assertEquals("验证成功 优惠券已放入下方列表", check(coupons, "ALICE2"));
		waitFor("the new coupon", () -> list(coupons).getCount() == 1);
		assertTrue(row(coupons, 0).startsWith("有效期至"));
	}

	@Test
	public void listShowsEachStateAndAValidCouponOpensItsDialog() throws Exception {
		FavorableActivity coupons = openCoupons(logIn("13900000021", "secret1"));
		assertEquals("ALICE2", text(coupons.findViewById(R.id.favorable_num)));
		assertEquals(3, list(coupons).getCount());
		assertEquals("有效期至2099-12-31", row(coupons, 0));
		assertEquals("已使用", row(coupons, 1));
		assertEquals("已过期", row(coupons, 2));

		ListView list = (ListView) coupons.findViewById(R.id.favorable_list);
		list.performItemClick(null, 2, 0);
		// If no dialog has been shown yet, getLatestDialog is null, so both outcomes count as "no
		// coupon dialog".
		assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.fa_endtime) == null);
		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("有效期至2099-12-31", text(dialog.findViewById(R.id.fa_endtime)));
	}

	@Test
	public void ownUnknownAndSecondFriendsCodesAreRefused() throws Exception {
		FavorableActivity coupons = openCoupons(logIn("13900000021", "secret1"));
		assertEquals("验证失败 无法验证自己的优惠码", check(coupons, "ALICE2"));
		assertEquals("验证失败 无效优惠码", check(coupons, "QQ0000"));
		assertEquals("验证失败 好友的优惠码仅限新用户第一次使用", check(coupons, "BOBBY3"));
		assertEquals(3, list(coupons).getCount());
	}

	@Test
	public void withTheSessionExpiredTheListIsEmptyAndACodeIsNotValidated() throws Exception {
		logIn("13900000023", "secret1");
		StubServer.start(Paths.get("src/test/resources/coupons.json"));	// the server no longer knows the app's session
		FavorableActivity coupons = Robolectric.buildActivity(FavorableActivity.class).setup().get();
		waitFor("the coupon list", () -> list(coupons) != null);
		assertEquals(0, list(coupons).getCount());
		// With no session the second line of the result is empty, so the joined result ends in a
		// bare space.
		assertEquals("验证失败 ", check(coupons, "ALICE2"));
	}

	@Test
	public void eachShareButtonHandsTheCodeAndLinkToTheShareIntent() throws Exception {
		FavorableActivity coupons = openCoupons(logIn("13900000022", "secret1"));
		for (int button : new int[] {R.id.weixin, R.id.pengyouquan, R.id.weibo, R.id.qqkongjian}) {
			click(coupons, button);
			Intent chooser = shadowOf(coupons).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			String text = share.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.contains("送你一个优惠码BOBBY3,") && text.endsWith("http://a.app.qq.com/o/simple.jsp?pkgname=com.galvadex.carWash"));
		}
	}

	/** opens the left menu (which saves the user's invitation code) and its coupons entry */
	private static FavorableActivity openCoupons(MainFragmentActivity main) {
		click(main, R.id.showMenu);
		waitFor("the invitation code", () -> RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).getString("vcode", null) != null);
		click(main, R.id.pg_menu_favorable);
		FavorableActivity coupons = next(FavorableActivity.class);
		waitFor("the coupon list", () -> list(coupons) != null);
		return coupons;
	}

	/** types a code into the field and returns the two lines of the result dialog, closing it */
	private static String check(FavorableActivity coupons, String code) {
		type(coupons, R.id.favorable_in, code);
		Dialog[] shown = new Dialog[1];
		// The matching dialog is stored in an array cell so that it can be used after the lambda.
		// Only a dialog that is showing and has a desc_1 view qualifies, which skips result
		// dialogs already closed.
		waitFor("the result of " + code, () -> (shown[0] = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && d.findViewById(R.id.desc_1) != null).findFirst().orElse(null)) != null);
		String result = text(shown[0].findViewById(R.id.desc_1)) + " " + text(shown[0].findViewById(R.id.desc_2));
		// Closing the dialog keeps it from being picked up by the next check.
		shown[0].findViewById(R.id.btn_cancle).performClick();
		return result;
	}

	private static ListAdapter list(FavorableActivity coupons) {
		return ((ListView) coupons.findViewById(R.id.favorable_list)).getAdapter();
	}

	private static String row(FavorableActivity coupons, int position) {
		ListView list = (ListView) coupons.findViewById(R.id.favorable_list);
		// Builds the row afresh from the adapter with no convertView.
		return text(list.getAdapter().getView(position, null, list).findViewById(R.id.fa_endtime));
	}
}
