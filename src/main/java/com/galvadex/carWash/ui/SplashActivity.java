/*
 * Splash screen that starts two threads and moves on only after both have reported through
 * mJumpRunnable. TimerTask sets finishFlag after a 1500 ms hold. AppInitTask sets checkFlag at
 * once for a logged-out user; for a logged-in user it replays the stored phone number and password
 * to /user/login, and the login callback sets the flag. When both flags are set and the activity
 * is not finishing, the user goes to MainFragmentActivity if that login succeeded, otherwise to
 * LoginActivity, and the splash closes.
 */
package com.galvadex.carWash.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.galvadex.carWash.R;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.library.tasks.MyRunnable;
import com.galvadex.carWash.library.tasks.MyThreadFactory;
import com.galvadex.carWash.library.util.PackageUtil;
import com.galvadex.carWash.ui.fragments.MainFragmentActivity;
import com.galvadex.carWash.userInfo.LoginActivity;
import com.galvadex.carWash.util.xUtilsTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:程序起动入口，进行必要的初始化后跳转到主界面或登录界面
 */
public class SplashActivity extends BaseActivity {

    static final String TAG = "SplashActivity";

    private static final long HOLD_DELAY       = 1500;

	private SharedPreferences mSp;
	
    /**
     * finishFlag, checkFlag and loginSuccess are written from the two threads and the login
     * callbacks and read by mJumpRunnable; both flags must be true before any navigation happens.
     */
    private boolean finishFlag = false;
    
    private boolean checkFlag = false;
    
    private boolean loginSuccess = false;

    public static void redirectToMe(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);

        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                View view = View.inflate(this, R.layout.pg_activity_splash, null);
                setContentView(view);
                mSp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                // The splash_first_publish view is shown only when the UMENG_CHANNEL config value
                // is empty.
                if(PackageUtil.getConfigObject("UMENG_CHANNEL").equalsIgnoreCase(""))
                    findViewById(R.id.splash_first_publish).setVisibility(View.VISIBLE);
                // 启动初始化工作
                new MyThreadFactory("AppInitTask").newThread(new AppInitTask()).start();
                // 启动定时器任务
                new MyThreadFactory("TimerTask").newThread(new TimerTask()).start();
    }

    private class AppInitTask extends MyRunnable {
        @Override
        public void runImpl() {

            // For a stored login, number and pwd come back null if those keys are missing and are
            // sent as they are. checkFlag is then left for the login callbacks to set.
            boolean isLogined = mSp.getBoolean("isLogined", false);
            if (isLogined){
                String number = mSp.getString("phoneNumber", null);
                String pwd = mSp.getString("pwd",null);
                requestLogin(number,pwd);
                return;     // 登录结果到达后再跳转
            }
            checkFlag = true;
            mHandler.post(mJumpRunnable);
            
        }
    }
    
    
    private class TimerTask extends MyRunnable {
        @Override
        public void runImpl() {
            try {
                Thread.sleep(HOLD_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finishFlag = true;
            mHandler.post(mJumpRunnable);
            
        }
    }
    
    
    /**
     * Each thread posts this runnable, and every earlier call returns without acting. Only the
     * call that finds both flags set navigates, and isFinishing stops any later call from opening
     * a second screen. Example: the timer fires at 1500 ms while the login reply is still pending,
     * so nothing happens; when the reply arrives checkFlag becomes true and the jump runs.
     */
    private Runnable mJumpRunnable = new Runnable() {        
        @Override
        public void run() {
            if( finishFlag && checkFlag && !isFinishing() ){
                if (loginSuccess)
                    MainFragmentActivity.jump2me(SplashActivity.this);
                else LoginActivity.jump2me(SplashActivity.this);
                SplashActivity.this.finish();
            }
        }
    };

	private void requestLogin(final String number,final String pwd){
		RequestParams params = new RequestParams();// 封装请求参数
		params.addBodyParameter("mobile", number);
	    params.addBodyParameter("passwd", pwd);
		xUtilsTools mTools = new xUtilsTools();
		mTools.PostHttp("/user/login", params,
				new xUtilsTools.xUtilsL() {
					@Override
					public void doOnSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject response = new JSONObject(
									responseInfo.result);

							// Only a ret equal to the string "1" counts as success. The phone
							// number, password, uid, session, expiry and skey are each committed
							// separately with isLogined last, and the same values are then copied
							// into UserInfoHelper's in-memory state.
							if (response.getString("ret").equals("1")) {
								JSONObject data = new JSONObject(
										response.getString("data"));
								mSp.edit().putString("phoneNumber", number)
										.commit();
								mSp.edit().putString("pwd", pwd).commit();
								mSp.edit().putString("uid", data.getString("uid"))
										.commit();
								mSp.edit()
										.putString("usersession",
												data.getString("usersession"))
										.commit();
								mSp.edit()
										.putString("sessionexpire",
												data.getString("sessionexpire"))
										.commit();
								mSp.edit().putString("skey", data.getString("skey"))
										.commit();

								mSp.edit().putBoolean("isLogined", true).commit();
								//更新内存中数据
								UserInfoHelper.getInstance().setUserLoginInfo(
										SplashActivity.this,
										data.getString("uid"),
										data.getString("usersession"),
										data.getString("sessionexpire"),
										data.getString("skey"));
								loginSuccess = true;
							}else{
								loginSuccess = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						checkFlag = true;
						mHandler.post(mJumpRunnable);
					}

					@Override
					public void doOnFailure(HttpException e, String msg) {
						showTips(R.string.pg_userinfo_login_failed);
						cancelProgressDialog();
						checkFlag = true;
						mHandler.post(mJumpRunnable);
					}
				});
	}
	

    @Override
    public void finish() {
        super.finish();
    }

}
