package com.lannevio.hnxf.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TeeJsonUtil {

    /**
     * JSONObject 转 Map: every top-level key with its value as a String (nested objects and
     * arrays as their JSON text).
     */
    public static Map<String, String> jsonObject2Map(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }
}
