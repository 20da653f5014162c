/*
 * Treats null and a zero-length string alike as empty.
 */
package com.hihonor.mcs.fitness.wear.utils;

/**
 * 字符串工具
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
