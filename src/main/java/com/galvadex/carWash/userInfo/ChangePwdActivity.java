/*
 * Lets the signed-in user change their password: the old password and two copies of the new one
 * are read, mismatched copies are rejected locally, and then the stored uid is POSTed with MD5
 * hashes of the old and new passwords. The reply's "ret" code drives the result: 1 saves the new
 * hash under "pwd" in the UserInfo preferences and closes the screen, 3 clears every field, and
 * any other code shows a failure tip. onCreate must set up the views and HttpUtils before
 * changePWD runs; next simply delegates to it.
 */
package com.galvadex.carWash.userInfo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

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

public class ChangePwdActivity extends BaseActivity {
	
	private ClearedEditText mOldPwd;
	private ClearedEditText mNewPWD1;
	private ClearedEditText mNewPWD2;
	private HttpUtils mUtils;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initView();
		mUtils = new HttpUtils();
	}
	
	private void initView() {
		mOldPwd = (ClearedEditText) findViewById(R.id.oldPwd);
		mNewPWD1 = (ClearedEditText) findViewById(R.id.newPWD1);
		mNewPWD2 = (ClearedEditText) findViewById(R.id.newPWD2);
	}

	public void changePWD(View v) {
		String oldPwd = mOldPwd.getText().toString().trim();
		String newPWD1 = mNewPWD1.getText().toString().trim();
		final String newPWD2 = mNewPWD2.getText().toString().trim();
		// Trimmed values are compared; on a mismatch both new-password fields are cleared, the old
		// one is kept, and no request is sent.
		if(!newPWD1.equals(newPWD2)){
			showTips("两次输入的新密码不同，请重新输入...");
			mNewPWD1.setText("");
			mNewPWD2.setText("");
			return ;
		}
		// The uid is read from the UserInfo preferences, with null as the default when none was
		// saved.
		final SharedPreferences info = getSharedPreferences("UserInfo", MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", info.getString("uid", null));
		// Both passwords are hashed with the same MD5 helper that later produces the stored "pwd"
		// value.
		params.addBodyParameter("passwd", MD5.toMD5(oldPwd));
		params.addBodyParameter("newpsw", MD5.toMD5(newPWD2));
		params.addBodyParameter("nosign", "1");
		mUtils.send(HttpRequest.HttpMethod.POST, "https://api.carwash.example/user/updatepsw", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {
				showTips("网络连接有问题，请检查网络...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String res = json.getString("ret");
					// "ret" is compared as a string, so a numeric 1 in the JSON still matches
					// because getString converts it.
					if(res.equals("1")){
						showTips("密码修改成功");
						// Hashing newPWD2 is the same as hashing newPWD1, since the equality check
						// passed; commit writes synchronously before finish closes the screen.
						info.edit().putString("pwd", MD5.toMD5(newPWD2)).commit();
						finish();
					}else if (res.equals("3")) {
						showTips("旧密码错误");
						mOldPwd.setText("");
						mNewPWD1.setText("");
						mNewPWD2.setText("");
					}else {
						showTips("密码修改失败，请稍后再试...");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	public void finishThis(View view) {
		finish();
	}

	public void next(View v){
		changePWD(v);
	}
	
}
