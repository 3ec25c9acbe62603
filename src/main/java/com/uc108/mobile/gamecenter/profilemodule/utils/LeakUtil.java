/*
 * Clears, by reflection, each of three private InputMethodManager fields that still points at a
 * view of the given activity. Each field is tried on its own, so a field that is missing does not
 * stop the others.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/** Frees the views of a finished activity that the input method manager still holds. */
public class LeakUtil {

    /**
     * A null activity or a missing service makes it return having done nothing.
     */
    public static void fixInputMethodManagerLeak(Activity destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] names = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : names) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object held = field.get(imm);
                // Views of other activities are left alone; only a view whose context is this very
                // activity is cleared.
                if (held instanceof View && ((View) held).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // The field is not there on this system version.
            }
        }
    }
}
