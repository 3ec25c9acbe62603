/*
 * Wraps one named key-value store behind typed get and set calls. Below Lollipop it uses the
 * platform SharedPreferences file directly. From Lollipop on it opens an MMKV store of the same
 * name, moves any entries still in the old preferences file into it, and then empties that file.
 * The static init must run before any constructor, because both constructors read the shared
 * application field and the MMKV path needs MMKV.initialize to have run. Every setter commits
 * synchronously, and each map overload writes all of its entries in a single commit.
 */
package com.uc108.mobile.sharedpreferences;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CtSharedPreferencesHelper {
	/**
	 * One-argument getters fall back to these when a key is absent, so getIntValue("x") on a
	 * missing key gives 0 and getStringValue gives an empty string.
	 */
	private static final String DEFAULT_STRING_VALUE = "";
	private static final int DEFAULT_INT_VALUE = 0;
	private static final float DEFAULT_FLOAT_VALUE = 0.0f;
	private static final long DEFAULT_LONG_VALUE = 0L;
	private static final boolean DEFAULT_BOOLEAN_VALUE = false;

	private static Application application = null;
	private static boolean inited = false;

	/**
	 * Holds either a plain SharedPreferences or an MMKV store assigned through the
	 * SharedPreferences type, so every typed method below works on both backends without
	 * branching.
	 */
	private SharedPreferences instance = null;
	public CtSharedPreferencesHelper(String xmlName)
	{
		// Below Lollipop, init never calls MMKV.initialize, so only the platform file can be used
		// here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			instance = application.getSharedPreferences(xmlName, Application.MODE_PRIVATE);
		} else {
			try {
				// Migration is checked on every construction but copies only while the old file
				// still holds entries; once imported and cleared, later constructions find it
				// empty and skip the import.
				instance = MMKV.mmkvWithID(xmlName);
				SharedPreferences old = application.getSharedPreferences(xmlName, Application.MODE_PRIVATE);
				if (old != null && isNotEmpty(old.getAll())) {
					((MMKV)instance).importFromSharedPreferences(old);
					// commit rather than apply, so the old file is already empty when the
					// constructor returns; otherwise the same entries would be imported again on
					// the next construction.
					old.edit().clear().commit();
				}
			} catch (Exception e) {
				// Any failure while opening or importing falls back to the platform file under the
				// same name, so this constructor never leaves instance null because of an
				// exception.
				e.printStackTrace();
				instance = application.getSharedPreferences(xmlName, Application.MODE_PRIVATE);
			}
		}
	}
	public CtSharedPreferencesHelper(String xmlName, int mode)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			instance = application.getSharedPreferences(xmlName, mode);
		} else {
			// Only MODE_MULTI_PROCESS maps to MMKV's multi-process mode; every other value, e.g.
			// MODE_PRIVATE, gets single-process.
			int mmkvMode = MMKV.SINGLE_PROCESS_MODE;
			if (mode == Application.MODE_MULTI_PROCESS) {
				mmkvMode = MMKV.MULTI_PROCESS_MODE;
			}
			try {
				instance = MMKV.mmkvWithID(xmlName, mmkvMode);
				// The old file is opened with the caller's mode, unlike the one-argument
				// constructor, which always uses MODE_PRIVATE.
				SharedPreferences old = application.getSharedPreferences(xmlName, mode);
				if (old != null && isNotEmpty(old.getAll())) {
					((MMKV)instance).importFromSharedPreferences(old);
					old.edit().clear().commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				instance = application.getSharedPreferences(xmlName, mode);
			}
		}
	}

	private boolean isNotEmpty(Map map)
	{
		return (map != null && !map.isEmpty());
	}

	/**
	 * Replaces the stored application on every call, but MMKV.initialize runs at most once because
	 * of inited.
	 */
	public static void init(Application context)
	{
		application = context;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !inited) {
			inited = true;
			MMKV.initialize(context);
		}
	}

	public void setLongValue(String name, long value)
	{
		SharedPreferences.Editor editor = instance.edit();
		editor.putLong(name, value);
		editor.commit();
	}

	/**
	 * Uses one editor for all entries and commits once. A null value in the map throws when
	 * unboxed, before anything is committed.
	 */
	public void setLongValue(HashMap<String, Long> map)
	{
		SharedPreferences.Editor editor = instance.edit();
		for (Map.Entry<String, Long> entry : map.entrySet()) {
			editor.putLong(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public long getLongValue(String name)
	{
		return getLongValue(name, DEFAULT_LONG_VALUE);
	}

	/**
	 * result starts at 0 and is replaced only on success, so if the store throws (for example a
	 * ClassCastException when the key holds another type), getLongValue("k", 5) returns 0, not 5.
	 */
	public long getLongValue(String name, long defaultValue) {
		long result = 0L;
		try {
			result =  instance.getLong(name, defaultValue);
		} catch (Exception e) {
		}
		return result;
	}

	public void setIntValue(String name, int value)
	{
		SharedPreferences.Editor editor = instance.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public void setIntValue(HashMap<String, Integer> map)
	{
		SharedPreferences.Editor editor = instance.edit();
		for (Map.Entry<String, Integer> entry : map.entrySet()) {
			editor.putInt(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public int getIntValue(String name)
	{
		return getIntValue(name, DEFAULT_INT_VALUE);
	}

	/**
	 * Same rule as the long getter: an exception yields 0 rather than defaultVaule.
	 */
	public int getIntValue(String name, int defaultVaule)
	{
		int result = 0;
		try {
			result =  instance.getInt(name, defaultVaule);
		} catch (Exception e) {
		}
		return result;
	}

	public void setBooleanValue(String name, boolean value)
	{
		SharedPreferences.Editor editor = instance.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public void setBooleanValue(HashMap<String, Boolean> map)
	{
		SharedPreferences.Editor editor = instance.edit();
		for (Map.Entry<String, Boolean> entry : map.entrySet()) {
			editor.putBoolean(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public boolean getBooleanValue(String name)
	{
		return getBooleanValue(name, DEFAULT_BOOLEAN_VALUE);
	}

	public boolean getBooleanValue(String name, boolean defaultVaule)
	{
		// Unlike the long and int getters, the boolean, float and string reads have no try/catch,
		// so an exception from the store reaches the caller.
		return instance.getBoolean(name, defaultVaule);
	}

	public void setFloatValue(String name, float value)
	{
		SharedPreferences.Editor editor = instance.edit();
		editor.putFloat(name, value);
		editor.commit();
	}

	public void setFloatValue(HashMap<String, Float> map)
	{
		SharedPreferences.Editor editor = instance.edit();
		for (Map.Entry<String, Float> entry : map.entrySet()) {
			editor.putFloat(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public float getFloatValue(String name)
	{
		return getFloatValue(name, DEFAULT_FLOAT_VALUE);
	}

	public float getFloatValue(String name, float defaultValue)
	{
		return instance.getFloat(name, defaultValue);
	}

	public void setStringValue(String name, String value)
	{
		SharedPreferences.Editor editor = instance.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public void setStringValue(HashMap<String, String> map)
	{
		SharedPreferences.Editor editor = instance.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.commit();
	}

	public String getStringValue(String name)
	{
		return getStringValue(name, DEFAULT_STRING_VALUE);
	}

	public String getStringValue(String name, String defaultVaule)
	{
		return instance.getString(name, defaultVaule);
	}

	public void setStringSetValue(String name, Set<String> stringSet)
	{
		SharedPreferences.Editor editor = instance.edit();
		editor.putStringSet(name, stringSet);
		editor.commit();
	}

	public Set<String> getStringSetValue(String name)
	{
		// Returns null, not an empty set, when name is absent.
		return instance.getStringSet(name, null);
	}

	public void remove(String name)
	{
		// Has the same effect as removeKey.
		instance.edit().remove(name).commit();
	}

	public void clear()
	{
		// Removes every key of this store only; under MMKV, the platform file of the same name is
		// not touched.
		instance.edit().clear().commit();
	}

	public void removeKey(String key) {
		instance.edit().remove(key).commit();
	}

}
