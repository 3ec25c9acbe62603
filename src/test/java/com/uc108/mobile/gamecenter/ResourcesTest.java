/*
 * Checks under Robolectric that the app's package name is com.uc108.mobile.gamecenter. It also
 * checks that app_name resolves to the same string through the app's R class and through the
 * hallhomemodule R class.
 */
package com.uc108.mobile.gamecenter;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The resources that aapt builds reach the app under Robolectric, under each R package the code imports. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void stringsResolveThroughTheAppAndModulePackages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.uc108.mobile.gamecenter", context.getPackageName());
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.cymevo.m.hallhomemodule.R.string.app_name));
    }
}
