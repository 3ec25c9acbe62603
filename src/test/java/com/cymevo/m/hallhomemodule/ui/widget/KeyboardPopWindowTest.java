/*
 * Builds a KeyboardPopWindow over a bare activity's decor view and records every room number its
 * listener reports. It presses keys on the popup's Keyboard by position to check entry, deletion,
 * the six-digit limit and closing.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.PopupWindow;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.PlayTogetherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Room number entry: the keypad fills six slots left to right, deletes the last digit and closes on its back key. */
// A plain Application: these cases need none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardPopWindowTest {

    @Test
    public void keysFillTheRoomNumberUpToSixDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardPopWindow keyboardPopWindow = new KeyboardPopWindow(activity, activity.getWindow().getDecorView());
        final List<String> numbers = new ArrayList<>();
        keyboardPopWindow.setInputNumChangeListener(new PlayTogetherFragment.InputNumChange() {
            @Override
            public void onChange(String roomNo) {
                numbers.add(roomNo);
            }
        });
        keyboardPopWindow.showKeyboard();
        // The popup is found through the application's shadow, which records the latest
        // PopupWindow shown.
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Keyboard keys = popup.getContentView().findViewById(R.id.keyborad);

        // Keys 0-8 are 1-9, 10 is 0, 11 deletes.
        for (int key : new int[]{0, 1, 11, 10, 4, 4, 4, 4, 4}) {
            // Both position and id are the key index, and no view is passed, so the keypad is
            // driven by position alone.
            keys.performItemClick(null, key, key);
        }
        // Traced through the presses: 1, then 12; delete gives 1; key 10 gives 10; key 4 (digit 5)
        // gives 105, 1055, 10555 and 105555; the fifth press of key 4 still reports 105555, so a
        // seventh digit is dropped.
        assertEquals(Arrays.asList("1", "12", "1", "10", "105", "1055", "10555", "105555", "105555"), numbers);

        // The back key (9) closes the keypad.
        keys.performItemClick(null, 9, 9);
        // The back key's press produces no room-number report, since numbers is not checked again.
        assertFalse(popup.isShowing());
    }
}
