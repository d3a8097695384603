/*
 * Drives the bills screens end to end against a stub server loaded from bills.json before every
 * test, logging in through the shared base class and opening buy or wash records. Rows are read
 * through the list's wrapped adapter. Paging is triggered by selecting the last adapter position,
 * and refreshing by a synthetic downward drag. Replies are handled asynchronously, so each step
 * waits on a condition rather than asserting at once. Traffic is checked by pulling the p
 * parameter for one path out of the stub's request log, and failed requests by counting log
 * entries under one tag. Stopping and resuming the stub simulates a lost connection partway
 * through a test.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.galvadex.carWash.bill.BillInfoActivity;
import com.galvadex.carWash.bill.BuyRecordActivity;
import com.galvadex.carWash.bill.ExpenseRecordActivity;
import com.galvadex.carWash.net.volley.VolleyRequestQueue;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.lanretra.LanreTra;
import com.lanretra.LoadProgress;
import com.lanretra.widget.ListFooterLoadView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** Bills: buy records and wash records, paged by Constants.PAGE_SIZE, from the left menu's bills entry. */
public class BillsTest extends AppTestBase {

	/** 13900000011: 25 wash records and 12 orders; 13900000012: none */
	@Before
	public void seedBills() throws Exception {
		// Runs before every test, so each test reads the fixture again from bills.json.
		StubServer.start(Paths.get("src/test/resources/bills.json"));
	}

	@Test
	public void buyRecordsFromTheLeftMenuComeNewestFirstInPagesUntilNoMore() throws Exception {
		MainFragmentActivity main = logIn("13900000011", "secret1");
		click(main, R.id.showMenu);
		click(main, R.id.pg_menu_bill);
		BillInfoActivity bills = next(BillInfoActivity.class);
		click(bills, R.id.pg_bill_buy_record);
		BuyRecordActivity buy = next(BuyRecordActivity.class);
		LanreTra list = buy.findViewById(android.R.id.list);
		// The reply is handled on the main thread later, so the row count is polled instead of
		// asserted at once.
		waitFor("the first page", () -> rows(list) == 10);
		assertEquals(View.GONE, buy.findViewById(com.lanretra.R.id.progress).getVisibility());
		// Newest first: the top row is dated 05-12 and the next 05-11, so the twelfth row (index
		// 11) lands on 05-01.
		assertOrder(list, 0, R.drawable.pg_meal_pay_wx, "249元", "2016-05-12 09:30:00");
		assertOrder(list, 1, R.drawable.pg_meal_pay_zfb, "9.9元", "2016-05-11 09:30:00");
		scrollToEnd(list);
		waitFor("the second page", () -> rows(list) == 12);
		assertOrder(list, 11, R.drawable.pg_meal_pay_zfb, "9.9元", "2016-05-01 09:30:00");
		scrollToEnd(list);
		// Status 2 is the footer's "no more" state; the next line shows its no-more view.
		waitFor("no more", () -> footer(list).getStatus() == 2);
		assertEquals(View.VISIBLE, footer(list).findViewById(com.lanretra.R.id.list_footer_no_more).getVisibility());
		assertEquals(List.of(1, 2, 3), pages("/pay/userorder"));
	}

	@Test
	public void washRecordsPageByScrollingAndTheFooterSaysNoMoreOnlyOnAnEmptyPage() throws Exception {
		logIn("13900000011", "secret1");
		ExpenseRecordActivity wash = openRecords(R.id.pg_bill_expense_record, ExpenseRecordActivity.class);
		LanreTra list = wash.findViewById(android.R.id.list);
		waitFor("the first page", () -> rows(list) == 10);
		View first = row(list, 0);
		assertEquals("企鹅洗车 王府井店", text(first, R.id.pg_bill_expense_record_item_add));
		assertEquals("2016-06-25 10:00:00", text(first, R.id.pg_bill_expense_record_item_time));
		assertEquals("企鹅洗车 西单店", text(row(list, 1), R.id.pg_bill_expense_record_item_add));
		// The map image loads asynchronously, and its request appears in the stub's log as "GET
		// host path ".
		waitFor("the branch's map", () -> ((ImageView) first.findViewById(R.id.pg_bill_expense_record_item_map)).getDrawable() != null);
		assertTrue(StubServer.requests().contains("GET cdn.carwash.example /local/1.png "));

		scrollToEnd(list);
		waitFor("the second page", () -> rows(list) == 20);
		// After a full page the footer stays at 0, not "no more", even though more rows are still
		// to come.
		assertEquals(0, footer(list).getStatus());
		scrollToEnd(list);
		waitFor("the short third page", () -> rows(list) == 25);
		assertEquals("2016-06-01 10:00:00", text(row(list, 24), R.id.pg_bill_expense_record_item_time));
		scrollToEnd(list);
		waitFor("no more", () -> footer(list).getStatus() == 2);
		assertEquals(List.of(1, 2, 3, 4), pages("/wash/washrecord"));

		// a tap on "no more" asks for the page after the 25 rows again
		footer(list).performClick();
		// The tap sets the footer to loading (1) at once; the empty reply for page 4 brings it
		// back to 2 without adding rows.
		assertEquals(1, footer(list).getStatus());
		waitFor("no more again", () -> footer(list).getStatus() == 2);
		assertEquals(List.of(1, 2, 3, 4, 4), pages("/wash/washrecord"));
		assertEquals(25, rows(list));
	}

