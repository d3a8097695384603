/*
 * Builds and shows a loading dialog that holds a message and an image spinning without end. The
 * three shorter overloads either resolve a string resource or default cancelable to true, then all
 * hand off to the CharSequence and boolean variant. That variant returns the Dialog already
 * showing, so the caller keeps the reference and dismisses it when loading ends.
 */
package com.galvadex.carWash.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvadex.carWash.R;

public class QustomProgressDialog {

    public static Dialog show(Context context, CharSequence message) {
        return show(context, message, true);
    }


    /**
     * The resource id is resolved to text through the context, so it must name a string resource
     * or getString throws.
     */
    public static Dialog show(Context context, int resId) {
        String message = context.getString(resId);
        return show(context, message, true);

    }


    public static Dialog show(Context context, int resId, boolean cancelable) {
        String message = context.getString(resId);
        return show(context, message, cancelable);

    }

    public static Dialog show(Context context, CharSequence message, boolean cancelable) {
        // The layout is inflated with no parent and only gains one when setContentView attaches it
        // to the dialog below.
        ViewGroup loadingContent = (ViewGroup) View.inflate(context, R.layout.pg_common_qustom_progress_dialog, null);
        // 加载的消息
        TextView loadingMessage = (TextView) loadingContent.findViewById(R.id.message);
        loadingMessage.setText(message);
        // 旋转的图标
        ImageView loadingImage = (ImageView) loadingContent.findViewById(R.id.image_loading);
        // The animation is started on the image before the dialog is shown, so it is already
        // running when the window appears.
        loadingImage.startAnimation(getLoadingAnimation());

        Dialog loadingDialog = new Dialog(context, R.style.progress_dialog);
        loadingDialog.setContentView(loadingContent);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();

        return loadingDialog;
    }

    private static Animation getLoadingAnimation() {
        // Pivots of 0.5 relative to self rotate the image about its own centre, from 0 to 360
        // degrees.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1200);
        // With a linear interpolator and INFINITE repeats, the image turns one full circle every
        // 1200 ms at constant speed until the view goes away.
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setStartOffset(0l);
        return rotate;
    }
}
