/*
 * Resets a forgotten password in two server steps, both started from the layout's click handlers.
 * getCode checks the phone number and posts it to the SMS endpoint. A ret of "1" sends message 0
 * to mHandler, which locks the code button and runs a 90-second countdown by re-posting delayed
 * messages to itself. findPWD (or next) checks the number, the code and both password fields,
 * passes the password through MD5.toMD5 and posts it to the find-password endpoint. On ret "1" a
 * delayed message 3 opens LoginActivity and closes this screen, and onDestroy drops pending
 * messages so neither the countdown nor that jump outlives the activity.
 */
package com.galvadex.carWash.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.ui.widget.ClearedEditText;
import com.galvadex.carWash.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity
{
    private ClearedEditText mPhoneNum;
    private ClearedEditText mAuthCode;
    private ClearedEditText mNewPWD1;
    private ClearedEditText mNewPWD2;
    /**
     * Target of the countdown: mHandler makes it unclickable, rewrites its label once per second,
     * then restores the label and clickability.
     */
    private Button mBtn_getcode;
    /**
     * Created once in initView and shared by the code request and the password request.
     */
    private HttpUtils mUtils;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        initView();
    }

    /**
     * Must run before any handler message arrives, because mHandler reads mBtn_getcode; that holds
     * since messages are only posted after a request started from these views succeeds.
     */
    private void initView()
    {
        mPhoneNum = (ClearedEditText) findViewById(R.id.phoneNum);
        mAuthCode = (ClearedEditText) findViewById(R.id.authCode);
        mNewPWD1 = (ClearedEditText) findViewById(R.id.newPWD1);
        mNewPWD2 = (ClearedEditText) findViewById(R.id.newPWD2);
        mBtn_getcode = (Button) findViewById(R.id.getCode);
        mUtils = new HttpUtils();
    }



    /**
     * Click handler for the get-code button; all checks run before any network call, so an empty
     * or malformed number never reaches the server.
     */
    public void getCode(View v)
    {
        String phoneNum = mPhoneNum.getText().toString().trim();
        // Empty input gets its own tip first; otherwise the number must be 11 digits starting 13x,
        // 15x with x not 4, or 18x, e.g. 13812345678 passes while 15412345678 and 1381234567 fail.
        if (TextUtils.isEmpty(phoneNum))
           showTips("请输入已注册的手机号码");
        else if (!phoneNum.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$"))
           showTips("请输入正确的手机号码");
        else
        {
            RequestParams params = new RequestParams();
            params.addBodyParameter("nosign", "1");
            params.addBodyParameter("mobile", phoneNum);
            params.addBodyParameter("type", "2");

            mUtils.send(HttpRequest.HttpMethod.POST, "https://api.washapp.example/sms/getcode", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo)
                {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(stringResponseInfo.result);
                        String ret = jsonObject.getString("ret");
                        // Only "1" starts the countdown; "2" and every other value just show a
                        // tip, so the button stays usable after a refused request.
                        if (ret.equals("2"))
                            showTips("该手机号码未注册");
                        else if (ret.equals("1"))
                        {
                            mHandler.sendEmptyMessage(0);
                        }
                        else
                            showTips("获取验证码失败，请稍后再试");
                    } catch (JSONException e) {
                        // A body that is not JSON or has no ret only prints a stack trace; no tip
                        // is shown and the countdown does not start.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showTips("网络连接有问题，请检查网络...");
                }
            });
        }

    }

    /**
     * Submit entry, also reached through next; checks run in order and the first failing one shows
     * its tip and stops.
     */
    public void findPWD(View v)
    {
        String phoneNum = mPhoneNum.getText().toString().trim();
        String authCode = mAuthCode.getText().toString().trim();
        // Only the second password is kept in a local because it is the value sent once it equals
        // the first.
        String nPwd2 = mNewPWD2.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum))
            showTips("请输入已注册的手机号码");
        else if (!phoneNum.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$"))
            showTips("请输入正确的手机号码");
        else if (TextUtils.isEmpty(authCode))
            showTips("请输入验证码");
        else if (!TextUtils.isEmpty(mNewPWD1.getText().toString().trim()) && !TextUtils.isEmpty(mNewPWD2.getText().toString().trim()))
        {
            // Both fields are non-empty here; trimmed values are compared, so " abc" and "abc"
            // count as equal.
            if (!nPwd2.equals(mNewPWD1.getText().toString().trim()))//两次输入密码不同
            {
                showTips("两次输入的密码不同，请重新输入");
            }
            else
            {
                // The value returned by MD5.toMD5, not the typed text, goes out as newpsw;
                // LoginActivity treats the login password the same way, so the two must stay in
                // step.
                nPwd2 = MD5.toMD5(nPwd2);
                findPWD(phoneNum, authCode, nPwd2);
            }
        }
        else
            showTips("请输入密码");
    }

    /**
     * Shows a progress dialog, posts number, code and new password, and cancels the dialog first
     * in both callbacks so it closes even when parsing fails.
     */
    private void findPWD(String phoneNum, String authCode, String newPWD)
    {
        showProgressDialog(R.string.pg_common_network_msg_request);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("vcode", authCode);
        params.addBodyParameter("newpsw", newPWD);
        params.addBodyParameter("nosign", "1");

        mUtils.send(HttpRequest.HttpMethod.POST, "https://api.washapp.example/user/findpsw", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo)
            {
                JSONObject jsonObject = null;
                cancelProgressDialog();
                try
                {
                    jsonObject = new JSONObject(stringResponseInfo.result);
                    String ret = jsonObject.getString("ret");
                    if (ret.equals("0"))
                    {}
                    else if (ret.equals("1")) //success
                    {
                        showTips("修改密码成功");
                        // The 2000 ms delay keeps the success tip visible before message 3 opens
                        // LoginActivity and finishes this screen.
                        mHandler.sendEmptyMessageDelayed(3, 2000);
                    }
                    else if (ret.equals("2"))
                    {}
                    else if (ret.equals("3"))
                    {

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                cancelProgressDialog();
                showTips("网络连接有问题，请检查网络...");
            }
        });

    }

    /**
     * Closes the screen without any request; queued handler messages are cleared by onDestroy.
     */
    public void finishThis(View view)
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Passing null removes every queued message, including a pending message 3, so leaving
        // early never opens LoginActivity afterwards.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);  // 倒计时随界面结束
    }

    /**
     * Second click entry running the same checks as findPWD(View).
     */
    public void next(View view)
    {
        findPWD(view);
    }

    /**
     * Message 0 starts the countdown, 1 is one tick, 2 ends it, 3 opens the login screen; created
     * during construction on the main thread, so the button updates run on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        // Shared by all ticks and reset only by message 2, so each new countdown starts from 90.
        int secondsLeft = 90;

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 0)
            {
                mBtn_getcode.setClickable(false);
                // The first tick comes one second after the button is locked.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
            else if (msg.what == 1)
            {
                // Traced from 90: ticks at 1 s through 90 s show 90 down to 1; the tick at 91 s
                // finds 0 and sends message 2.
                if (secondsLeft > 0)
                {
                    mBtn_getcode.setText(secondsLeft + "秒");
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                    // Decremented after the label is set, so the label never shows 0.
                    secondsLeft--;
                }
                else
                    mHandler.sendEmptyMessage(2);
            }
            else if (msg.what == 2)
            {
                secondsLeft = 90;
                mBtn_getcode.setClickable(true);
                mBtn_getcode.setText("获取验证码");
            }
            else if (msg.what == 3)
            {
                startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
                finish();
            }
        }
    };
}
