/*
 * Room calls these two converters to turn the map into JSON text and back; null maps to null both
 * ways, so a missing map is stored as a NULL column.
 */
package com.uc108.mobile.api.gamelibrary.db;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Room stores AppBean.extras as one JSON text column.
 */
public class StringMapConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static Map<String, String> fromString(String value) {
        if (value == null) {
            return null;
        }
        // The anonymous TypeToken keeps the Map<String, String> type, which a plain class literal
        // would lose.
        return GSON.fromJson(value, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromStringMap(Map<String, String> map) {
        return map == null ? null : GSON.toJson(map);
    }
}
