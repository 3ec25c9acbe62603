/*
 * Lets a section choose, per item and position, which holder kind a row needs.
 */
package com.cymevo.m.widgets.recyclerview.delegate;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * One kind of row of a section: which data it shows and how its holder is made.
 */
public interface ItemViewDelegate<T> {

    boolean isViewTypeMatch(T item, int position);

    BaseViewHolder createHolderView(ViewGroup parent);
}
