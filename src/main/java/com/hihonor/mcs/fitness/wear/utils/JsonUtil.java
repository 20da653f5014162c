/*
 * Converts objects to and from json through one shared Gson instance. Parse failures are logged
 * and come back as null instead of being thrown.
 */
package com.hihonor.mcs.fitness.wear.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * json 转换工具
 */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Gson instances are thread-safe, so one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * fromJson
     *
     * @return the object, or null when json is null or does not parse as clazz
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson returns null for a null json string. Syntax errors are a kind of
            // JsonParseException and are caught below.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.error(TAG, "fromJson failed:" + e.getMessage());
            return null;
        }
    }

    /**
     * fromJsonList
     *
     * @return the list, or null when json is null or does not parse as a list of clazz
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            // getParameterized builds the List-of-clazz type, so elements are parsed as clazz
            // instead of generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            LogUtil.error(TAG, "fromJsonList failed:" + e.getMessage());
            return null;
        }
    }
}
