/*
 * Looks up the application's meta-data Bundle through PackageManager on every call, using
 * BaseApplication.CONTEXT, which must already be set; getConfigBoolean builds on the string form
 * that getConfigObject returns.
 */
package com.galvadex.carWash.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galvadex.carWash.library.BaseApplication;

/**
 * 读取 AndroidManifest.xml 中 application 节点下的 meta-data 配置项
 * （如 UMENG_CHANNEL、debug_log_enable、error_log_enable、is_developing）
 */
public class PackageUtil {

    /**
     * 取配置项的值（转成字符串），没有配置时返回空串
     */
    public static String getConfigObject(String key) {
        Context context = BaseApplication.CONTEXT;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 取布尔配置项，没有配置时为 false
     */
    public static boolean getConfigBoolean(String key) {
        // Only the text true, in any case, passes: a meta-data value true arrives as a Boolean and
        // becomes true, while 1 arrives as an Integer, becomes 1 and gives false.
        return Boolean.parseBoolean(getConfigObject(key));
    }
}