	@Test
	public void pullingDownReloadsPageOneAndClosesTheHeaderWhenTheReplyIsHandled() throws Exception {
		logIn("13900000011", "secret1");
		BuyRecordActivity buy = openRecords(R.id.pg_bill_buy_record, BuyRecordActivity.class);
		LanreTra list = buy.findViewById(android.R.id.list);
		waitFor("the first page", () -> rows(list) == 10);
		scrollToEnd(list);
		waitFor("the second page", () -> rows(list) == 12);
		View waitHint = buy.findViewById(com.lanretra.R.id.list_header_hint_wait);
		// The header is the grandparent of the wait hint; its top padding of minus the hint height
		// keeps it hidden above the list.
		View header = (View) waitHint.getParent().getParent();
		int hintHeight = buy.getResources().getDimensionPixelSize(R.dimen.list_hintview_height);
		assertEquals(-hintHeight, header.getPaddingTop());
		pull(list);
		// the header stays open, refreshing, until the reply is handled on the main thread
		assertEquals(View.VISIBLE, waitHint.getVisibility());
		assertEquals(0, header.getPaddingTop());

		waitFor("page 1 again", () -> rows(list) == 10);
		assertEquals(-hintHeight, header.getPaddingTop());
		assertEquals(View.GONE, waitHint.getVisibility());
		assertEquals(List.of(1, 2, 1), pages("/pay/userorder"));
	}

