/*
 * A single-method listener interface, so callers can pass it as a lambda or an anonymous class.
 */
package com.uc108.mobile.basecontent.widget.dragableview;

/**
 * Told when a DraggableGridView item was dragged from oldIndex to newIndex.
 */
public interface OnRearrangeListener {

    void onRearrange(int oldIndex, int newIndex);
}
