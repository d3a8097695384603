/*
 * Builds one row of an expense-record list. newInstance inflates the row layout and
 * onFinishInflate caches a RoundImageView and two text views. setItemInfo then starts loading an
 * image from a URI into the round view through the shared ImageLoader and sets the address and
 * time text. The image load runs asynchronously, and its outcome only produces a debug log line.
 */
package com.galvadex.carWash.bill.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galvadex.carWash.R;

/**
 * 功能描述：消费记录列表条目
 */
public class ExpenseRecordItem extends LinearLayout {

    /**
     * Log tag used by the image load listener for success and failure messages.
     */
    private static final String Tag = "ExpenseRecordItem";

    private RoundImageView mMap;
    private TextView mAdd, mTime;

    public ExpenseRecordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * attachToRoot is false, so vg only provides layout params and the caller adds the returned
     * row.
     */
    public static ExpenseRecordItem newInstance(Context context, ViewGroup vg) {
        ExpenseRecordItem entry = (ExpenseRecordItem) LayoutInflater.from(context)
                .inflate(R.layout.pg_bill_activity_expense_record_item, vg, false);

        return entry;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mMap = (RoundImageView) findViewById(R.id.pg_bill_expense_record_item_map);
        mAdd = (TextView) findViewById(R.id.pg_bill_expense_record_item_add);
        mTime = (TextView) findViewById(R.id.pg_bill_expense_record_item_time);
    }

    public void setItemInfo(String map, String add, String time) {
        // With a null or empty URI no load starts and mMap is left untouched, so a reused row
        // keeps the image it had before.
        if (!TextUtils.isEmpty(map)) {
            // displayImage returns at once. The listener callbacks run later, when the image
            // arrives or fails, and by then the text lines below have already been set.
            ImageLoader.getInstance().displayImage(map, mMap,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            Log.d(Tag, "洗车地图加载成功");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            Log.d(Tag, "洗车地图加载失败");
                        }
            });
        }

        // A null or empty address or time is shown as blank text.
        mAdd.setText(TextUtils.isEmpty(add) ? "" : add);
        mTime.setText(TextUtils.isEmpty(time) ? "" : time);
    }
}
