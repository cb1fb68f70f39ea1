package com.lannevio.hnxf.utils;

import com.google.gson.Gson;

/**
 * Gson 转换工具.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * json 转对象. Malformed json throws Gson's unchecked JsonSyntaxException.
     */
    public static <T> T GsonToObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 对象转 json.
     */
    public static String GsonToString(Object object) {
        return gson.toJson(object);
    }
}