	@Test
	public void withTheServerStoppedTheLoadViewAndTheFooterOfferReloading() throws Exception {
		logIn("13900000011", "secret1");
		waitFor("the main screen's answers", () -> unanswered() == 0);	// else its failures count among the records'
		StubServer.stop();
		ExpenseRecordActivity wash = openRecords(R.id.pg_bill_expense_record, ExpenseRecordActivity.class);
		LanreTra list = wash.findViewById(android.R.id.list);
		LoadProgress progress = wash.findViewById(com.lanretra.R.id.progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(string(com.lanretra.R.string.a_progress_loading), info(progress));
		// One failure is logged for the stopped server; the ten idle seconds let the delayed
		// update show the reload prompt.
		waitFor("the request to fail", () -> failures() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("暂无数据，点击重新加载", info(progress));

		StubServer.resume();
		progress.performClick();
		assertEquals(string(com.lanretra.R.string.a_progress_loading), info(progress));
		waitFor("the first page", () -> rows(list) == 10);
		assertEquals(View.GONE, progress.getVisibility());

		StubServer.stop();
		scrollToEnd(list);
		// Scrolling to the end sets the footer to loading (1) before the failure arrives.
		assertEquals(1, footer(list).getStatus());
		waitFor("the request to fail", () -> failures() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, footer(list).findViewById(com.lanretra.R.id.list_footer_failed).getVisibility());

		StubServer.resume();
		// Tapping the failed footer asks for page 2 again, now with the server running.
		footer(list).performClick();
		waitFor("the second page", () -> rows(list) == 20);
		assertEquals(0, footer(list).getStatus());

		// a pull that gets no reply closes its header and keeps the rows; the next pull reloads page 1
		StubServer.stop();
		pull(list);
		waitFor("the request to fail", () -> failures() == 3);
		View waitHint = wash.findViewById(com.lanretra.R.id.list_header_hint_wait);
		assertEquals(View.GONE, waitHint.getVisibility());
		assertEquals(20, rows(list));
		StubServer.resume();
		pull(list);
		waitFor("page 1 again", () -> rows(list) == 10);
		assertEquals(View.GONE, waitHint.getVisibility());
		// The request log holds only the requests that reached the running stub, so the three
		// failed ones add no entries.
		assertEquals(List.of(1, 2, 1), pages("/wash/washrecord"));
	}

	@Test
	public void aPullEndsOnAFailureAndOnAReplyWithNoOrdersEmptiesTheList() throws Exception {
		logIn("13900000011", "secret1");
		BuyRecordActivity buy = openRecords(R.id.pg_bill_buy_record, BuyRecordActivity.class);
		LanreTra list = buy.findViewById(android.R.id.list);
		View waitHint = buy.findViewById(com.lanretra.R.id.list_header_hint_wait);
		waitFor("the first page", () -> rows(list) == 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));	// the pulls come a while later
		StubServer.stop();
		pull(list);
		waitFor("the request to fail", () -> failures() == 1);
		assertEquals(View.GONE, waitHint.getVisibility());

		// the server back with the user's orders gone and no session: a failed reply, then, logged in again, none
		serve(Paths.get("src/test/resources/bills.json"), data -> data.getAsJsonArray("users").get(0).getAsJsonObject().remove("orders"));
		pull(list);
		waitFor("the header to close", () -> waitHint.getVisibility() == View.GONE);
		assertEquals(10, rows(list));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_phone, "13900000011");
		type(login, R.id.edit_pwd, "secret1");
		click(login, R.id.btn_login);
		next(MainFragmentActivity.class);
		pull(list);
		waitFor("no rows", () -> rows(list) == 0);
		assertEquals(View.GONE, waitHint.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("暂无数据，点击重新加载", info(buy.findViewById(com.lanretra.R.id.progress)));
	}

	@Test
	public void withNoOrdersTheLoadViewIsTheEmptyViewAndReloadsPageOne() throws Exception {
		logIn("13900000012", "secret1");
		BuyRecordActivity buy = openRecords(R.id.pg_bill_buy_record, BuyRecordActivity.class);
		LanreTra list = buy.findViewById(android.R.id.list);
		LoadProgress progress = buy.findViewById(com.lanretra.R.id.progress);
		waitFor("page 1 asked", () -> pages("/pay/userorder").size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("暂无数据，点击重新加载", info(progress));

		progress.performClick();
		waitFor("page 1 asked again", () -> pages("/pay/userorder").size() == 2);
		assertEquals(List.of(1, 1), pages("/pay/userorder"));
		assertEquals(0, rows(list));
	}

	// ---------------- helpers ----------------

	/** opens the bills screen as the left menu does and taps one of its entries */
	private static <T extends Activity> T openRecords(int entry, Class<T> screen) {
		// Builds the bills screen directly instead of going through the main screen and menu.
		BillInfoActivity bills = Robolectric.buildActivity(BillInfoActivity.class).setup().get();
		click(bills, entry);
		return next(screen);
	}

	private static void assertOrder(LanreTra list, int position, int icon, String money, String time) {
		View row = row(list, position);
		// The pay-type icon is identified by the resource id its background drawable was created
		// from.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.pg_bill_buy_record_item_type)).getBackground()).getCreatedFromResId());
		assertEquals(money, text(row, R.id.pg_bill_buy_record_item_price));
		assertEquals(time, text(row, R.id.pg_bill_buy_record_item_time));
	}

	private static int rows(LanreTra list) {
		// The wrapped adapter's count leaves out the pull header and the loader footer, so it
		// counts data rows only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(LanreTra list, int position) {
		// A fresh view built with no convertView reflects the adapter's data whether or not the
		// row is on screen.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/** the screen's loader footer, the last of the list's footers */
	private static ListFooterLoadView footer(LanreTra list) {
		// The last position of the outer adapter is the final footer; for 12 rows plus one header
		// and one footer, that is position 13.
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertNotNull(last);
		return (ListFooterLoadView) last;
	}

	private static void scrollToEnd(LanreTra list) {
		// Selecting the last position brings the list to its end, which the list takes as a
		// request for the next page; idle() then runs the main looper.
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
	}

	/** scrolls to the top, then drags down twice the header's height and lets go */
	private static void pull(LanreTra list) {
		// Scrolls up until the first row is the top one and sits fully in view, since the pull
		// starts only from the very top.
		while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
			list.scrollListBy(-200);
		}
		// The drag runs from y 100 to 100 + 2h + 20, so with a 60 px hint the move is 140 px, past
		// twice the header height.
		int y = 100 + 2 * list.getResources().getDimensionPixelSize(R.dimen.list_hintview_height) + 20;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/** the pages (p) asked of the server at this path, in order */
	private static List<Integer> pages(String path) {
		List<Integer> pages = new ArrayList<>();
		// The p= must follow a space or an ampersand, so a name merely ending in p does not match.
		Pattern p = Pattern.compile("[ &]p=(\\d+)");
		for (String request : StubServer.requests()) {
			Matcher m = p.matcher(request);
			// The path is padded with spaces so that it matches only the path field of a request
			// line, not a longer path that contains it.
			if (request.contains(" " + path + " ") && m.find()) pages.add(Integer.valueOf(m.group(1)));
		}
		return pages;
	}

	/** requests that failed, as CalListenerError logs them */
	private static int failures() {
		return ShadowLog.getLogsForTag("CalErrorListener").size();
	}

	/** the app's requests whose answer or failure is not handled yet */
	private static int unanswered() {
		// A one-element array lets the lambda increment a value it cannot reassign.
		int[] count = {0};
		VolleyRequestQueue.getRequestQueue().cancelAll(request -> {
			count[0]++;
			return false;	// counts each, cancels none
		});
		return count[0];
	}

	private static String info(LoadProgress progress) {
		return text(progress, com.lanretra.R.id.loading_info);
	}
}
