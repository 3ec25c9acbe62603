/*
 * Reads org.json objects while tolerating nulls, and converts between JSON and Java collections.
 * The opt* readers all check reallyHas first, so a missing key and an explicit JSON null both give
 * the caller's default. mapToJson and toJsonValue recurse through nested Maps and Collections to
 * build JSON. jsonObjectToMap and fromJsonValue recurse the other way into HashMaps and
 * ArrayLists.
 */
package com.uc108.gamecenter.commonutils.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON工具
 */
public class JsonUtil {

    /**
     * 有这个键且值不是null
     */
    public static boolean reallyHas(JSONObject json, String key) {
        return json != null && key != null && json.has(key) && !json.isNull(key);
    }

    public static String optString(JSONObject json, String key) {
        return optString(json, key, "");
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        // Checking reallyHas first makes an explicit null value return defaultValue instead of
        // whatever JSONObject.optString produces for null.
        if (!reallyHas(json, key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        if (!reallyHas(json, key)) {
            return defaultValue;
        }
        // A value that is present but not numeric also falls back to defaultValue through optInt.
        return json.optInt(key, defaultValue);
    }

    public static JSONObject optObject(JSONObject json, String key) {
        if (!reallyHas(json, key)) {
            return null;
        }
        return json.optJSONObject(key);
    }

    /**
     * 取字符串（同JSONObject.getString），没有这个键时返回null
     */
    public static String getString(JSONObject json, String key) throws JSONException {
        // Only a missing key yields null here; a key that is present is handed to getString, whose
        // JSONException passes to the caller.
        if (json == null || !json.has(key)) {
            return null;
        }
        return json.getString(key);
    }

    /**
     * 取JSON对象，没有这个键或不是对象时返回null
     */
    public static JSONObject getObject(JSONObject json, String key) {
        return optObject(json, key);
    }

    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Null keys are skipped because a JSONObject key cannot be null.
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), toJsonValue(entry.getValue()));
            } catch (JSONException e) {
                LogUtil.e(e);
            }
        }
        return json;
    }

    public static String mapToJsonString(Map<String, ?> map) {
        return mapToJson(map).toString();
    }

    @SuppressWarnings("unchecked")
    private static Object toJsonValue(Object value) {
        // A null map value becomes JSONObject.NULL so the key still appears in the output, e.g.
        // {a=null} gives {"a":null}.
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            return mapToJson((Map<String, ?>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Other values, including arrays and custom objects, are passed to put unchanged.
        return value;
    }

    /**
     * JSON对象转为HashMap，嵌套的对象和数组分别转为Map和List，null值跳过；json为null时返回null
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Null and JSON null values are dropped, so {"a":null,"b":1} gives a map holding only
            // b.
            Object value = fromJsonValue(json.opt(key));
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static Map<String, Object> converToMap(JSONObject json) {
        return jsonObjectToMap(json);
    }

    /**
     * JSON对象转为字符串Hashtable，null值跳过
     */
    public static Hashtable<String, String> converToHashTable(JSONObject json) {
        Hashtable<String, String> table = new Hashtable<>();
        if (json == null) {
            return table;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!json.isNull(key)) {
                // Values are stored as their toString text, so a nested object becomes its JSON
                // string and the number 5 becomes "5".
                table.put(key, json.opt(key).toString());
            }
        }
        return table;
    }

    private static Object fromJsonValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return jsonObjectToMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Inside arrays a JSON null is kept as a null element, not dropped, so list
                // positions match the array indexes.
                list.add(fromJsonValue(array.opt(i)));
            }
            return list;
        }
        return value;
    }
}
