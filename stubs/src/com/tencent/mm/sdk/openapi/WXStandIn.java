// Stand-in for the WeChat SDK (the IWXAPI behind WXAPIFactory): WeChat is not installed and a payment
// ends unpaid (cancelled) unless a test sets otherwise. The answer comes back the way WeChat sends it:
// the app's <package>.wxapi.WXPayEntryActivity is started with the answer in its extras, which
// handleIntent turns back into a response for the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXStandIn implements IWXAPI {
	/** Lowest WeChat API level with payment; what an installed WeChat reports. */
	public static final int PAY_SUPPORTED_API = 0x22000001;

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static boolean sInstalled;
	private static int sPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** For tests: whether WeChat counts as installed (default false). */
	public static void setInstalled(boolean installed) {
		sInstalled = installed;
	}

	/** For tests: the errCode every payment ends with (default BaseResp.ErrCode.ERR_USER_CANCEL). */
	public static void setPayResult(int errCode) {
		sPayResult = errCode;
	}

	private final Context mContext;

	WXStandIn(Context context) {
		mContext = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return sInstalled;
	}

	@Override
	public int getWXAppSupportAPI() {
		return sInstalled ? PAY_SUPPORTED_API : 0;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// 应用只发支付请求 (PayReq)，回答都是支付结果
		final Intent intent = new Intent();
		intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, sPayResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mContext.startActivity(intent);
			}
		});
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		PayResp resp = new PayResp(); // the only answer sendReq gives
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		handler.onResp(resp);
		return true;
	}
}
