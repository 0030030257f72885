/*
 * Static wrappers over the orhanobut Logger that tag each message, with defaultTag unless a tag is
 * given, and log it at debug, JSON, warn or error level.
 */
package com.quanora.dolphins.common;

import com.orhanobut.logger.Logger;

public class DolphinsLogger {
    /**
     * Every method checks this flag, so false silences all levels.
     */
    private static boolean enabled = true;
    public static String defaultTag = "DolphinsLogger";

    public static void logDefault(String msg) {
        logTagged(defaultTag, msg);
    }

    public static void logTagged(String tag, String msg) {
        if (enabled) {
            Logger.t(tag).d(msg);
        }
    }

    public static void logJsonDefault(String msg) {
        logJsonTagged(defaultTag, msg);
    }

    public static void logJsonTagged(String tag, String msg) {
        if (enabled) {
            Logger.t(tag).json(msg);
        }
    }

    public static void logWarnTagged(String tag, String msg) {
        if (enabled) {
            Logger.t(tag).w(msg);
        }
    }

    public static void logErrorTagged(String tag, String msg) {
        if (enabled) {
            Logger.t(tag).e(msg);
        }
    }
}
