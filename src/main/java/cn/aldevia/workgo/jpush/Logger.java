/*
 * Maps each level method to the matching android.util.Log priority and passes the tag and message
 * to LogUtil.println.
 */
package cn.aldevia.workgo.jpush;

import android.util.Log;

import cn.aldevia.workgo.common.utils.LogUtil;

/**
 * JPush日志, 交给LogUtil输出
 */
public class Logger {

    public static void d(String tag, String msg) {
        LogUtil.println(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        LogUtil.println(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        LogUtil.println(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtil.println(Log.ERROR, tag, msg);
    }
}
