package cn.aldevia.workgo.common.utils;

import android.util.Log;

import cn.aldevia.workgo.BuildConfig;

/**
 * 日志, 只在BuildConfig.IS_LOG为true时输出
 */
public final class LogUtil {
    private static final String TAG = "workgo";

    private LogUtil() {
    }

    public static void println(int priority, String tag, String msg) {
        if (BuildConfig.IS_LOG) {
            // String.valueOf turns a null msg into "null", because Log.println rejects a null
            // message.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    /**
     * The overloads without a tag log under TAG, "workgo".
     */
    public static void v(String msg) {
        println(Log.VERBOSE, TAG, msg);
    }

    public static void d(String msg) {
        println(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        println(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }
}
