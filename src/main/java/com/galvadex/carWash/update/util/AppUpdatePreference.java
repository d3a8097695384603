/*
 * Keeps one APK path in a private SharedPreferences file: setUpdateApkPath overwrites it, and
 * delUpdateApk deletes that file if present and then forgets the path. Both writes use commit, so
 * they finish before returning.
 */
package com.galvadex.carWash.update.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

/**
 * 记录升级安装包的保存路径；没有新版本时删除旧安装包
 */
public class AppUpdatePreference {

    private static final String PREFS_NAME = "AppUpdate";
    private static final String KEY_UPDATE_APK_PATH = "update_apk_path";

    public static void setUpdateApkPath(String path, Context context) {
        getPreferences(context).edit().putString(KEY_UPDATE_APK_PATH, path).commit();
    }

    /**
     * 删除记录的安装包文件并清除记录
     */
    public static void delUpdateApk(Context context) {
        SharedPreferences sp = getPreferences(context);
        String path = sp.getString(KEY_UPDATE_APK_PATH, null);
        if (!TextUtils.isEmpty(path)) {
            File apk = new File(path);
            if (apk.exists()) {
                apk.delete();
            }
        }
        // Removed even when the path was empty or the file was already gone, so a later call finds
        // nothing to delete.
        sp.edit().remove(KEY_UPDATE_APK_PATH).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
