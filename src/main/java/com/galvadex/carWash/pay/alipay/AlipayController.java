/*
 * Runs a blocking PayTask on a new thread per pay call and posts the raw result string to a
 * main-looper Handler, where onResult parses resultStatus and memo out of it to pick a callback.
 * Callbacks therefore arrive on the main thread or not at all; after release a later pay still
 * runs but its result reaches no callback.
 */
package com.galvadex.carWash.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付帮助类: pays an order string with the Alipay SDK on a background thread and reports the
 * result on the main thread: 9000 onSucceed, 6001 (user cancelled) onFailed, anything else onErr.
 */
public class AlipayController
{
    private static final String TAG = "AlipayController";
    
    private static final String RESULT_SUCCEED = "9000";
    
    private static final String RESULT_CANCEL = "6001";
    
    private Activity mActivity;
    
    private onActionBack mActionBack;
    
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    
    public AlipayController(Activity activity, onActionBack actionBack)
    {
        mActivity = activity;
        mActionBack = actionBack;
    }
    
    public void pay(final String orderInfo)
    {
        // Copied to a local so a release during the payment does not change the activity the
        // running PayTask was given.
        final Activity activity = mActivity;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // 支付宝 SDK 的 pay 是阻塞调用，不能在主线程
                final String result = new PayTask(activity).pay(orderInfo, true);
                Log.d(TAG, "pay result = " + result);
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onResult(result);
                    }
                });
            }
        }).start();
    }
    
    private void onResult(String result)
    {
        // Null after release; a result posted just before release is removed by
        // removeCallbacksAndMessages, and one posted later stops here.
        if (mActionBack == null)
        {
            return;
        }
        String status = getValue(result, "resultStatus");
        if (RESULT_SUCCEED.equals(status))
        {
            mActionBack.onSucceed();
        }
        else if (RESULT_CANCEL.equals(status))
        {
            mActionBack.onFailed();
        }
        else
        {
            mActionBack.onErr(getValue(result, "memo"));
        }
    }
    
    /**
     * 从 resultStatus={..};memo={..};result={..} 中取出一项
     */
    private static String getValue(String result, String key)
    {
        for (String item : result.split(";"))
        {
            if (item.startsWith(key + "={") && item.endsWith("}"))
            {
                // Cuts off key={ and the closing brace, e.g. resultStatus={9000} yields 9000 from
                // index 14; a missing key gives an empty string, so an unknown status goes to
                // onErr.
                return item.substring(key.length() + 2, item.length() - 1);
            }
        }
        return "";
    }
    
    /**
     * Drops the activity and the callback; a payment still running then reports to no one.
     */
    public void release()
    {
        mHandler.removeCallbacksAndMessages(null);
        mActivity = null;
        mActionBack = null;
    }
    
    public interface onActionBack
    {
        void onSucceed();
        
        void onFailed();
        
        void onErr(String err);
    }
}
