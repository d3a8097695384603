/*
 * Shows the user's own invitation code, checks a code the user types against the server, lists the
 * user's coupon records and shares the user's own code to social platforms. onCreate builds the
 * views and then calls initData, which fetches the records with a GET request and parses them with
 * Gson into favorableBean. It then posts message 0 to mhHandler, which creates the list adapter
 * the first time and refreshes it after that. When the input reaches six characters, a validation
 * request runs, its result code is shown in a dialog, and a result of "1" reloads the records. The
 * share buttons pass through onClick into shareMsgTo, which reuses a single OnekeyShare instance.
 */
package com.galvadex.carWash.Favorable;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galvadex.carWash.R;
import com.galvadex.carWash.data.globalValue.UserInfo;
import com.galvadex.carWash.data.globalValue.UserInfoHelper;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.util.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so that all four share buttons can register this activity
 * as their listener.
 */
public class FavorableActivity extends BaseActivity implements View.OnClickListener {

    private UserInfo mUserInfo;
    private SharedPreferences mSharedPreferences;
    /**
     * One HttpUtils instance is shared by both requests, so the cache settings made in onCreate
     * apply to the record fetch and to code validation alike.
     */
    private HttpUtils utils;
    private ListView mFavorable_list;
    private EditText mFavorable_in;
    private TextView mFavorable_num;

    private ImageView mLeft;
    private TextView mLabel;
    private FavorableAdapter favorableAdapter;

    /**
     * Holds the latest parsed record response; the adapter and the item click listener both read
     * their rows from it, so a reload replaces what they show.
     */
    private FavorableBean favorableBean;
    private LinearLayout mWeixin, mPengyouquan, mWeibo, mQqkongjian;

