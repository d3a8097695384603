/*
 * Receives the WeChat payment result and shows it next to the selected meal. onCreate hands the
 * intent to the SDK before the views exist, so a result delivered then is only stored in
 * mResultCode and rendered later by initView. A result that arrives once the views exist, through
 * onNewIntent, updates them directly. The action button either opens the code screen after success
 * or resends the shared Constants.mCurPayReq after a cancel or failure, and leaving the screen
 * clears that shared request.
 */
package com.galvadex.carWash.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.ui.fragments.factory.MealFactory;
import com.galvadex.carWash.ui.fragments.net.entity.MealEntity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 回调Activity，这个类的包结构， 类名称是固定的
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    /**
     * Defaults to cancel, so if no pay response arrives the screen shows the cancelled text and
     * offers to pay again.
     */
    private int mResultCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    private LinearLayout mOrderAction;
    private TextView mOrderPrice;
    private TextView mOrderInfo;
    private TextView mOrderResult;
    private TextView mOrderActionText;
    private TextView mTitle;
    private ImageView mLeft;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.wx_pay_result);
    	
    	// The intent is handled before initView, so any pay result it carries is already in
    	// mResultCode when the views are filled.
    	api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);

        initView(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空当前的微信支付请求
        Constants.mCurPayReq = null;
    }

    private void initView(final Context context) {
        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        View right = findViewById(R.id.right);
        right.setVisibility(View.VISIBLE);

        mTitle = (TextView)findViewById(R.id.label);
        mTitle.setText(R.string.pg_order_title);

        mOrderPrice = (TextView)findViewById(R.id.pg_order_price);
        mOrderInfo = (TextView)findViewById(R.id.pg_order_info);
        mOrderResult = (TextView)findViewById(R.id.pg_order_pay_result);
        mOrderAction = (LinearLayout) findViewById(R.id.pg_order_action);
        mOrderActionText = (TextView)findViewById(R.id.pg_order_action_text);
        // The meal name goes into the price view and the description into the info view; with no
        // selected meal, both views keep their layout text.
        MealEntity mealEntity = MealFactory.getInstance().getSelectedMeal();
        if(mealEntity != null) {
            mOrderPrice.setText(mealEntity.getName());
            mOrderInfo.setText(mealEntity.getDesc());
        }
        Log.d(TAG, "设置成功标准");
        // A code other than ok, cancel or comm error leaves the result and action texts as the
        // layout sets them.
        if(mResultCode == BaseResp.ErrCode.ERR_OK) {
            mOrderResult.setText(R.string.pg_order_result_succeed);
            mOrderActionText.setText(R.string.pg_order_action_go_code);
        } else if(mResultCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mOrderResult.setText(R.string.pg_order_result_cancel);
            mOrderActionText.setText(R.string.pg_order_action_repay);
        } else if(mResultCode == BaseResp.ErrCode.ERR_COMM) {
            mOrderResult.setText(R.string.pg_order_result_failed);
            mOrderActionText.setText(R.string.pg_order_action_repay);
        }
        mOrderAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success closes this screen and opens the code fragment; cancel or comm error
                // retries with the stored request.
                if(mResultCode == BaseResp.ErrCode.ERR_OK) {
                    finish();
                    MainFragmentActivity.showCodeFragment(getApplicationContext());
                } else if(mResultCode == BaseResp.ErrCode.ERR_USER_CANCEL || mResultCode == BaseResp.ErrCode.ERR_COMM) {
                    // If the shared request was never set or has already been cleared, the retry
                    // tap does nothing.
                    if(Constants.mCurPayReq != null) {
                        PayReq req = Constants.mCurPayReq;
                        api.sendReq(req);
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback before the SDK handles it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Only type 5 changes state; any other response is logged and ignored, and mResultCode
        // stays as it was.
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode + "type = " + resp.getType());
        // 5: pay response
        if(resp.getType() == 5) {
            // The code is stored even when the views are missing, so a later initView can still
            // read it.
            mResultCode = resp.errCode;
            // views not created yet; initView shows the result
            if(mOrderResult == null) {
                return;
            }
            // Uses the same three-way mapping as initView; an unlisted code leaves the current
            // texts unchanged.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Log.d(TAG, "onPayFinish, errCode = "+resp.errCode+"支付成功");
                mOrderResult.setText(R.string.pg_order_result_succeed);
                mOrderActionText.setText(R.string.pg_order_action_go_code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.d(TAG, "onPayFinish, errCode = "+resp.errCode+"支付取消");
                mOrderResult.setText(R.string.pg_order_result_cancel);
                mOrderActionText.setText(R.string.pg_order_action_repay);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                Log.d(TAG, "onPayFinish, errCode = "+resp.errCode+"支付失败");
                mOrderResult.setText(R.string.pg_order_result_failed);
                mOrderActionText.setText(R.string.pg_order_action_repay);
            }
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent pause and resume calls are paired across these two lifecycle methods for
        // usage statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
