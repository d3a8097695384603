/*
 * Three independent static queries against system services: connectivity through
 * BaseApplication.CONTEXT, the ANDROID_ID setting and a package lookup through the passed Context.
 */
package com.galvadex.carWash.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.galvadex.carWash.library.BaseApplication;

/**
 * 设备相关工具：网络状态、设备标识、已安装应用
 */
public class TelephoneUtil {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable() {
        Context context = BaseApplication.CONTEXT;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below maps to false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 设备标识（ANDROID_ID），取不到时返回空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 是否安装了指定包名的应用
     */
    public static boolean haveInstallApp(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters, and
            // NameNotFoundException means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
