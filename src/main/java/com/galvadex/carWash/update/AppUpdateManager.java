/*
 * Starts an app update download through the AppUpdate singleton. It builds a DefaultUpdateObserver
 * from the package name, title text containing the version, the launcher icon, a start message
 * containing the version, the download URL, ACTION_UPDATE and the caller's callback, sets it as
 * the singleton's observer and starts the update.
 */
package com.galvadex.carWash.update;

import android.content.Context;

import cn.richinfo.fmk.appupdate.AUpdateObserver;
import cn.richinfo.fmk.appupdate.ActivityCallBack;
import cn.richinfo.fmk.appupdate.AppUpdate;
import cn.richinfo.fmk.appupdate.DefaultUpdateObserver;

import com.galvadex.carWash.R;

public class AppUpdateManager {
    public static final String ACTION_UPDATE = "cn.richinfo.umcapp.appupdate";
    public Context context;

    /**
     * Every call builds a new observer with the given url and version, then starts the update on
     * the shared AppUpdate instance.
     */
    public void beginToDownload(Context context, String url, String version, ActivityCallBack callBack) {
        AUpdateObserver observer = new DefaultUpdateObserver(context, null,
                context.getPackageName(),
                String.format(
                        "企鹅洗车(v%s)", version),
                R.drawable.ic_launcher, String.format(
                "开始下载企鹅洗车(v%s)", version), url,
                true, ACTION_UPDATE,callBack);
        AppUpdate mAppUpdate = AppUpdate.getInstance();
        mAppUpdate.setObserver(observer);
        mAppUpdate.startUpdate();
    }
}
