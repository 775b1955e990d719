package com.evterio.douting.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to objects and back through one shared Gson.
 */
public class GsonUtils {
    private static final Gson sGson = new Gson();

    /**
     * @param type e.g. {@code new TypeToken<List<Music>>(){}.getType()}
     * @return null for null or empty text
     */
    public static <T> T fromJson(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
