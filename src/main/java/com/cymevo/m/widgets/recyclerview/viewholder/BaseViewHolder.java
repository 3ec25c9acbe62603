/*
 * Holds a row's view, caches its child views by id, and leaves binding to subclasses.
 */
package com.cymevo.m.widgets.recyclerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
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

    private SparseArray<View> views = new SparseArray<>();

    public View getConvertView() {
        return itemView;
    }

    /** The row's view with this id (looked up once, then kept). */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        // An id that is not found is stored as null, so it is searched again on the next call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked: asking for the wrong type throws ClassCastException where the caller uses the
        // result.
        return (V) view;
    }

    public abstract void onBindViewHolder(T data);
}
