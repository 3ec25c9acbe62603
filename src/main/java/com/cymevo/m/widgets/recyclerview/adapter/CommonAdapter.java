/*
 * Adapts a list to a single row kind: the constructor registers one delegate that matches every
 * item and makes holders through the subclass's createHolderView.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Single-section adapter with one kind of row, made by createHolderView.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(List<T> dataList) {
        super(dataList);
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<T>() {
            @Override
            public boolean isViewTypeMatch(T item, int position) {
                // Matches every item and position, so every row uses this delegate's holder.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return CommonAdapter.this.createHolderView(parent);
            }
        });
    }

    protected abstract BaseViewHolder createHolderView(ViewGroup parent);
}
