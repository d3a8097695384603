/*
 * Shows the bill screen with three rows: the payment-method row only pops a toast, while the
 * purchase-record and expense-record rows open their own screens. Opening uses a
 * slide-in-from-right animation and every finish slides back out to the right, so entry and exit
 * mirror each other.
 */
package com.galvadex.carWash.bill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvadex.carWash.R;
import com.galvadex.carWash.ui.BaseActivity;
import com.galvadex.carWash.util.UiHelper;

public class BillInfoActivity extends BaseActivity {

    private static final String Tag = "BillInfoActivity";

    /**
     * 获得跳转BillInfoActivity
     * @param context
     */
    public static void jump2me(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context,BillInfoActivity.class);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so a non-Activity caller gets the
        // default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.pg_slide_in_right, R.anim.pg_slide_static);
        }
    }

    private ImageView mLeft;
    private TextView mTitle;

    private LinearLayout mPayType;
    private LinearLayout mBuyRecord;
    private LinearLayout mExpenseRecord;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pg_bill_activity_mian);
        intiView(this);
    }

    /**
     * 界面控件初始化
     */

    private void intiView(final Context context){
        mLeft = (ImageView)findViewById(R.id.left);
        // The left icon acts as the back button; it goes through finish() and so gets the
        // slide-out animation.
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right view is only made visible here; no click listener is attached to it.
        findViewById(R.id.right).setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.label);
        mTitle.setText(R.string.pg_bill_title);

        mPayType = (LinearLayout)findViewById(R.id.pg_bill_pay_type);
        mPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback only; no screen is opened for the payment method yet.
                UiHelper.showToast(context,"点击支付方式");
            }
        });

        mBuyRecord = (LinearLayout)findViewById(R.id.pg_bill_buy_record);
        mBuyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyRecordActivity.jump2me(BillInfoActivity.this);
            }
        });

        mExpenseRecord = (LinearLayout)findViewById(R.id.pg_bill_expense_record);
        mExpenseRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpenseRecordActivity.jump2me(BillInfoActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action, so it does not reach the base class.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the slide-out-right animation replaces the default exit
        // for every close of this screen.
        overridePendingTransition(R.anim.pg_slide_static, R.anim.pg_slide_out_right);
    }
}
