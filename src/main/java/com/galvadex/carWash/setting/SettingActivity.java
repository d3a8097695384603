/*
 * Settings screen with a back arrow, a Wi-Fi row that only shows a fixed toast, and an update row
 * that runs an app-update check. The check shows a progress dialog and queues a
 * CheckAppUpdateWrapper request. Either the success listener or the inner ErrorListener then
 * dismisses that dialog and shows a toast or opens AppUpdateActivity. Entering through jump2me and
 * leaving through finish pair a slide-in with a slide-out animation.
 */
package com.galvadex.carWash.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.galvadex.carWash.R;
import com.galvadex.carWash.library.util.TelephoneUtil;
import com.galvadex.carWash.net.RespCode;
import com.galvadex.carWash.net.volley.CalListener;
import com.galvadex.carWash.net.volley.CalListenerError;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.update.net.CheckAppUpdateWrapper;
import com.galvadex.carWash.update.ui.AppUpdateActivity;
import com.galvadex.carWash.util.UiHelper;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private ImageView       mLeft;
    private TextView        mTitle;
    private static final String Tag = "SettingActivity";
    private LinearLayout mWiFiSetting;
    private LinearLayout mUpdate;
    private static final int NET_REQUEST_TYPE_CHECK_APPUPDATE = 1;

    /**
     * Starts the screen from any context; the entry transition is applied only when the caller is
     * an Activity, because overridePendingTransition exists only there.
     */
    public static void jump2me(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);

        if(context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_setting_activity);
        initView(this);
    }


    private void initView(final Context context){
        mLeft	 = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The right-hand header view is only made visible; no click handler is attached to it
        // here.
        findViewById(R.id.right).setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_setting_title);

        mWiFiSetting = (LinearLayout)findViewById(R.id.pg_setting_wifi);
        mWiFiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiHelper.showToast(context,"点击Wifi后台更新");
            }
        });

        mUpdate = (LinearLayout)findViewById(R.id.pg_setting_update);
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate(SettingActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_info, menu);
        return true;
    }

    /**
     * action_settings is consumed with no further action; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the slide-out-to-the-right exit animation whenever the screen closes, including from
     * the back arrow, matching the slide-in used by jump2me.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }

    /**
     * Without a network the method returns before any dialog or toast is shown. Otherwise the
     * progress dialog stays up until one of the two listeners cancels it.
     */
    public void checkUpdate(final Context context) {
        if ( !TelephoneUtil.isNetworkAvailable()) {
            return ;
        }

        showProgressDialog(R.string.pg_setting_check_update_msg);
        CheckAppUpdateWrapper appUpdate = new CheckAppUpdateWrapper(context, new CalListener(){

            @Override
            public void onResponse(int code, String msg, int ret,
                                   JSONObject resultObj) {
                // The dialog is cancelled first, so every branch below, including a null payload,
                // leaves it dismissed.
                cancelProgressDialog();
                if(code == RespCode.SUCCESS){
                    if(ret == RespCode.RET_SUCCESS){
                        // A null payload ends the check with no toast and no update screen.
                        final CheckAppUpdateWrapper.CheckAppUpdateResponse data = getVar(RespCode.SUCCESS);
                        if(data != null){
                            Log.d(Tag, "CheckAppUpdateResponse = "+data.toString());
                            // An empty download address means no update is offered, so only the
                            // pg_setting_check_update_new message is shown. A non-empty address
                            // opens AppUpdateActivity with model, version, address, description
                            // and file size, the size turned into a string by concatenation.
                            if(TextUtils.isEmpty(data.getAddress())){
                                UiHelper.showToast(context, R.string.pg_setting_check_update_new);
                            }else{
                                //弹出更新窗口
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUpdateActivity.jump2me(getApplicationContext(), data.getUpdate_model(), data.getVer(), data.getAddress(), data.getVer_desc(), data.getVer_filesize()+"");
                                    }
                                });
                            }
                        }
                    }else{
                        // Reached when the transport succeeded but ret is not RET_SUCCESS; a code
                        // other than SUCCESS gets the same fixed error toast.
                        UiHelper.showToast(context, "网络请求异常");
                    }
                }else{
                    UiHelper.showToast(context, "网络请求异常");
                }
            }
        }, new ErrorListener(NET_REQUEST_TYPE_CHECK_APPUPDATE));
        appUpdate.setRequest(context);
        appUpdate.add2Queue();
    }

    /**
     * Handles request failures for this screen: it runs the base error handling, dismisses the
     * progress dialog and shows a fixed network-error toast, then branches on the source tag,
     * which only adds a log line for the update check.
     */
    private class ErrorListener extends CalListenerError {

        private int requestSource;

        public ErrorListener(int source) {
            super();
            this.requestSource = source;
        }

        /**
         * Leaves requestSource at 0, which falls to the default branch of the switch.
         */
        public ErrorListener() {
            super();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            cancelProgressDialog();
            UiHelper.showToast(SettingActivity.this, "网络异常，请检查网络连接");
            switch (this.requestSource) {
                case NET_REQUEST_TYPE_CHECK_APPUPDATE:
                    Log.d(Tag, "CheckAppUpdateResponse Err !");
                    break;
                default:
                    break;
            }
        }
    }

}
