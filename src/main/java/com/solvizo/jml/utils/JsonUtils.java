/*
 * Converts between JSON text and Java objects through one shared Gson instance. Input that is null
 * or an empty String is returned as null before Gson sees it, so callers must check for null.
 */
package com.solvizo.jml.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson based conversion. Empty or absent JSON gives null.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static Object parseJson2Obj(String json, Class<?> cls) {
        if (Utils.isNull(json)) {
            return null;
        }
        return gson.fromJson(json, cls);
    }

    public static <T> ArrayList<T> parseJson2List(String json, Class<T> cls) {
        if (Utils.isNull(json)) {
            return null;
        }
        // TypeToken builds the runtime type ArrayList of cls, so Gson creates cls elements; a raw
        // ArrayList.class would give generic maps instead.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public static String parseObj2Json(Object obj) {
        return gson.toJson(obj);
    }
}
