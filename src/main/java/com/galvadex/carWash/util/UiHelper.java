/*
 * Static helpers that pass toasts to ToastUtils, open a QustomProgressDialog that the caller must
 * dismiss, and turn dp into pixels using the screen density.
 */
package com.galvadex.carWash.util;

import android.app.Dialog;
import android.content.Context;

import com.galvadex.carWash.player.util.ToastUtils;
import com.galvadex.carWash.ui.dialog.QustomProgressDialog;

/**
 * 界面辅助：Toast 提示、进度框、dp 与像素换算
 */
public class UiHelper {

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    /**
     * 显示带旋转图标的进度框，返回的 Dialog 由调用者关闭
     */
    public static Dialog showProgressDialog(Context context, String msg) {
        return QustomProgressDialog.show(context, msg);
    }

    /**
     * dp 转像素（四舍五入）
     */
    public static int dp2dx(int dp, Context context) {
        // This is the same conversion with the arguments in the other order; it delegates to
        // dipToPixels.
        return dipToPixels(context, dp);
    }

    public static int dipToPixels(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative input: 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, where a plain cast of 4.5 would give 4.
        return (int) (dip * density + 0.5f);
    }
}
