/*
 * Wraps one shared Gson instance so every caller serialises and parses JSON with the same default
 * settings; each static method only forwards to it.
 */
package com.belvovia.common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning objects to JSON text and back.
 */
public final class GsonUtils {
    /**
     * Created once when the class loads; Gson instances are thread-safe, so sharing this one
     * across threads needs no locking.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
