/*
 * Writes two values into a plain SharedPreferences file, then opens a CtSharedPreferencesHelper of
 * the same name, which must return them and leave the old file empty. Further typed values go
 * through one helper and are read through a second helper of that name. clear on the second is
 * then checked through the first, which shows that helpers of one name share their storage.
 */
package com.uc108.mobile.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;

/** The key-value store: values kept per name, and old SharedPreferences moved into it once. */
@RunWith(RobolectricTestRunner.class)
public class CtSharedPreferencesHelperTest {

    @Test
    public void storesValuesAndTakesOverOldPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        CtSharedPreferencesHelper.init(app);
        SharedPreferences old = app.getSharedPreferences("hall_config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are on disk before the helper takes them
        // over.
        old.edit().putString("city", "suzhou").putInt("times", 3).commit();

        CtSharedPreferencesHelper helper = new CtSharedPreferencesHelper("hall_config");
        assertEquals("suzhou", helper.getStringValue("city"));
        assertEquals(3, helper.getIntValue("times"));
        assertTrue(old.getAll().isEmpty());

        helper.setLongValue("last", 42L);
        HashMap<String, Boolean> flags = new HashMap<>();
        flags.put("first", true);
        helper.setBooleanValue(flags);
        helper.setStringSetValue("tags", Collections.singleton("a"));
        helper.remove("city");

        CtSharedPreferencesHelper again = new CtSharedPreferencesHelper("hall_config");
        assertEquals(42L, again.getLongValue("last"));
        assertTrue(again.getBooleanValue("first"));
        assertEquals(Collections.singleton("a"), again.getStringSetValue("tags"));
        // A removed key reads as "" rather than null; the next line shows a missing long reads as
        // 0, and that another name has its own values.
        assertEquals("", again.getStringValue("city"));
        assertEquals(0L, new CtSharedPreferencesHelper("other").getLongValue("last"));

        again.clear();
        // After clear, a missing string set reads as null, not as an empty set.
        assertNull(helper.getStringSetValue("tags"));
    }
}
