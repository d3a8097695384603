/*
 * Shows a guide screen whose login and register entries open LoginActivity or registration and
 * then close the guide. jump2me slides it in from the right when launched from an activity, and
 * the overridden finish slides it out to the right, so every close, including those from the entry
 * taps, plays that animation.
 */
package com.galvadex.carWash.userInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;

/**
 * 登陆引导的Activity
 */
public class LoginGuideActivity extends BaseActivity
{
    private LinearLayout mLogin;
    private LinearLayout mRegister;
    private LinearLayout mWX;
    private LinearLayout mWB;
    private LinearLayout mPhone;

    /**
     * 跳入登陆引导的界面
     */
    public static void jump2me(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginGuideActivity.class);
        context.startActivity(intent);

        // overridePendingTransition needs an Activity, so a plain context starts the screen with
        // the default transition; it must follow startActivity to apply to that launch.
        if (context instanceof Activity)
        {
            //加可以切换的动画
            ((Activity)context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_userinfo_activity_login_guide);

        intView();
    }

    /**
     * 初始化控件
     */
    private void intView()
    {
        mLogin = (LinearLayout)findViewById(R.id.pg_login_guide_login);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The target is started before the guide finishes, so the guide does not stay in
                // the back stack behind it.
                LoginActivity.jump2me(LoginGuideActivity.this);
                LoginGuideActivity.this.finish();
            }
        });

        mRegister = (LinearLayout)findViewById(R.id.pg_login_guide_register);
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                RegisterActivity.jump2me(LoginGuideActivity.this);
                LoginGuideActivity.this.finish();
            }
        });

        mWX = (LinearLayout)findViewById(R.id.pg_login_guide_wx);
        mWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

            }
        });

        mWB = (LinearLayout)findViewById(R.id.pg_login_guide_wb);
        mWB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

            }
        });

       mPhone = (LinearLayout)findViewById(R.id.pg_login_guide_phone);
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

            }
        });

    }

    /**
     * Runs after super.finish so the exit uses the static and slide-out pair instead of the
     * default animation.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }
}
