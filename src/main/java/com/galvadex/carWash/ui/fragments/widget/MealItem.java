/*
 * A list-item view for one plan offer: newInstance inflates it from pg_fragment_meal_item,
 * onFinishInflate binds the child views, and setItemInfo fills them. setItemInfo depends on those
 * bindings, so it can only be called on an instance that came from inflation. The position
 * argument picks the discount label, the original-price text and whether the free note is shown.
 */
package com.galvadex.carWash.ui.fragments.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvadex.carWash.R;

/**
 * 套餐
 *
 */
public class MealItem extends LinearLayout {

    private TextView mPrice;

    private TextView mInfo_f;

    private LinearLayout mPay;

    private LinearLayout mPay_ZFB;// 支付宝

    private LinearLayout mPay_WX;// 微信

    private LinearLayout mPay_YLK;// 银联卡

    private TextView mOldPrice;
    private TextView mFreeDesc;
    private TextView mDiscount;

    /**
     * Two-argument constructor, which the layout inflater calls when it builds this view from XML.
     */
    public MealItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast only works while the root element of pg_fragment_meal_item is a MealItem;
     * attachToRoot is false, so the caller must add the returned view to parent itself.
     */
    public static MealItem newInstance(Context context, ViewGroup parent) {
        MealItem view = (MealItem) LayoutInflater.from(context)
                .inflate(R.layout.pg_fragment_meal_item, parent, false);

        return view;
    }

    /**
     * Runs once the XML children exist; every later accessor and setItemInfo reads the fields
     * bound here.
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        mPrice = (TextView) this.findViewById(R.id.pg_meal_item_price);

        mInfo_f = (TextView) this.findViewById(R.id.pg_meal_item_info_f);

        mDiscount = (TextView) this.findViewById(R.id.discount);

        mOldPrice = (TextView) this.findViewById(R.id.oldPrice);
        mFreeDesc = (TextView) this.findViewById(R.id.freeDesc);

        mPay = (LinearLayout) this.findViewById(R.id.pg_meal_item_pay);

        mPay_ZFB = (LinearLayout) this
                .findViewById(R.id.pg_meal_item_pay_zfb);

        mPay_WX = (LinearLayout) this.findViewById(R.id.pg_meal_item_pay_wx);

    }

    public LinearLayout getPayView_ZFB() {
        return mPay_ZFB;
    }

    public LinearLayout getPayView_WX() {
        return mPay_WX;
    }

    public LinearLayout getPayView_YLK() {
        return mPay_YLK;
    }

    /**
     * Position 2 is the free plan (100% OFF, highlighted text, free note), positions 0 and 1 are
     * half-price, and other positions get "50% OFF" but keep whatever old-price text the view
     * already had.
     */
    public void setItemInfo(String price, String info_f, boolean isShowPay,
                            int position) {
        // A null or empty price shows "免费" instead of blank text.
        mPrice.setText(TextUtils.isEmpty(price) ? "免费" : price);
        if (position == 2) {
            SpannableStringBuilder style = new SpannableStringBuilder(
                    info_f);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    getResources().getColor(R.color.pg_main_text));
            // Colours characters 7 to 15 (end index 16 is exclusive), so info_f for position 2
            // must have at least 16 characters or setSpan throws.
            style.setSpan(colorSpan, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInfo_f.setText(style);

            mDiscount.setText("100% OFF");
        } else {
            mInfo_f.setText(TextUtils.isEmpty(info_f) ? "" : info_f);
            mDiscount.setText("50% OFF");
        }
        if (position == 0 || position == 2) {
            mOldPrice.setText("原价：19.9元/次");
        }

        if (position == 1) {
            mOldPrice.setText("原价：499元/年");
        }

        // When the pay area is hidden the free note is hidden too, so it can only appear for
        // position 2 with isShowPay true.
        if (isShowPay) {
            mPay.setVisibility(View.VISIBLE);
            if (position == 2) {
                mFreeDesc.setVisibility(View.VISIBLE);
            } else {
                mFreeDesc.setVisibility(View.GONE);
            }
        } else {
            mPay.setVisibility(View.GONE);
            mFreeDesc.setVisibility(View.GONE);
        }

    }

}
