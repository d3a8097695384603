// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay here; every payment ends with
// resultStatus 6001 (cancelled) unless a test sets another status ("9000" paid, "4000" failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String sResultStatus = "6001";

	/** For tests: the resultStatus every payment ends with (default "6001", cancelled). */
	public static void setResultStatus(String resultStatus) {
		sResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/** Answers like the SDK: resultStatus={..};memo={..};result={..}, the order string echoed on success. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = sResultStatus;
		String memo;
		if ("9000".equals(status)) {
			memo = "处理成功";
		} else if ("6001".equals(status)) {
			memo = "用户中途取消";
		} else {
			memo = "订单支付失败";
		}
		return "resultStatus={" + status + "};memo={" + memo + "};result={"
				+ ("9000".equals(status) ? orderInfo : "") + "}";
	}
}
