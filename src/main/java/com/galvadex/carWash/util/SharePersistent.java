/*
 * Lazily created singleton over one private preferences file; every put and get takes a Context
 * and opens the same file by name, so the instance itself holds no state.
 */
package com.galvadex.carWash.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的简单封装，键值都是字符串
 */
public class SharePersistent {

    private static final String PREFS_NAME = "SharePersistent";

    private static SharePersistent mInstance;

    private SharePersistent() {
    }

    public static SharePersistent getInstance() {
        if (mInstance == null) {
            mInstance = new SharePersistent();
        }
        return mInstance;
    }

    public void put(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously before returning, so a get right after sees the value.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 没有存过时返回 null
     */
    public String get(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
}
