/*
 * Frequently-asked-questions screen. onCreate sets its layout, then ensureUi binds the title bar:
 * it sets the title, hides the right button and makes the left button close the page. init runs
 * after ensureUi, once the views exist.
 */
package com.galvadex.carWash.help.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;

/**
 * 功能描述：常见问题解答页面
 */
public class QuestionAnswerActivity extends BaseActivity {

    private TextView mLabel;
    private ImageView mLeft,mRight;

    /**
     * Applies the slide-in transition only when ctx is an Activity. This page does not override
     * finish, so it closes with the default transition rather than a slide-out.
     */
    public static void jump2me(Context ctx) {
        Intent i = new Intent();
        i.setClass(ctx, QuestionAnswerActivity.class);
        ctx.startActivity(i);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.pg_slide_in_right,
                    R.anim.pg_slide_static);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_help_activity_qa);

        ensureUi();
        init();
    }

    private void ensureUi()
    {
        mLabel = (TextView)findViewById(R.id.label);
        mLeft = (ImageView)findViewById(R.id.left);
        mRight = (ImageView)findViewById(R.id.right);

        mLabel.setText(R.string.pg_help_qa_title);
        mRight.setVisibility(View.GONE);

        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void init(){

    }
}
