/*
 * Thin wrappers over one shared Gson with default settings, turning objects into JSON strings and
 * back.
 */
package com.selroza.risk.jdcn.common.utils;

import com.google.gson.Gson;

public class FsGsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
