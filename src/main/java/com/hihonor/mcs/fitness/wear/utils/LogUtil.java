/*
 * Writes to the Android log at info, warn and error level, with every tag prefixed. For example,
 * the tag "JsonUtil" logs as "WearKit_JsonUtil".
 */
package com.hihonor.mcs.fitness.wear.utils;

import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtil {
    private static final String PREFIX = "WearKit_";

    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
