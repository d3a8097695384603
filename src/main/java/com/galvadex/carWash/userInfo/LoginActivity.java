/*
 * Signs a user in with phone number and password and stores the session the server returns. Taps
 * go through onClick to validation, to FindPasswordActivity or to registration. A valid login
 * posts the number and the MD5.toMD5 value of the password. On ret "1" it writes the number, that
 * password value and the session fields to the "UserInfo" preferences, hands the session to
 * UserInfoHelper, binds push, requests car info, then opens MainFragmentActivity and finishes. The
 * same preferences prefill the number next time, and an existing instance handles a
 * newFinishIntent through onNewIntent.
 */
package com.galvadex.carWash.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.R;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.library.util.EvtLog;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.util.MD5;
import com.galvadex.carWash.util.NetUtils;
import com.galvadex.carWash.util.xUtilsTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    static final String TAG = "LoginActivity";

    /**
     * Extra key written by newFinishIntent and read in onNewIntent; the two STARTER values select
     * its branches.
     */
    static final String EXA_STARTER = "starter";
    static final int STARTER_REGISTER = 1;
    static final int STARTER_RESETPWD = 2;

    /**
     * Request codes checked in onActivityResult, where both lead to the same handling.
     */
    static final int ACTIVITY_REQUEST_CODE_139 = 1;
    static final int ACTIVITY_REQUEST_CODE_FIRSTLOGIN = 2;

    private Button mBtnLogin;
    private Button mBtnRegister;
    private TextView mTextFindPwd;

    private EditText mEditNumber;
    private EditText mEditPassword;

    private xUtilsTools mTools;
    private SharedPreferences mSp;

    /**
     * Same object as this, used as the listener for the three clickable views and as the context
     * for the network check.
     */
    private LoginActivity mThis = this;

    /**
     * 跳入登陆界面的入口
     *
     * @param context
     */
    public static void redirect2me(Context context) {
        // Starts the screen with no extras, like jump2me; if such an intent reaches onNewIntent,
        // starter reads -1 and neither branch runs.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Extra key for the number read in the STARTER_RESETPWD branch of onNewIntent.
     */
    public static final String PHONE_KEY = "phone_number";


    /**
     * 跳入登陆界面的入口
     *
     * @param context
     */
    public static void jump2me(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the intent carrying the starter value without starting it, so the caller chooses how
     * to launch it.
     */
    static Intent newFinishIntent(Context context, int starter) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXA_STARTER, starter);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_userinfo_activity_login);

        mTools = new xUtilsTools();
        init();

        //注册一个监听界面是否有键盘弹出的接口
        final View activityRootView = findViewById(R.id.layout_root);
        // Fires on every layout pass; heightDiff is the root view height minus this layout's
        // height, e.g. 1920 - 1200 = 720, and it is only logged.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                        EvtLog.d(TAG, "heightDiff: " + heightDiff);
                    }
                }
        );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.d(TAG, "### onResume");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        EvtLog.d(TAG, "onNewIntent: " + intent);

        if (intent != null)
        {
            int starter = intent.getIntExtra(EXA_STARTER, -1);

            // STARTER_REGISTER closes this screen with no transition animation; STARTER_RESETPWD
            // refills the number from PHONE_KEY and clears the old password for the new one; -1 or
            // any other value does nothing.
            if (starter == STARTER_REGISTER)
            {
                finish();
                overridePendingTransition(0, 0);

            }
            else if (starter == STARTER_RESETPWD)
            {
                String phoneNumber = intent.getStringExtra(PHONE_KEY);
                mEditNumber.setText(phoneNumber);
                mEditPassword.setText("");
                mEditPassword.requestFocus();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        mEditNumber = (EditText) findViewById(R.id.edit_phone);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mEditPassword = (EditText) findViewById(R.id.edit_pwd);
        mTextFindPwd = (TextView) findViewById(R.id.text_find_pwd);

        // The same preferences requestLogin writes on success, so the last logged-in number is
        // shown here.
        mSp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);

        String number = mSp.getString("phoneNumber", null);
        // A missing key yields null, which leaves the field empty and skips the focus move below.
        mEditNumber.setText(number);
        if (!TextUtils.isEmpty(mEditNumber.getText().toString())) //手机号码不为空
            mEditPassword.requestFocus();

        //设置控件监听
        mBtnLogin.setOnClickListener(mThis);
        mTextFindPwd.setOnClickListener(mThis);
        mBtnRegister.setOnClickListener(mThis);
    }

    /**
     * Checks number format, then password, then network; the first two failures also move focus to
     * the field to fix, and a failed network check stops here with nothing more done.
     */
    private void onBtnLoginClick()
    {
        // Unlike the find-password screen this text is not trimmed, so "13812345678 " with a
        // trailing space fails the regex.
        final String number = mEditNumber.getText().toString();
        final String pwd = mEditPassword.getText().toString();

        if (!number.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$"))
        {
            showTips(R.string.pg_userinfo_input_right_phone_number);
            mEditNumber.requestFocus();
        }
        else if (TextUtils.isEmpty(pwd))
        {
            showTips(R.string.pg_userinfo_pwd_cannot_empty);
            mEditPassword.requestFocus();
        }
        else if (NetUtils.checkNetAvailable(mThis))
        {
            showProgressDialog(R.string.pg_net_not_available);
            // The password leaves here already passed through MD5.toMD5, and that value is what
            // requestLogin later stores under "pwd".
            requestLogin(number, MD5.toMD5(pwd));
        }

    }

    private void onFindPwdClick() {
        startActivity(new Intent(this, FindPasswordActivity.class));
    }

    private void onRegisterClick()
    {
        RegisterActivity.jump2me(LoginActivity.this);
    }

    /**
     * Sends uid and usersession read from the preferences as query parameters, so it has to run
     * after requestLogin has committed them.
     */
    private void getCarInfo()
    {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", mSp.getString("uid", null));
        params.addQueryStringParameter("usersession", mSp.getString("usersession", null));
        params.addQueryStringParameter("nosign", "1");

        utils.send(HttpRequest.HttpMethod.GET, "https://api.washapp.example/user/usercarinfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Posts through xUtilsTools with a path relative to its base address; any ret other than "1"
     * is shown as a wrong number or password.
     */
    private void requestLogin(String number, String pwd)
    {
        showProgressDialog(R.string.pg_common_network_msg_request);
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", number);
        params.addBodyParameter("passwd", pwd);
        mTools.PostHttp("/user/login", params, new xUtilsTools.xUtilsL()
        {
            @Override
            public void doOnSuccess(ResponseInfo<String> stringResponseInfo)
            {
                cancelProgressDialog();
                JSONObject jsonObject = null;
                try
                {
                    jsonObject = new JSONObject(stringResponseInfo.result);
                    String ret = jsonObject.getString("ret");
                    if (ret.equals("1")) //登陆成功
                    {
                        // data is read as a string and parsed again, which works whether the
                        // server sends a nested object or a JSON-encoded string.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));

                            // Each key is committed on its own; if a later data field is missing,
                            // the JSONException leaves the earlier keys saved, isLogined is not
                            // written, and the login-failed tip is shown.
                            mSp.edit().putString("phoneNumber", number).commit();
                            mSp.edit().putString("pwd", pwd).commit();
                            mSp.edit().putString("uid", data.getString("uid")).commit();
                            mSp.edit().putString("usersession", data.getString("usersession")).commit();
                            mSp.edit().putString("sessionexpire", data.getString("sessionexpire")).commit();
                            mSp.edit().putString("skey", data.getString("skey")).commit();
                            mSp.edit().putBoolean("isLogined", true).commit();
                            // Reads the same four fields again for the shared helper after the
                            // preferences already hold them.
                            UserInfoHelper.getInstance().setUserLoginInfo(LoginActivity.this, data.getString("uid"), data.getString("usersession"),
                                    data.getString("sessionexpire"), data.getString("skey"));

                            // bindPush and getCarInfo both read back from the preferences, so they
                            // must come after the commits above.
                            showTips("登陆成功");
                            //绑定推送
                            bindPush();
                            getCarInfo();

                            // Finishing after starting the main screen removes the login screen
                            // from the back stack.
                            MainFragmentActivity.jump2me(LoginActivity.this);
                            finish();
                    }
                    else //登陆失败
                    {
                        showTips("登录失败，账户密码错误");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showTips(R.string.pg_userinfo_login_failed);
                }
            }

            @Override
            public void doOnFailure(HttpException error, String msg)
            {
                //登陆失败
                showTips(R.string.pg_userinfo_login_failed);
                // Here the tip is shown before the dialog is cancelled, while the success path
                // cancels first.
                cancelProgressDialog();
            }
        });
    }

    /**
     * Binds the push account to the phone number read back from the preferences rather than passed
     * in; skipped when none is stored, and both outcomes are only logged.
     */
    private void bindPush()
    {
        CloudPushService cloudPushService = AlibabaSDK.getService(CloudPushService.class);
        final String number = mSp.getString("phoneNumber", null);

        if (!TextUtils.isEmpty(number))
        {
            cloudPushService.bindAccount(number, new CommonCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "bind account success");
                }

                @Override
                public void onFailed(String errorCode, String message) {
                    Log.d(TAG, "bind account failerr:" + errorCode + " - message:" + message);
                }
            });
        }
    }

    //侦听
    @Override
    public void onClick(View v)
    {
        // Dispatches by view id to the handlers above; any other id reaches default and is
        // ignored.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;

            case R.id.btn_login:
                onBtnLoginClick();
                break;

            case R.id.text_find_pwd:
                onFindPwdClick();
                break;

            case R.id.btn_register:
                onRegisterClick();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult = " + requestCode + "  resultCode = " + resultCode);

        // Both request codes cancel the progress dialog; only RESULT_OK also closes the login
        // screen.
        if (requestCode == ACTIVITY_REQUEST_CODE_FIRSTLOGIN || requestCode == ACTIVITY_REQUEST_CODE_139)
        {
            Log.d(TAG, "here1 从编辑用户信息界面返回");
            if (resultCode == RESULT_OK)
            {
                cancelProgressDialog();
                finish();
            }
            else
                cancelProgressDialog();
        }
    }

    /**
     * Field names mirror the mobile and passwd body parameters that requestLogin sends.
     */
    private class LoginRequest
    {
        String mobile;
        String passwd;
    }
}
