/*
 * Base for plain activities: toasts go through UiHelper, at most one progress dialog is tracked in
 * mProgressDialog, and a main-looper Handler is exposed to subclasses. Subclasses overriding
 * onDestroy must call super so the dialog is closed.
 */
package com.galvadex.carWash.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.galvadex.carWash.ui.dialog.QustomProgressDialog;
import com.galvadex.carWash.util.UiHelper;

/**
 * 界面基类：提示信息、网络请求进度框、主线程 Handler
 */
public class BaseActivity extends Activity {

    /**
     * 主线程 Handler，后台线程可通过它把任务投递到界面线程
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private Dialog mProgressDialog;

    public void showTips(int resId) {
        UiHelper.showToast(this, resId);
    }

    public void showTips(String msg) {
        UiHelper.showToast(this, msg);
    }

    /**
     * 显示进度框，已有进度框时先关掉旧的，同一时刻只有一个
     */
    public void showProgressDialog(int resId) {
        cancelProgressDialog();
        mProgressDialog = QustomProgressDialog.show(this, resId);
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next show starts fresh and a
            // second cancel does nothing.
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // 界面销毁时关闭进度框，避免窗口泄漏
        cancelProgressDialog();
        super.onDestroy();
    }
}
