package com.cymevo.m.widgets.recyclerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row: the Section stores the row's data position in position before it binds the
 * row's data through onBindViewHolder.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /** Position of the bound data in its section's data list. */
    public int position;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    public abstract void onBindViewHolder(T data);
}