    private OnekeyShare oks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorable);
        // Keeps the keyboard hidden when the screen opens, so it does not appear before the user
        // taps the code input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mUserInfo = UserInfoHelper.getInstance().getUserInfo(this);
        //关闭缓存
        utils = new HttpUtils();
        // Setting both cache expiries to zero means a reload after a successful validation asks
        // the server again rather than reusing an earlier response.
        utils.configCurrentHttpCacheExpiry(0);
        utils.configDefaultHttpCacheExpiry(0);
        // initView must run before initData, because the handler that initData triggers writes
        // into mFavorable_list, which initView looks up.
        initView();
        initData();
        // The share SDK is initialised here, after the views and the first request are set up and
        // before any share button can be tapped.
        ShareSDK.initSDK(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initView() {

        mSharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        mLeft = (ImageView) findViewById(R.id.left);
        mLabel = (TextView) findViewById(R.id.label);

        mFavorable_num = (TextView) findViewById(R.id.favorable_num);

        // The user's own code is read from the "UserInfo" preferences under "vcode"; the same
        // value is placed into the share text in shareMsgTo.
        mFavorable_num.setText(mSharedPreferences.getString("vcode", null));

        mFavorable_in = (EditText) findViewById(R.id.favorable_in);

        mFavorable_in.clearFocus();


        mFavorable_in.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The request runs each time the text length becomes exactly 6. Shorter or longer
                // input does nothing, and editing back to six characters sends the request again.
                if (s.length() == 6) {
                    //弹出dialog
                    showProgressDialog(R.string.pg_common_network_msg_request);
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("uid", mUserInfo.getUserId());
                    params.addQueryStringParameter("usersession", mUserInfo.getUserSession());
                    params.addQueryStringParameter("code", s.toString());
                    // The user id and session identify the caller; the typed code is sent as it
                    // stands, with no trimming or case change.
                    params.addQueryStringParameter("nosign", "1");
                    utils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/invitation/validate", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            cancelProgressDialog();
                            try {
                                // The body must be a JSON object with a "ret" field. A missing
                                // field or a body that is not JSON both land in the JSONException
                                // branch, which shows a busy message instead of the dialog.
                                JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                String ret = jsonObject.getString("ret");
                                showDialog_1(ret);
                                // Only a result of "1" reloads the records, so that the list shows
                                // the new coupon. Every result, including unknown ones, still
                                // opens the result dialog first.
                                if ("1".equals(ret)) {
                                    initData();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showTips("服务器繁忙,请稍后再试...");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The progress dialog is closed on failure too; otherwise it would
                            // stay on screen after a network error.
                            cancelProgressDialog();
                            showTips(R.string.pg_net_not_available);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mWeixin = (LinearLayout) findViewById(R.id.weixin);
        mWeixin.setOnClickListener(this);
        mPengyouquan = (LinearLayout) findViewById(R.id.pengyouquan);
        mPengyouquan.setOnClickListener(this);
        mWeibo = (LinearLayout) findViewById(R.id.weibo);
        mWeibo.setOnClickListener(this);
        mQqkongjian = (LinearLayout) findViewById(R.id.qqkongjian);
        mQqkongjian.setOnClickListener(this);


        mFavorable_list = (ListView) findViewById(R.id.favorable_list);
    }

    /**
     * Loads all records in a single request, because size is 10000 and no paging parameter is
     * sent. It is called once from onCreate and again after each successful validation.
     */
    private void initData() {

        //弹出dialog
        showProgressDialog(R.string.pg_common_network_msg_request);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("uid", mUserInfo.getUserId());
        params.addQueryStringParameter("usersession", mUserInfo.getUserSession());
        params.addQueryStringParameter("nosign", "1");
        params.addQueryStringParameter("size", "10000");
        utils.send(HttpRequest.HttpMethod.GET, "https://api.carwash.example/invitation/getinvitationrecord", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body containing the text "server error" is skipped: no parse and no list
                // update happen, but the progress dialog is still closed below.
                if (!responseInfo.result.contains("server error")) {
                    Gson gson = new Gson();
                    favorableBean = gson.fromJson(responseInfo.result, FavorableBean.class);

                    // The adapter is set up through mhHandler instead of inside the callback, so
                    // list changes happen in the handler's handleMessage.
                    mhHandler.sendEmptyMessage(0);
                }
                cancelProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                cancelProgressDialog();
            }
        });
    }

    /**
     * Takes a View so that a layout onClick attribute can call it; it closes the screen.
     */
    public void finishThis(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case maps one share button to a platform name; the false argument is passed through
        // to shareMsgTo as isList.
        switch (v.getId()) {
            case R.id.weixin:
                shareMsgTo(Wechat.NAME, false);
                break;
            case R.id.pengyouquan:
                shareMsgTo(WechatMoments.NAME, false);
                break;
            case R.id.weibo:
                shareMsgTo(SinaWeibo.NAME, false);
                break;
            case R.id.qqkongjian:
                shareMsgTo(QZone.NAME, false);
                break;
        }
    }


    /**
     * Fills the shared OnekeyShare with fields chosen per platform and opens its share interface;
     * fields set for an earlier platform are not cleared first.
     */
    private void shareMsgTo(String platform, Boolean isList) {
        if (oks == null) {
            oks = new OnekeyShare();
        }

        oks.setSilent(false);
        oks.setPlatform(platform);
        oks.setTheme(OnekeyShareTheme.CLASSIC);

        oks.setDialogMode();
        // The share text wraps the user's own code read from preferences, the same value shown in
        // mFavorable_num.
        String desc = "hey~我正在使用能终身免费的企鹅洗车，送你一个优惠码"
                + mSharedPreferences.getString("vcode", null) + ",下载APP可以使用优惠码免费洗车哦！~";
        String imageURL = "http://cdn.carwash.example/ic_launcher.png";
        String downURL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.galvadex.carWash";
        // Each platform takes the message in a different field. Wechat friends gets a title, text
        // and link; Moments gets the whole text as its title; Weibo gets text with the download
        // link appended; QZone and QQ also set a title link.
        if (Wechat.NAME.equals(platform)) {// 微信好友分享
            oks.setTitle("企鹅洗车");
            oks.setText(desc);
            oks.setImageUrl(imageURL);
            oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.galvadex.carWash");
        } else if (WechatMoments.NAME.equals(platform)) {
            oks.setTitle(desc);
            oks.setImageUrl(imageURL);
            oks.setUrl(downURL);
        } else if (SinaWeibo.NAME.equals(platform)) {
            oks.setText(desc + downURL);
            oks.setImageUrl(imageURL);
        } else if (QZone.NAME.equals(platform)) {
            oks.setTitle("企鹅洗车");
            oks.setTitleUrl(downURL);
            oks.setText(desc);
            oks.setSite("_企鹅洗车_");
            oks.setSiteUrl(downURL);
            oks.setImageUrl(imageURL);
        } else if (QQ.NAME.equals(platform)) {
            oks.setTitle("企鹅洗车");
            oks.setTitleUrl(downURL);
            oks.setText(desc);
            oks.setImageUrl(imageURL);
        }

        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Both dialog methods assign this field, so each close-button listener dismisses whichever
     * dialog was created last.
     */
    private Dialog dialog;

    /**
     * Builds and shows the validation result dialog; the text is chosen from the server's ret
     * value.
     */
    private void showDialog_1(String ret) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = View.inflate(this, R.layout.favorabledialog_1, null);
        TextView desc_1 = (TextView) view.findViewById(R.id.desc_1);
        TextView desc_2 = (TextView) view.findViewById(R.id.desc_2);
        ImageView btn_cancle = (ImageView) view.findViewById(R.id.btn_cancle);
        // "1" means success. "-1", "0" and "2" are separate failure reasons: the user's own code,
        // an invalid code, and a friend's code limited to a new user's first use. Any other value
        // shows only the generic failure line.
        if ("1".equals(ret)) {
            desc_1.setText("验证成功");
            desc_2.setText("优惠券已放入下方列表");
        } else if ("-1".equals(ret)) {
            desc_1.setText("验证失败");
            desc_2.setText("无法验证自己的优惠码");
        } else if ("0".equals(ret)) {
            desc_1.setText("验证失败");
            desc_2.setText("无效优惠码");
        } else if ("2".equals(ret)) {
            desc_1.setText("验证失败");
            desc_2.setText("好友的优惠码仅限新用户第一次使用");
        } else {
            desc_1.setText("验证失败");
        }

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);


        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        // Both dialogs get a fixed window size, with 250 and 180 passed through UiHelper.dp2dx for
        // width and height.
        window.setLayout(UiHelper.dp2dx(250, this), UiHelper.dp2dx(180, this));
        // An empty ColorDrawable replaces the window's default background, so only the inflated
        // layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.show();
    }

    /**
     * Shows the details of a coupon that can still be used; its caller passes the end date already
     * cut to ten characters.
     */
    private void showDialog_2(String enddate) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = View.inflate(this, R.layout.favorabledialog_2, null);
        TextView fa_endtime = (TextView) view.findViewById(R.id.fa_endtime);
        fa_endtime.setText("有效期至"+enddate);
        ImageView btn_cancle = (ImageView) view.findViewById(R.id.btn_cancle);

        LinearLayout toWxLayout = (LinearLayout) view.findViewById(R.id.to_wx);
        LinearLayout toQqLayout = (LinearLayout) view.findViewById(R.id.to_qq);

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);


        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_anim);
        window.setLayout(UiHelper.dp2dx(250, this), UiHelper.dp2dx(180, this));
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.show();
    }


    private class FavorableAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads favorableBean at the moment the list asks, so notifyDataSetChanged after a
            // reload shows the new list. A null list counts as zero rows.
            return favorableBean.getList() == null ? 0 : favorableBean.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the tag, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //获取viewholder
            ViewHolder viewHolder;

            if (convertView == null) {
                //创建新的convertView和viewholder
                viewHolder = new ViewHolder();
                convertView = View.inflate(FavorableActivity.this, R.layout.favorable_item, null);
                viewHolder.desc_1 = (TextView) convertView.findViewById(R.id.desc_1);
                viewHolder.desc_2 = (TextView) convertView.findViewById(R.id.desc_2);
                viewHolder.fa_endtime = (TextView) convertView.findViewById(R.id.fa_endtime);
                viewHolder.fa_Layout = (RelativeLayout) convertView.findViewById(R.id.fa_layout);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row's display depends on v_state: 1 is a coupon still in use, 0 is expired and 2
            // is used.
            FavorableBean.ListBean bean = favorableBean.getList().get(position);
            int state = bean.getV_state();
            if (state == 1) {
                viewHolder.desc_1.setVisibility(View.VISIBLE);
                viewHolder.desc_2.setVisibility(View.VISIBLE);
                viewHolder.fa_Layout.setBackgroundResource(R.drawable.favorable_no);
                // Only the first ten characters of the end date are shown after the validity
                // prefix.
                String enddate = bean.getEnddate().substring(0,10);
                viewHolder.fa_endtime.setText("有效期至"+enddate);
            } else {
                viewHolder.desc_1.setVisibility(View.GONE);
                viewHolder.desc_2.setVisibility(View.GONE);
                viewHolder.fa_Layout.setBackgroundResource(R.drawable.favorable_used);
                // A state other than 0, 1 or 2 leaves enddate null, so the end-time text is set to
                // null for that row.
                String enddate = null;
                if (state == 0) {
                    enddate = "已过期";
                } else if (state == 2) {
                    enddate = "已使用";
                }
                viewHolder.fa_endtime.setText(enddate);
            }
            return convertView;
        }

        /**
         * Caches the four views of a row so that recycled rows skip the lookups.
         */
        private class ViewHolder {
            private TextView desc_1;
            private TextView desc_2;
            private TextView fa_endtime;
            private RelativeLayout fa_Layout;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it handles
     * messages on the thread that created the activity.
     */
    private Handler mhHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is the only message acted on. A null favorableBean means nothing has been
            // parsed yet, so the list is left unchanged.
            if (msg.what == 0 && favorableBean != null) {
                // The adapter and item click listener are attached once; later reloads only notify
                // the existing adapter, which reads the replaced favorableBean.
                if (favorableAdapter == null) {
                    favorableAdapter = new FavorableAdapter();
                    mFavorable_list.setAdapter(favorableAdapter);
                    mFavorable_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            FavorableBean.ListBean bean = favorableBean.getList().get(position);
                            // Only usable coupons, state 1, open the detail dialog; tapping an
                            // expired or used row does nothing.
                            if (bean.getV_state() == 1) {
                                String enddate = bean.getEnddate().substring(0,10);
                                showDialog_2(enddate);
                            }
                        }
                    });
                } else {
                    favorableAdapter.notifyDataSetChanged();
                }

            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
