/*
 * Returns an empty string for null or empty input, and otherwise the Md5Encrypt digest, which
 * throws on null.
 */
package com.galvadex.carWash.util;

import android.text.TextUtils;

import com.galvadex.carWash.net.util.Md5Encrypt;

/**
 * 密码摘要：非空输入得到 32 位小写 MD5，空输入得到空串（调用处据此判断“未输入密码”）
 */
public class MD5 {

    public static String toMD5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Md5Encrypt.md5(text);
    }
}
