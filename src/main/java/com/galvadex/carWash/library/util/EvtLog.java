/*
 * Wraps android.util.Log so each call first checks a Constants flag at call time: d and both i
 * overloads depend on the debug flag, both e overloads on the error flag.
 */
package com.galvadex.carWash.library.util;

import android.util.Log;

import com.galvadex.carWash.app.Constants;

/**
 * 日志工具：调试日志受 Constants.USE_DEBUG_LOG 控制，错误日志受 Constants.USE_ERROR_LOG 控制
 * （两者取自 manifest 的 meta-data debug_log_enable / error_log_enable）
 */
public class EvtLog {

    public static void d(String tag, String msg) {
        if (Constants.USE_DEBUG_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.USE_DEBUG_LOG) {
            Log.i(tag, msg);
        }
    }

    /**
     * 带调用类的日志，类名放在消息前面
     */
    public static void i(Class<?> clazz, String tag, String msg) {
        if (Constants.USE_DEBUG_LOG) {
            // getSimpleName gives the bare class name, e.g. [CalStringRequest] in front of the
            // message.
            Log.i(tag, "[" + clazz.getSimpleName() + "] " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Constants.USE_ERROR_LOG) {
            // String.valueOf turns a null msg into the text null before it reaches Log.e.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Constants.USE_ERROR_LOG) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
