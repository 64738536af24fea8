/*
 * Converts objects to JSON and back with one shared Gson instance, and turns a JSON array string
 * into a typed list.
 */
package com.ralletro.flowapp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * 对象转成json字符串
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json字符串转成对象
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * json数组字符串转成list
     */
    public static <T> List<T> JsonToList(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Each element is converted separately with the given class, which avoids generic type
        // erasure. Input that is not a JSON array makes getAsJsonArray throw.
        for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
