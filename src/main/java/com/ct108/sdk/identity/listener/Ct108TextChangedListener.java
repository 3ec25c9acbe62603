/*
 * Gives empty bodies for all three TextWatcher callbacks, so an anonymous subclass watching an
 * input field can override just the one it needs.
 */
package com.ct108.sdk.identity.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose users only override what they need (usually afterTextChanged).
 */
public class Ct108TextChangedListener implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
