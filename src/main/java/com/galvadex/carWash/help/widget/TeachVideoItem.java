/*
 * A list row for a teaching video that shows a rounded thumbnail and a title. Callers get it from
 * newInstance, which inflates the row layout. Inflation then runs onFinishInflate, which caches
 * the two child views that setItemInfo later fills. The thumbnail is loaded in the background by
 * the shared image loader, and the listener only logs whether the load worked.
 */
package com.galvadex.carWash.help.widget;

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
import com.galvadex.carWash.bill.widget.RoundImageView;

public class TeachVideoItem extends LinearLayout {
    private static final String Tag="ExpenseRecordItem";
    private RoundImageView mVideo;
    private TextView mName;
    public static TeachVideoItem newInstance(Context context, ViewGroup parent){
        // The layout's root element must be this class, or the cast fails. attachToRoot is false,
        // so the caller adds the row to parent itself.
        TeachVideoItem view=(TeachVideoItem)LayoutInflater.from(context).inflate(R.layout.pg_help_activity_teach_video_item,parent,false);
        return view;
    }
    public TeachVideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child lookups happen here and not in the constructor because the children exist only
        // once inflation has finished, and setItemInfo relies on these fields.
        mVideo=(RoundImageView)findViewById(R.id.pg_help_teach_video_item_image);
        mName=(TextView)findViewById(R.id.pg_help_teach_video_item_name);
    }
    public void setItemInfo(String url,String title){

        // A null or empty url skips loading, so whatever image the view already holds stays in
        // place.
        if (!TextUtils.isEmpty(url)){
            ImageLoader.getInstance().displayImage(url,mVideo,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Log.d(Tag,"洗车地图加载成功");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    Log.d(Tag,"洗车地图加载失败");
                }
            });
        }
        // A null or empty title falls back to a fixed default label.
        mName.setText((TextUtils.isEmpty(title))?"教学视频":title);
    }
}
