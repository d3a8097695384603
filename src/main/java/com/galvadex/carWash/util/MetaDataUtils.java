/*
 * Lazily creates one shared instance bound to the application context, caches its PackageManager,
 * and forwards package and application info queries to it. A static helper separately reads the
 * channel string from the app's manifest meta-data, using the caller's context rather than the
 * instance. getInstance must run before the forwarding methods, because it is what fills the
 * cached packageManager field they read directly.
 */
package com.galvadex.carWash.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Metadata 工具类
 */
public class MetaDataUtils {

    /**
     * Metadata渠道Key
     */
    private static final String META_DATA_KEY = "UMENG_CHANNEL";

    /**
     * 实例对象
     */
    private static MetaDataUtils instance;

    /**
     * 包管理器
     */
    private PackageManager packageManager;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    private MetaDataUtils(Context context) {
        // Only the application context is kept, so the static instance holds no reference to the
        // calling activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 获得类的实例对象
     *
     * @param context 上下文对象
     * @return 类的实例对象
     */
    public static MetaDataUtils getInstance(Context context) {
        // Only the first caller's context builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new MetaDataUtils(context);
            // Fills packageManager right away, because getPackageInfo and getApplicationInfo read
            // the field directly instead of calling this getter.
            instance.getPackageManager();
        }
        return instance;
    }

    /**
     * 获取包管理器
     *
     * @return 包管理器
     */
    public PackageManager getPackageManager() {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }

    /**
     * 获取包信息
     *
     * @param packageName 程序包名
     * @param flags       标签
     * @return 包信息
     * @throws PackageManager.NameNotFoundException
     */
    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // A missing package surfaces to the caller as NameNotFoundException, unlike getChannel,
        // which swallows its errors.
        return packageManager.getPackageInfo(packageName, flags);
    }

    /**
     * 获取应用程序信息
     *
     * @param packageName 程序包名
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }

    /**
     * 获取Metadata渠道号
     *
     * @param context 上下文
     * @return Metadata渠道号
     */
    public static final String getChannel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is required here, otherwise metaData comes back null.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getString(META_DATA_KEY);
            }
        } catch (Exception e) {
        }
        // An empty string means the lookup threw or there was no meta-data; a bundle that exists
        // but lacks the key returns null from getString instead.
        return "";
    }

}
