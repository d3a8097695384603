package com.galvadex.carWash.app;

import android.content.Context;

import com.galvadex.carWash.library.BaseApplication;
import com.galvadex.carWash.library.data.ConstantSet;
import com.galvadex.carWash.library.util.PackageUtil;

import java.io.File;

public class Constants {
	static final String TAG = "Constants";
	public static boolean IS_DEVELOPING = false;
	
	public static final String REGEX_DIGIT = "^[0-9]+$";
	public static final String REGEX_CHAR = "[\u0000-\uffff]+";
	public static final String REGULAR_NUMBER = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
	public static final String REGULAR_SAME_CHARS = "^([0-9a-zA-Z])\\1{5}$";
	public static final String REGULAR_IDENEIEYCARD = "(\\d{15}$)|(\\d{17}(?:\\d|x|X)$)";
	public static final String REGULAR_PHONENUM = "1\\d{10}";
	public static final int ENABLED = 1;//启用
	public static final int DISABLED = 0;//禁用
	public static final int LATITUDE = 0;//纬
	public static final int LONGITUDE = 1;//经
	public static final String META_DATA_CHANNEL = "UMENG_CHANNEL";

	public static enum Mode {
		DEBUG, TEST, RELEASE;
	}
	public static Mode USE_SERVER_MODE = Mode.RELEASE;//切换服务器
	public static boolean USE_DEBUG_LOG = false;//调试开关
	public static boolean USE_ERROR_LOG = false;

	public static String BAIDU_MAP_API_KEY = "";//百度地图id
	public static int PAGE_SIZE = 10;

	public static String TEMP_PHOTO_PATH = null;
	public static String USER_PATH = null;

	static {
		IS_DEVELOPING = ConstantSet.IS_DEVELOPING;
		USE_DEBUG_LOG = PackageUtil.getConfigBoolean("debug_log_enable");
		USE_ERROR_LOG = PackageUtil.getConfigBoolean("error_log_enable");

		Context c = BaseApplication.CONTEXT;
		File cacheDir = c.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = c.getCacheDir();
		}
		TEMP_PHOTO_PATH = cacheDir.getAbsolutePath();
		USER_PATH = c.getFilesDir().getAbsolutePath();
	}

}
