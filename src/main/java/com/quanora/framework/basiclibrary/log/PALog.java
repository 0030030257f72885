/*
 * Five level methods that forward to android.util.Log unless the public static flag
 * IS_SECURITY_LOG is set.
 */
package com.quanora.framework.basiclibrary.log;

import android.util.Log;

/**
 * 框架日志。IS_SECURITY_LOG 为 true 时（安全日志模式）不输出任何日志。
 */
public class PALog {

    /**
     * Checked on every call, so setting it at runtime affects logging from then on.
     */
    public static boolean IS_SECURITY_LOG = false;

    public static void v(String tag, String msg) {
        if (!IS_SECURITY_LOG) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (!IS_SECURITY_LOG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (!IS_SECURITY_LOG) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (!IS_SECURITY_LOG) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (!IS_SECURITY_LOG) Log.e(tag, msg);
    }
}
