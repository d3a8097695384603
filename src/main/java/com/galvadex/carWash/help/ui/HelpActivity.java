/*
 * Help screen that links to a teaching-video list, an FAQ page and a feedback screen supplied by
 * FeedbackAPI, with slide animations on entry and exit. onCreate sets the layout and wires every
 * listener through intiView. The feedback row reads the avatar and phone number from the UserInfo
 * shared preferences file on each tap and hands them to FeedbackAPI before opening its activity.
 * Both linked help pages are opened through their own jump2me methods.
 */
package com.galvadex.carWash.help.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.util.UiHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：帮助页面
 */
public class HelpActivity extends BaseActivity {

    private static final String Tag = "HelpActivity";

    private TextView mTitle;
    private ImageView mLeft;
    private LinearLayout mTeachVideo, mFAQ;
    private Button mSubmit;
    private EditText mEditInfo;

    //五颗评星按钮
    private Button mStar_1, mStar_2, mStar_3, mStar_4, mStar_5;
    //五颗星状态[0=未选中,1=选中]
    private int[] mStarState = {0, 0, 0, 0, 0};


    /**
     * The Intent is built with setClass, so it works from any Context. The slide-in transition is
     * applied only when ctx is an Activity, because overridePendingTransition belongs to Activity.
     */
    public static void jump2me(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, HelpActivity.class);
        ctx.startActivity(i);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.pg_slide_in_right,
                    R.anim.pg_slide_static);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_help_activity);

        // The context is received as a final parameter so the anonymous click listeners created
        // inside intiView can use it.
        intiView(this);
    }

    private void intiView(final Context context) {
        mLeft = (ImageView) findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.user_back);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing head or phoneNumber entry yields null, which is passed on as is.
                SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                // The UI settings are gathered into a map and applied with setUICustomInfo before
                // openFeedbackActivity, so the feedback screen opens with them in place.
                Map<String, Object> extInfoMap = new HashMap<String, Object>();

                /**
                 *  设置页面风格本地化参数
                 */
                extInfoMap.put("enableAudio", 0);
                extInfoMap.put("toAvatar", "http://cdn.example/ic_launcher.png");
                // The avatar is re-read from preferences on every tap, so a head value saved after
                // this screen opened is still picked up.
                extInfoMap.put("avatar", sharedPreferences.getString("head", null));
                extInfoMap.put("hideLoginSuccess", true);

                FeedbackAPI.setUICustomInfo(extInfoMap);
                // The stored phone number is passed to FeedbackAPI as the user's contact, together
                // with the true flag.
                FeedbackAPI.setCustomContact(sharedPreferences.getString("phoneNumber", null),true);
                FeedbackAPI.openFeedbackActivity(HelpActivity.this);
            }
        });

        // This screen makes the shared right title-bar view visible, whereas the FAQ page hides
        // the view with the same id.
        findViewById(R.id.right).setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_help_title);

        mTeachVideo = (LinearLayout) findViewById(R.id.pg_help_teachvideo);
        mTeachVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeachVideoActivity.jump2me(HelpActivity.this);
            }
        });

        mFAQ = (LinearLayout) findViewById(R.id.pg_help_faq);
        mFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionAnswerActivity.jump2me(HelpActivity.this);
            }
        });

        mSubmit = (Button) findViewById(R.id.pg_help_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.showToast(context, "点击提交按钮");
            }
        });

        mEditInfo = (EditText) findViewById(R.id.pg_help_edit_info);

        // Called last, after every view has been looked up.
        onStarStateChange();
    }

    private void onStarStateChange() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings menu item is consumed with no action, and any other item goes to the base
        // class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every close path, including the back arrow and the back key, goes through finish, so each
     * one plays the slide-out-to-the-right animation that mirrors jump2me's slide-in.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }

}
