/*
 * First registration screen: checks a phone number, requests an SMS code and verifies it before
 * moving on to Register2Activity. getCode() posts to /sms/getcode; on ret ending in "1" it sets
 * isGetCode and starts a 90-second button countdown driven by Handler message 1. next() posts the
 * entered code to /sms/validatecode, sets checkCode when ret is "1", and always sends message 0.
 * Message 0 stores the phone number in "UserInfo" and opens the next screen only when both flags
 * are true, so getCode must succeed before next.
 */
package com.galvadex.carWash.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.ui.widget.ClearedEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	private static final String Tag = RegisterActivity.class.getSimpleName();
	private ClearedEditText mPhoneNum;
	private ClearedEditText mAuthCode;
	private Button mBtn_getCode;
	private HttpUtils mHttpUtils;
	private ImageView mLeft;
	private TextView mTitle;
	private String mNum;
	/**
	 * Set by a successful code request; never reset afterwards.
	 */
	private boolean isGetCode = false;
	private boolean checkCode = false;
	/**
	 * Opens this screen and, when the caller is an Activity, plays the slide-in animation.
	 */
	public static void jump2me(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pg_slide_in_right,
                    R.anim.pg_slide_static);
        }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pg_userinfo_activity_register);
		mHttpUtils = new HttpUtils();
		initView();
	}
	private void initView() {
		mPhoneNum = (ClearedEditText) findViewById(R.id.phoneNum);
		mAuthCode = (ClearedEditText) findViewById(R.id.authCode);
		mBtn_getCode = (Button)findViewById(R.id.getCode);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);	// 倒计时随界面结束
	}

	@Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pg_slide_static,
                R.anim.pg_slide_out_right);
    }
    
	
	public void getCode(View v){
		mNum = mPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(mNum)) {
            showTips("请输入手机号码");
            return;
        }
		// Accepts 11 digits starting with 13x, 15x or 18x, where the 15 prefix excludes 154. For
		// example, 13812345678 passes and 15412345678 is rejected.
		if(!mNum.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")){
			showTips(R.string.pg_userinfo_input_right_phone_number);
			mPhoneNum.requestFocus();
			return;
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mNum);
		params.addBodyParameter("type","1");
		params.addBodyParameter("nosign","1");
		
		showProgressDialog(R.string.pg_common_network_msg_request);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, "https://api.carwash.example" + "/sms/getcode", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String ret = obj.getString("ret");
					
					// ret is matched by its last character.
					if(ret.endsWith("1")){
						isGetCode = true;
						// 开始倒计时
						mHandler.sendEmptyMessage(1);
					}else if(ret.endsWith("2")){
						showTips("该手机已被注册！");
					}else{
						showTips("服务器繁忙,请稍后再试...");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					showTips("服务器繁忙,请稍后再试...");
				}
				cancelProgressDialog();

			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				cancelProgressDialog();
				showTips("网络连接有问题，请检查网络...");
			}
		});
	}
	 private Handler mHandler = new Handler() {
			// The counter lives in the Handler, so it persists across messages and is reset to 90
			// only when the countdown ends.
			private int secondsLeft = 90;
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					if(isGetCode&&checkCode){
						SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
						sp.edit().putString("phoneNumber", mNum).commit();
						startActivity(new Intent(RegisterActivity.this,Register2Activity.class));
						finish();
					}else{
						showTips("输入的验证码有误！");
					}
				}else if(msg.what==1){
					// Each tick shows the current value and then decrements it. The first message
					// shows "90秒"; after "1秒" the value reaches 0, and the next message, about 90
					// seconds in, makes the button clickable again.
					if(secondsLeft>0){
						mBtn_getCode.setText(secondsLeft+"秒");
						mBtn_getCode.setClickable(false);
						mHandler.sendEmptyMessageDelayed(1, 1000);
						secondsLeft--;
					}else{
						mBtn_getCode.setText("获取验证码");
						mBtn_getCode.setClickable(true);
						secondsLeft = 90;
					}
				}
			}
		};
		/**
		 * The format check from getCode is not repeated here; the number must match the one that
		 * received the code only on the server side.
		 */
		public void next(View v){
			mNum = mPhoneNum.getText().toString().trim();
			if(TextUtils.isEmpty(mNum)){
				showTips("请输入手机号码");
				return;
			}
			
			String authCode = mAuthCode.getText().toString().trim();
			if(TextUtils.isEmpty(authCode)){
				showTips("请输入验证码");
				return;
			}
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", mNum);
			params.addBodyParameter("vcode", authCode);
			params.addBodyParameter("nosign","1");
			showProgressDialog(R.string.pg_common_network_msg_request);
			utils.send(HttpMethod.POST, "https://api.carwash.example" + "/sms/validatecode", params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						String ret = obj.getString("ret");
						if(ret.equals("1")){
							checkCode = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						cancelProgressDialog();
						showTips("服务器繁忙,请稍后再试...");
						// Returning here skips message 0, so no "wrong code" tip is shown for an
						// unreadable reply.
						return;
					}
					cancelProgressDialog();
					// Sent whatever ret was; the Handler then decides between moving on and
					// showing the wrong-code tip.
					mHandler.sendEmptyMessage(0);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					showTips("网络连接有问题，请检查网络...");
					cancelProgressDialog();
				}
			});
			
		}
	private class CodeRequest{
		
	}
	public void finishThis(View v){
		finish();
	}
}
