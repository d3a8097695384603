/*
 * Walks the meal list's payment paths end to end against StubServer. The server is restarted
 * before each test, and order requests are counted by their query parameters. The Alipay and
 * WeChat SDK classes are steered through static setters, which the @After hook sets back. Paying
 * without login opens the login screen, and a cancelled or failed payment shows on the result
 * screen; paying again reuses the same order. A successful payment offers the code tab, which the
 * main screen shows once it is resumed, and the WeChat PayActivity is checked on its own.
 */
package com.galvadex.carWash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.galvadex.carWash.bill.BuyRecordActivity;
import com.galvadex.carWash.pay.alipay.AlipayEntryActivity;
import com.galvadex.carWash.ui.fragments.CodeFragment;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.galvadex.carWash.wxapi.PayActivity;
import com.galvadex.carWash.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

public class PaymentTest extends AppTestBase {

	@Before
	public void freshServer() throws Exception {
		StubServer.start();
	}

	@After
	public void putStandInsBack() {
		// Defaults that the tests rely on: Alipay answers 6001, which the cancel test expects with
		// no setter call, WeChat counts as not installed, and it answers user-cancel.
		PayTask.setResultStatus("6001");
		WXStandIn.setInstalled(false);
		WXStandIn.setPayResult(BaseResp.ErrCode.ERR_USER_CANCEL);
	}

	@Test
	public void mealsShowTheirPayOptionsOnTapAndPayingWithoutLoginOpensLogin() {
		// No login here: the meal list shows without one, and a pay button then opens
		// LoginActivity.
		ListView meals = mealTab(Robolectric.buildActivity(MainFragmentActivity.class).setup().get());
		assertEquals("9.9元/次", text(row(meals, 0), R.id.pg_meal_item_price));
		assertEquals("249元/年", text(row(meals, 1), R.id.pg_meal_item_price));
		assertEquals("免费洗车", text(row(meals, 2), R.id.pg_meal_item_price));
		// Pay options stay GONE until the row is tapped, and a second tap on the same row hides
		// them again.
		assertEquals(View.GONE, row(meals, 0).findViewById(R.id.pg_meal_item_pay).getVisibility());

		tap(meals, 0);
		assertEquals(View.VISIBLE, row(meals, 0).findViewById(R.id.pg_meal_item_pay).getVisibility());
		tap(meals, 0);
		assertEquals(View.GONE, row(meals, 0).findViewById(R.id.pg_meal_item_pay).getVisibility());

		tap(meals, 1);
		pay(meals, 1, R.id.pg_meal_item_pay_zfb);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		pay(meals, 1, R.id.pg_meal_item_pay_wx);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The bare "platform" text matches every order request, so zero means neither button
		// reached the order endpoint.
		assertEquals(0, orders("platform"));
	}

