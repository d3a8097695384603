/*
 * Holds app-wide constants: external storage paths, a network charset and a developing flag. The
 * flag is read from package configuration when the class loads.
 */
package com.galvadex.carWash.library.data;

import android.os.Environment;

import com.galvadex.carWash.library.util.PackageUtil;

public class ConstantSet {

    public static boolean IS_DEVELOPING = false;

    public static final String SDCARD_DIR = Environment
            .getExternalStorageDirectory().getPath();

    public static final String APP_ROOT_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/Calendar";

    public static String DATABASE_PATH = "";

    public static String CHARSET_NETWORK = "UTF-8";

    static {
        // This runs after the field initializer, so the configured value replaces the false
        // default.
        IS_DEVELOPING = PackageUtil.getConfigBoolean("is_developing");
    }

}
