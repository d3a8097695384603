/*
 * Test screen that fetches a WeChat order from the server, launches WeChat payment with it, and
 * shows WeChat callbacks as toasts. onCreate registers the app id and gives the launching intent
 * to the SDK, which calls back onReq or onResp. The pay button runs getWxOrderInfo, which queues a
 * WxOrderReqWrapper request; on a successful reply it copies the returned order fields into a
 * PayReq and sends it to WeChat. The second button only reports whether the installed WeChat is
 * new enough to support payment.
 */
package com.galvadex.carWash.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.galvadex.carWash.R;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.ui.fragments.net.WxOrderReqWrapper;
import com.galvadex.carWash.util.UiHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Activity 方式的本地回调测试
 */
public class PayActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String Tag = "PayActivity";

    private IWXAPI api;

    /**
     * Works from any context; the slide animation is applied only when the context is an Activity,
     * because overridePendingTransition exists only there.
     */
    public static void jump2me(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
        if(context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay);

        // Creates the SDK handle with signature checking off, registers the app id, then lets the
        // SDK parse the launching intent and dispatch any WeChat callback to this screen.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        api.registerApp(Constants.APP_ID);
        api.handleIntent(getIntent(), this);

        Button appayBtn = (Button) findViewById(R.id.appay_btn);
        appayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWxOrderInfo(PayActivity.this);
            }

        });

        Button checkPayBtn = (Button) findViewById(R.id.check_pay_btn);
        checkPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 570425345: lowest WeChat API level that supports payment
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                Toast.makeText(PayActivity.this, String.valueOf(isPaySupported), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The openid toast is shown for every response type, before any type-specific handling.
        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
        // 1: send-auth response
        if(resp.getType() == 1) {
            // The cast to SendAuth.Resp is valid only because the type check above passed.
            Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }

        int result = 0;

        // Maps the code to a string resource id: ok gives the success text, cancel and denied get
        // their own texts, and any other code falls to the unknown text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.wx_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.wx_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.wx_errcode_deny;
                break;
            default:
                result = R.string.wx_errcode_unknown;
                break;
        }

        // makeText with an int treats it as a string resource id, which is why result holds an
        // R.string value.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /**
     * 调起微信支付
     */
    private void getWxOrderInfo(final Context context) {
        final int ERR_TYPE_GET_ORDER = 1;
        // ErrListener stores the error type it is given but only calls the base error handling, so
        // every failure is handled the same way.
        class ErrListener extends CalListenerError {
            private int errType;
            public ErrListener(final int errType) {
                this.errType = errType;
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }

        // The success listener checks the transport code first and the server ret second; payment
        // starts only when both are success values, and each failure level shows its own toast.
        WxOrderReqWrapper req = new WxOrderReqWrapper(context,
            new CalListener() {
                @Override
                public void onResponse(int code, String msg, int ret, JSONObject obj) {
                    if(code == RespCode.SUCCESS) {
                        if(ret == RespCode.RET_SUCCESS) {
                            Log.d(Tag, "object = " + (obj == null ? "null" : obj.toString()));
                            // The order comes from getVar, not from obj, which is only logged; a
                            // null order ends the flow with a log line and no toast.
                            WxOrderReqWrapper.WxOrderResponse payInfo = getVar(RespCode.SUCCESS);
                            Log.d(Tag, "payInfo = " + payInfo);
                            if(payInfo != null) {
                                // Every field WeChat needs to open payment is copied unchanged
                                // from the server reply, including the server-made sign.
                                PayReq req = new PayReq();
                                req.appId = payInfo.getAppid();
                                req.partnerId = payInfo.getPartnerid();
                                req.prepayId = payInfo.getPrepayid();
                                req.nonceStr = payInfo.getNoncestr();
                                req.timeStamp = payInfo.getTimestamp();
                                req.packageValue = payInfo.getmPackage();
                                req.sign = payInfo.getSign();
                                req.extData = "app data"; // optional
                                Toast.makeText(PayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                                Log.d(Tag, "api.sendReq start");
                                // sendReq only reports whether the request was handed to WeChat;
                                // the payment outcome arrives later as a separate callback.
                                boolean retsult = api.sendReq(req);
                                Log.d(Tag, "api.sendReq end retsult = " + retsult);
                            }
                        } else {
                            UiHelper.showToast(context, "请求错误，请退出重试！");
                        }
                    } else {
                        UiHelper.showToast(context, "请检查当前的网络环境");
                    }
                }
            },
            new ErrListener(ERR_TYPE_GET_ORDER)
        );

        // setReq is called before add2Queue so the queued request carries its arguments.
        req.setReq("1", 1);
        req.add2Queue();
    }
}
