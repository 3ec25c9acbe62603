/*
 * Reformats the field after every change: it strips spaces, then inserts a space before the 4th
 * and 8th digit and moves the cursor past the inserted spaces. onTextChanged shows or hides the
 * clear icon, and afterTextChanged rewrites the text only when the formatted form differs. The
 * watcher removes itself while it rewrites, so its own edit does not call it again.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Shows a phone number as "138 0013 8000" while it is typed, and shows the clear icon only while
 * the field holds text. Callers strip the spaces before they use the number.
 */
public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;
    private ImageView clearIcon;

    public PhoneTextWatcher(EditText editText, ImageView clearIcon) {
        this.editText = editText;
        this.clearIcon = clearIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (clearIcon != null) {
            // The icon is optional. INVISIBLE rather than GONE keeps the icon's space in the
            // layout, so the field does not shift when the icon appears.
            clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Only spaces are removed, so any other character counts as a "digit" for spacing. Past 11
        // characters, the characters are appended with no further spaces.
        String digits = text.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // For example, typing "1380013" gives "138 0013", and an 8th digit gives "138 0013 8".
            if (i == 3 || i == 7) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        // Text that is already formatted is left alone. This also stops the loop when the rewrite
        // itself triggers a change.
        if (!formatted.toString().equals(text)) {
            int selection = editText.getSelectionEnd();
            // Counts the digits before the cursor. The selection is clamped to 0..length, which
            // covers getSelectionEnd returning -1.
            int digitsBefore = text.substring(0, Math.max(0, Math.min(selection, text.length()))).replace(" ", "").length();
            // Adds one space after 3 digits and two after 7. With the cursor after 7 digits in
            // "1380013", cursor = 7 + 1 = 8, which is the end of "138 0013". If the user deletes
            // the space in "138 0013" at index 3, the space comes back and the cursor stays at 3.
            int cursor = digitsBefore + (digitsBefore > 7 ? 2 : digitsBefore > 3 ? 1 : 0);
            // Detached so that replace does not call afterTextChanged again while the text is half
            // rewritten.
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), formatted);
            // Clamped because the formatted text can be shorter than the computed position.
            editText.setSelection(Math.min(cursor, s.length()));
            editText.addTextChangedListener(this);
        }
    }
}
