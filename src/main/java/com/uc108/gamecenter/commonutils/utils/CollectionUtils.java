/*
 * Null-tolerant emptiness checks for collections, maps and arrays, plus conversions between JSON
 * text, generic maps and string-only Hashtables. Every converter returns a new, non-null
 * container, so an empty or unusable input yields an empty result rather than null.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 集合工具
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * JSON对象字符串转为Map；空串或不是JSON对象时返回空Map
     */
    public static Map<String, Object> stringToMap(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return new HashMap<>();
        }
        try {
            // Turning the parsed object into a map is left to JsonUtil.jsonObjectToMap. A JSON
            // array or malformed text throws here and falls to the empty map.
            return JsonUtil.jsonObjectToMap(new JSONObject(jsonString.trim()));
        } catch (JSONException e) {
            LogUtil.e(e);
            return new HashMap<>();
        }
    }

    /**
     * Map转为字符串Hashtable（值取toString，null键值跳过）
     */
    public static Hashtable<String, String> mapObjectToHashTable(Map<String, ?> map) {
        Hashtable<String, String> table = new Hashtable<>();
        if (map == null) {
            return table;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // Hashtable refuses null keys and values, so such entries are dropped rather than
            // letting put throw.
            if (entry.getKey() != null && entry.getValue() != null) {
                table.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return table;
    }

    public static Hashtable<String, String> hashMapObjectToHashTableString(HashMap<String, Object> map) {
        return mapObjectToHashTable(map);
    }

    public static Map<String, Object> hashTableToMap(Hashtable<String, String> table) {
        Map<String, Object> map = new HashMap<>();
        if (table != null) {
            // The result is a separate HashMap filled with the table's entries. A null table gives
            // an empty map.
            map.putAll(table);
        }
        return map;
    }
}