	@Test
	public void alipayCancelIsShownAndTheOrderStaysUnpaidInBuyRecords() throws Exception {
		registerOnServer("13800138100", "secret1");
		ListView meals = mealTab(logIn("13800138100", "secret1"));
		tap(meals, 1);
		pay(meals, 1, R.id.pg_meal_item_pay_zfb);

		AlipayEntryActivity result = next(AlipayEntryActivity.class);
		assertEquals(string(R.string.pg_order_result_cancel), text(result, R.id.pg_order_pay_result));
		assertEquals(string(R.string.pg_order_action_repay), text(result, R.id.pg_order_action_text));
		assertEquals("249元/年", text(result, R.id.pg_order_price));
		// platform=1 marks Alipay and productid=2 the yearly meal in row 1; rows map to product
		// ids as position + 1, so row 2 gives productid=3 below.
		assertEquals(1, orders("platform=1&productid=2"));

		BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
		ListView list = (ListView) records.findViewById(android.R.id.list);
		// The list adapter is wrapped because of its header; the wrapped adapter's count is the
		// number of records.
		waitFor("the buy record", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		assertTrue(StubServer.payLastOrder("13800138100") != null);	// it was still unpaid
	}

	@Test
	public void alipayFailurePaysAgainWithTheSameOrderAndLeadsToTheCodeTab() throws Exception {
		PayTask.setResultStatus("4000");
		registerOnServer("13800138101", "secret1");
		MainFragmentActivity main = logIn("13800138101", "secret1");
		ListView meals = mealTab(main);
		tap(meals, 0);
		pay(meals, 0, R.id.pg_meal_item_pay_zfb);

		AlipayEntryActivity result = next(AlipayEntryActivity.class);
		assertEquals(string(R.string.pg_order_result_failed), text(result, R.id.pg_order_pay_result));
		assertEquals(string(R.string.pg_order_action_repay), text(result, R.id.pg_order_action_text));
		// The signed order string from the first attempt; the repayment must send exactly this
		// string, which the AlipayController log echoes back.
		String order = com.galvadex.carWash.pay.alipay.Constants.mPayInfo;
		assertTrue(order.contains("&sign_type=\"RSA\""));

		PayTask.setResultStatus("9000");	// the stand-in then echoes the order it was given
		click(result, R.id.pg_order_action);
		waitFor("paying again", () -> string(R.string.pg_order_result_succeed).equals(text(result, R.id.pg_order_pay_result)));
		assertTrue(ShadowLog.getLogsForTag("AlipayController").stream().anyMatch(l -> l.msg.endsWith("result={" + order + "}")));
		assertEquals(string(R.string.pg_order_action_go_code), text(result, R.id.pg_order_action_text));
		// Still one order request in total: paying again reused the first order instead of asking
		// for a new one.
		assertEquals(1, orders("platform=1"));

		click(result, R.id.pg_order_action);
		assertTrue(result.isFinishing());
		// Finishing the result screen leads back to the main screen, which must show the code tab
		// once it is resumed.
		assertCodeTabShown(main);
	}

	@Test
	public void wechatMissingIsToldAndNoOrderIsMade() throws Exception {
		registerOnServer("13800138102", "secret1");
		ListView meals = mealTab(logIn("13800138102", "secret1"));
		tap(meals, 0);
		pay(meals, 0, R.id.pg_meal_item_pay_wx);
		// With WeChat missing there is only a toast: no order request and no activity started.
		waitForToast("未安装微信或版本过低,请升级后再试...");
		assertEquals(0, orders("platform"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wechatAnswerIsShownPaysAgainAndLeadsToTheCodeTab() throws Exception {
		WXStandIn.setInstalled(true);
		WXStandIn.setPayResult(BaseResp.ErrCode.ERR_COMM);
		registerOnServer("13800138103", "secret1");
		MainFragmentActivity main = logIn("13800138103", "secret1");
		ListView meals = mealTab(main);
		tap(meals, 2);
		pay(meals, 2, R.id.pg_meal_item_pay_wx);

		// The result screen is built from the intent that the WeChat SDK class started; newIntent
		// below delivers the second answer to this same screen.
		ActivityController<WXPayEntryActivity> screen = Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup();
		WXPayEntryActivity result = screen.get();
		// platform=2 marks WeChat, and productid=3 the free-wash meal in row 2.
		assertEquals(1, orders("platform=2&productid=3"));
		assertEquals(string(R.string.pg_order_result_failed), text(result, R.id.pg_order_pay_result));
		assertEquals("免费洗车", text(result, R.id.pg_order_price));

		WXStandIn.setPayResult(BaseResp.ErrCode.ERR_OK);
		click(result, R.id.pg_order_action);
		screen.newIntent(nextStarted());
		assertEquals(string(R.string.pg_order_result_succeed), text(result, R.id.pg_order_pay_result));
		assertEquals(string(R.string.pg_order_action_go_code), text(result, R.id.pg_order_action_text));
		assertEquals(1, orders("platform=2"));

		click(result, R.id.pg_order_action);
		assertTrue(result.isFinishing());
		assertCodeTabShown(main);
	}

	@Test
	public void payActivityChecksSupportOrdersAndShowsTheAnswer() throws Exception {
		registerOnServer("13800138104", "secret1");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, open).setup().get();
		click(pay, R.id.check_pay_btn);
		// The check button reports whether WeChat payment is supported, toasting "false" or
		// "true".
		waitForToast("false");

		WXStandIn.setInstalled(true);
		click(pay, R.id.check_pay_btn);
		waitForToast("true");
		click(pay, R.id.appay_btn);
		waitForToast("正常调起支付");
		assertEquals(1, orders("platform=2"));

		Intent answer = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Delivering the answer intent to PayActivity makes it show the result; the pay result is
		// still the ERR_USER_CANCEL default, hence the cancel message.
		Robolectric.buildActivity(PayActivity.class, new Intent(answer).setClass(RuntimeEnvironment.getApplication(), PayActivity.class)).setup();
		waitForToast(string(R.string.wx_errcode_cancel));
	}

	/** the main screen, back in front, shows the code tab */
	private static void assertCodeTabShown(MainFragmentActivity main) {
		// Resuming makes the main screen apply the pending request to show the code tab.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(CodeFragment.class.getName()).isVisible());
	}

	/** the main screen's meal tab */
	private static ListView mealTab(MainFragmentActivity main) {
		click(main, R.id.pg_content_menu_meal);
		return (ListView) main.findViewById(R.id.meal_list);
	}

	private static View row(ListView meals, int position) {
		// ListView only has children for visible rows, so the position is shifted by the first
		// visible position; a row that is off screen gives null.
		return meals.getChildAt(position - meals.getFirstVisiblePosition());
	}

	private static void tap(ListView meals, int position) {
		meals.performItemClick(row(meals, position), position, 0);
		idle();
	}

	private static void pay(ListView meals, int position, int way) {
		row(meals, position).findViewById(way).performClick();
		idle();
	}

	/** how many order requests with the given parameters reached the server */
	private static int orders(String params) {
		// Counts request strings that contain both the order path and the given text.
		return (int) StubServer.requests().stream().filter(r -> r.contains("/pay/getorder") && r.contains(params)).count();
	}
}
