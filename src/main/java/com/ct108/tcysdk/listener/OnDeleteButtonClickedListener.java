/*
 * Argument-free callback fired when a delete button is clicked.
 */
package com.ct108.tcysdk.listener;

public interface OnDeleteButtonClickedListener {
    void onDeleteButtonClicked();
}
