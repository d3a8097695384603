/*
 * Builds one row of a purchase-record list. newInstance inflates the row, onFinishInflate caches
 * its icon and two text views, and setItemInfo fills them. setItemInfo depends on that caching, so
 * it only works on a row created through inflation.
 */
package com.galvadex.carWash.bill.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvadex.carWash.R;

/**
 * 功能描述：购买记录列表条目
 */
public class BuyRecordItem extends LinearLayout {

    /**
     * Payment type codes that setItemInfo matches. Each code selects a different drawable as the
     * icon background.
     */
    public static final int PAY_TYPE_WX = 1;
    public static final int PAY_TYPE_ZFB = 2;
    public static final int PAY_TYPE_YL = 3;


    private ImageView mType;
    private TextView mPrice,mTime;

    public BuyRecordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * attachToRoot is false, so vg only supplies layout params and the caller decides when the row
     * joins it.
     */
    public static BuyRecordItem  newInstance(Context context, ViewGroup vg)
    {
        BuyRecordItem entry = (BuyRecordItem)LayoutInflater.from(context)
                .inflate(R.layout.pg_bill_activity_buy_record_item, vg, false);
        return entry;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mType = (ImageView)findViewById(R.id.pg_bill_buy_record_item_type);
        mPrice = (TextView)findViewById(R.id.pg_bill_buy_record_item_price);
        mTime = (TextView)findViewById(R.id.pg_bill_buy_record_item_time);
    }

    public void setItemInfo(int type,String price,String time)
    {
        // The icon is made visible first because a reused row may have been hidden by an earlier
        // unknown type.
        mType.setVisibility(VISIBLE);
        // Any other type hides the icon but keeps its space.
        switch (type)
        {
            case PAY_TYPE_WX:
                mType.setBackgroundResource(R.drawable.pg_meal_pay_wx);
                break;
            case PAY_TYPE_ZFB:
                mType.setBackgroundResource(R.drawable.pg_meal_pay_zfb);
                break;
            case PAY_TYPE_YL:
                mType.setBackgroundResource(R.drawable.pg_meal_pay_ylk);
                break;
            default:
                mType.setVisibility(INVISIBLE);
        }

        // A null or empty price shows the free label rather than blank text.
        mPrice.setText(TextUtils.isEmpty(price)?"免费":price);
        mTime.setText(TextUtils.isEmpty(time)?"":time);
    }
}
