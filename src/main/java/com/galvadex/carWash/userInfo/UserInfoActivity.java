/*
 * Shows the signed-in user's profile and first car, fetching both from the server every time the
 * screen resumes and filling the text fields and the round avatar. onResume binds the views and
 * click handlers, then queues a user info request and a car info request. Their success callbacks
 * store entities in mUserInfo and mCarInfo and render them, so the edit button works only once the
 * user info response has arrived. Logout posts the stored uid and session; when ret is "1" it
 * clears the isLogined flag in the "UserInfo" preferences and opens the login screen. jump2me and
 * finish add matching slide-in and slide-out animations.
 */
package com.galvadex.carWash.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galvadex.carWash.R;
import com.galvadex.carWash.app.Constants;
import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.userInfo.entity.CarInfoEntity;
import com.galvadex.carWash.userInfo.entity.UserInfoEntity;
import com.galvadex.carWash.userInfo.net.CarInfoReqWrapper;
import com.galvadex.carWash.userInfo.net.UserInfoReqWrapper;
import com.galvadex.carWash.util.UiHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Log tag shared by the image loader listener and both request callbacks.
     */
    private static final String Tag = "UserInfoActivity";

    /**
     * Values stored in each ErrListener, one per request kind: user info here and car info on the
     * next line.
     */
    private static final int ERR_TYPE_GET_USER_INFO = 1; // 获取用户信息
    private static final int ERR_TYPE_GET_CAR_INFO = 2; // 获取车辆信息

    /**
     * Starts this screen from any Context. The slide-in animation is applied only when the context
     * is an Activity, because overridePendingTransition exists only on Activity.
     */
    public static void jump2me(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }

    private TextView mTitle;
    private CircleImageView mUserIcon;
    private TextView mUserName;
    private TextView mPhoneNum;
    private TextView mCarNum;
    private TextView mBrand;
    private TextView mMold;
    private Button mBackOut;
    private Button mEditUserInfo;
    private ImageView mLeft;

    private Bitmap mBitmap;
    private SharedPreferences mUserdata;

    /**
     * Last entities built from server responses. Each stays null until its request succeeds, and
     * both are handed to the edit screen.
     */
    private UserInfoEntity mUserInfo;
    private CarInfoEntity mCarInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_userinfo_activity_user_info);
        // Opens the same private "UserInfo" preferences file that the logout handler writes the
        // isLogined flag into.
        mUserdata = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views and listeners are rebound and both requests are sent again on every resume, so the
        // screen shows fresh data after returning from the edit or change-password screens.
        intiView(this);
        RequestUserInfo(this);
        RequestCarInfo(this);
    }

    /**
     * Looks up every view and wires the password, back, logout and edit handlers. The context is
     * the activity itself, captured for use inside the callbacks.
     */
    private void intiView(final Context context) {

        // 修改密码
        TextView changePwd = (TextView) findViewById(R.id.changePwd);
        changePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(UserInfoActivity.this, ChangePwdActivity.class));
            }
        });

        mUserIcon = (CircleImageView) findViewById(R.id.userIcon);

        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right-hand header view is hidden by default in the shared layout and is made visible
        // for this screen.
        findViewById(R.id.right).setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_menu_user_text);

        mUserName = (TextView) findViewById(R.id.pg_userinfo_name);
        mPhoneNum = (TextView) findViewById(R.id.pg_userinfo_phone_num);
        mCarNum = (TextView) findViewById(R.id.pg_userinfo_car_num);
        mBrand = (TextView) findViewById(R.id.pg_userinfo_brand);
        mMold = (TextView) findViewById(R.id.pg_userinfo_mold);

        mBackOut = (Button) findViewById(R.id.pg_userinfo_back_out);
        mBackOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until one of the logout callbacks dismisses it.
                showProgressDialog(R.string.pg_common_network_msg_request);

                // The session is read when the button is clicked, not when the view is set up, so
                // the latest stored uid and session are sent.
                UserInfo mInfo = UserInfoHelper.getInstance().getUserInfo(context);
                HttpUtils HuTils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("uid", mInfo.getUserId());
                params.addBodyParameter("usersession", mInfo.getUserSession());
                // The same three parameters, uid, usersession and nosign "1", are also sent with
                // the car info query.
                params.addBodyParameter("nosign", "1");

                HuTils.send(HttpRequest.HttpMethod.POST, "https://api.carwash.example/user/logout", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A network failure only closes the dialog. No tip is shown and the login
                        // state is unchanged.
                        cancelProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonobj = new JSONObject(responseInfo.result);
                            // Only ret equal to the string "1" counts as a logout. Any other ret,
                            // or a body that is not valid JSON, shows the busy tip and leaves
                            // isLogined as it was.
                            if (jsonobj.getString("ret").equals("1")) {
                                SharedPreferences sp = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
                                // commit writes the flag synchronously, so it is saved before the
                                // login screen is opened on the next line.
                                sp.edit().putBoolean("isLogined", false).commit();
                                LoginActivity.jump2me(context);

                            } else {
                                showTips("服务器繁忙,请稍后再试...");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showTips("服务器繁忙,请稍后再试...");
                        }
                        // Runs after both the success and the parse-error branches, so the dialog
                        // is always dismissed once a response arrives.
                        cancelProgressDialog();
                    }
                });
            }
        });

        mEditUserInfo = (Button) findViewById(R.id.pg_userinfo_edit);
        mEditUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-null mUserInfo means the user request has succeeded. mCarInfo may still be
                // null, and it is passed on as it is.
                if (mUserInfo != null)
                    EditUserInfoActivity.jump2me(UserInfoActivity.this, mUserInfo, mCarInfo);
                else {
                    // Shown when the user info has not loaded yet, for example if the button is
                    // tapped before the first response arrives.
                    UiHelper.showToast(context, "用户信息未更新，稍后再试...");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mBitmap is recycled only when it holds a bitmap.
        if (mBitmap != null)
            mBitmap.recycle();
    }

    /**
     * A null entity leaves all three fields untouched. Each empty field is set to "" so that text
     * from an earlier response does not remain.
     */
    private void settingCarInfo(CarInfoEntity info) {

        if (info != null) {

            if (!TextUtils.isEmpty(info.getCarNo())) {

                mCarNum.setText(info.getCarNo());
            } else {

                mCarNum.setText("");
            }

            if (!TextUtils.isEmpty(info.getCarBrand())) {

                mBrand.setText(info.getCarBrand());
            } else {

                mBrand.setText("");
            }

            if (!TextUtils.isEmpty(info.getCarModel())) {

                mMold.setText(info.getCarModel());
            } else {

                mMold.setText("");
            }
        }
    }

    /**
     * The avatar is loaded only for a non-empty head value, otherwise the current image stays. An
     * empty nick falls back to the label "个人信息", and an empty mobile clears the phone field.
     */
    private void settingUserInfo(UserInfoEntity info) {

        if (info != null) {

            if (!TextUtils.isEmpty(info.getHead())) {
                loadUserImage(mUserIcon, info.getHead());
            }

            if (!TextUtils.isEmpty(info.getNick())) {

                mUserName.setText(info.getNick());
            } else {

                mUserName.setText("个人信息");
            }

            if (!TextUtils.isEmpty(info.getMobile())) {

                mPhoneNum.setText(info.getMobile());
            } else {

                mPhoneNum.setText("");
            }
        }
    }

    private void loadUserImage(ImageView imageView, String url) {

        String cacheUrl = url;

        File file = new File(Constants.TEMP_PHOTO_PATH, url);
        if (file.exists()) {
            cacheUrl = "file://" + file.getAbsolutePath();
        }

        if (url != null) {

            ImageLoader imageLoader = ImageLoader.getInstance();
            // ImageLoader is a singleton, so it must already be configured elsewhere before this
            // call.
            imageLoader.displayImage(cacheUrl, imageView, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Log.d(Tag, "用户图片加载成功");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    ((ImageView) view).setImageResource(0);
                    Log.d(Tag, "用户图片加载失败");
                }

            });
        }
    }

    /**
     * Does nothing when no user is stored. The wrapper parses the response, and the callback
     * fetches the parsed result with getVar(RespCode.SUCCESS).
     */
    private void RequestUserInfo(Context context) {

        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(context);
        if (userInfo != null) {

            String userId = userInfo.getUserId();
            String userSession = userInfo.getUserSession();
            UserInfoReqWrapper wrapper = new UserInfoReqWrapper(context, new CalListener() {
                @Override
                public void onResponse(int code, String summary, int ret, JSONObject jsonObj) {

                    Log.d(Tag, "code = " + code + "  summary = " + summary + "  object = " + (jsonObj == null ? "null" : jsonObj.toString()));

                    // Both the transport code and the server ret must be success. Otherwise
                    // nothing is rendered and mUserInfo keeps its previous value.
                    if (code == RespCode.SUCCESS && ret == RespCode.RET_SUCCESS) {

                        UserInfoReqWrapper.UserInfoResponse userInfoResp = getVar(RespCode.SUCCESS);
                        if (userInfoResp != null) {

                            mUserInfo = new UserInfoEntity(userInfoResp.getId(), userInfoResp.getNick(), userInfoResp.getHead(), userInfoResp.getMobile());
                            settingUserInfo(mUserInfo);
                        }
                    }
                }
            }, new ErrListener(ERR_TYPE_GET_USER_INFO));

            // Credentials are set on the wrapper before it is added to the request queue.
            wrapper.setReq(userId, userSession);
            wrapper.add2Queue();
        }
    }

    /**
     * Uses the same null check and credentials as RequestUserInfo. The queued wrapper result is
     * the list of the user's cars.
     */
    private void RequestCarInfo(Context context) {

        UserInfo userInfo = UserInfoHelper.getInstance().getUserInfo(context);

        if (userInfo != null) {

            String userId = userInfo.getUserId();
            String userSession = userInfo.getUserSession();

            CarInfoReqWrapper wrapper = new CarInfoReqWrapper(context, new CalListener() {
                @Override
                public void onResponse(int code, String summary, int ret, JSONObject jsonObj) {

                    Log.d(Tag, "CarInfoReqWrapper" + "code = " + code + "  summary = " + summary + "  object = " + (jsonObj == null ? "null" : jsonObj.toString()));

                    if (code == RespCode.SUCCESS && ret == RespCode.RET_SUCCESS) {

                        ArrayList<CarInfoReqWrapper.CarInfoResponse> carInfoList = getVar(RespCode.SUCCESS);

                        // Only the first car is shown and stored. A null or empty list leaves
                        // mCarInfo and the car fields as they were.
                        if (carInfoList != null && carInfoList.size() > 0) {
                            CarInfoReqWrapper.CarInfoResponse carInfoResp = carInfoList.get(0);

                            mCarInfo = new CarInfoEntity(carInfoResp.getId(), carInfoResp.getCar_no(), carInfoResp.getBrand(), carInfoResp.getBrandId(), carInfoResp.getModel(),
                                    carInfoResp.getModelId());
                            settingCarInfo(mCarInfo);
                        }
                    }
                }
            }, new ErrListener(ERR_TYPE_GET_CAR_INFO));

            wrapper.setReq(userId, userSession);
            wrapper.add2Queue();

            HttpUtils HuTils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("uid", userId);
            params.addQueryStringParameter("usersession", userSession);
            params.addQueryStringParameter("nosign", "1");

            HuTils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/user/usercarinfo", params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                }

                @Override
                public void onFailure(HttpException e, String msg) {

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here and performs no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Every finish, including the back arrow, plays the reverse of the animation from jump2me.
        super.finish();
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }

    /**
     * Request error listener for a single request kind. It holds the error type it was created
     * with and delegates all error handling to CalListenerError.
     */
    private class ErrListener extends CalListenerError {

        private int errType;

        public ErrListener(int errType) {

            super();
            this.errType = errType;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
        }
    }

}
