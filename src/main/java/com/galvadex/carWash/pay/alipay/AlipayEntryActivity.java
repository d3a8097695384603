/*
 * Shows the result of an Alipay payment for the selected meal and lets the user act on it. jump2me
 * starts the screen with a result code; onCreate reads that code before building the
 * AlipayController and views, so initView can choose the result and action texts. Tapping the
 * action either closes the screen and opens the code screen after success, or re-submits the
 * shared Constants.mPayInfo through the controller. The controller's callback then rewrites
 * mResultCode and both texts. onDestroy clears mPayInfo and releases the controller.
 */
package com.galvadex.carWash.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class AlipayEntryActivity extends BaseActivity
{
    private static final String TAG = "AlipayEntryActivity";
    
    private static final String EXTRA_PAY_RESULT = "extra_pay_result";
    
    public static final int PAY_RESULT_CODE_SUCCEED = 1;
    
    public static final int PAY_RESULT_CODE_CANCEL = 2;
    
    public static final int PAY_RESULT_CODE_FAILED = 3;
    
    private ImageView mLeft;
    
    private TextView mTitle;
    
    private LinearLayout mOrderAction;
    
    private TextView mOrderActionText;
    
    private TextView mOrderResult;
    
    private TextView mOrderPrice;
    
    private TextView mOrderInfo;
    
    /**
     * -2 matches none of the three codes, so neither initView nor the action click reacts until a
     * real code arrives.
     */
    private int mResultCode = -2;
    
    private AlipayController mAlipayController;
    
    public static void jump2me(Context context, int payResult)
    {
        Intent intent = new Intent();
        intent.setClass(context, AlipayEntryActivity.class);
        intent.putExtra(EXTRA_PAY_RESULT, payResult);
        context.startActivity(intent);
        // Only an Activity can override its transition; from any other Context the screen opens
        // with the default animation.
        if (context instanceof Activity)
        {
            ((Activity) context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }
    
    private void getSessionInfo()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra gives 0, which, like -2, leaves the layout's own texts and makes the
            // action button do nothing.
            mResultCode = intent.getIntExtra(EXTRA_PAY_RESULT, 0);
        }
    }
    
    /**
     * <br>功能简述: 支付回调类
     */
    private class onPayCallBack implements AlipayController.onActionBack
    {
        
        @Override
        public void onSucceed()
        {
            mResultCode = PAY_RESULT_CODE_SUCCEED;
            mOrderResult.setText(R.string.pg_order_result_succeed);
            mOrderActionText.setText(R.string.pg_order_action_go_code);
        }
        
        @Override
        public void onFailed()
        {
            // A plain failure is shown as a cancellation, not as an error.
            mResultCode = PAY_RESULT_CODE_CANCEL;
            mOrderResult.setText(R.string.pg_order_result_cancel);
            mOrderActionText.setText(R.string.pg_order_action_repay);
        }
        
        @Override
        public void onErr(String errMsg)
        {
            mResultCode = PAY_RESULT_CODE_FAILED;
            mOrderResult.setText(R.string.pg_order_result_failed);
            mOrderActionText.setText(R.string.pg_order_action_repay);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay_result);
        // Must run before initView, which branches on mResultCode.
        getSessionInfo();
        mAlipayController = new AlipayController(this, new onPayCallBack());
        initView(this);
    }
    
    /**
     * release resource
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the shared order data means a later instance finds it empty and cannot
        // re-submit this order.
        Constants.mPayInfo = null;
        if (mAlipayController != null)
        {
            mAlipayController.release();
            mAlipayController = null;
        }
    }
    
    private void initView(Context context)
    {
        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.right).setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_order_title);
        
        mOrderPrice = (TextView) findViewById(R.id.pg_order_price);
        mOrderInfo = (TextView) findViewById(R.id.pg_order_info);
        
        mOrderResult = (TextView) findViewById(R.id.pg_order_pay_result);
        mOrderAction = (LinearLayout) findViewById(R.id.pg_order_action);
        mOrderActionText = (TextView) findViewById(R.id.pg_order_action_text);
        
        MealEntity meal = MealFactory.getInstance().getSelectedMeal();
        if (meal != null)
        {
            // The meal name goes into the price view and its description into the info view.
            mOrderPrice.setText(meal.getName());
            mOrderInfo.setText(meal.getDesc());
        }
        
        Log.d(TAG, "设置成功标准");
        
        // Example: jump2me(ctx, 3) leads here to the failed text with a repay action.
        if (mResultCode == PAY_RESULT_CODE_SUCCEED)
        {
            mOrderResult.setText(R.string.pg_order_result_succeed);
            mOrderActionText.setText(R.string.pg_order_action_go_code);
        }
        else if (mResultCode == PAY_RESULT_CODE_CANCEL)
        {
            mOrderResult.setText(R.string.pg_order_result_cancel);
            mOrderActionText.setText(R.string.pg_order_action_repay);
        }
        else if (mResultCode == PAY_RESULT_CODE_FAILED)
        {
            mOrderResult.setText(R.string.pg_order_result_failed);
            mOrderActionText.setText(R.string.pg_order_action_repay);
        }
        
        mOrderAction.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (mResultCode == PAY_RESULT_CODE_SUCCEED)
                {
                    // The code screen is started with the application context after this activity
                    // has been asked to finish.
                    finish();
                    MainFragmentActivity.showCodeFragment(getApplicationContext());
                }
                else if (mResultCode == PAY_RESULT_CODE_CANCEL || mResultCode == PAY_RESULT_CODE_FAILED)
                {
                    // Retry only when order data is still present and the controller has not been
                    // released.
                    if (!TextUtils.isEmpty(Constants.mPayInfo) && mAlipayController != null)
                    {
                        mAlipayController.pay(Constants.mPayInfo);
                    }
                }
            }
        });
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent; the result code itself is read only in
        // onCreate.
        setIntent(intent);
    }
    
}
