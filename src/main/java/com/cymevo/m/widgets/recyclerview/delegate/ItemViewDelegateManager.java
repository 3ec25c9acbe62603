/*
 * Maps view-type integers to item delegates for one list. addDelegate takes each type from a
 * counter shared by every instance, so types never repeat across managers in one process.
 * getItemViewType asks the delegates, newest type first, whether they accept an item and returns
 * the matching type, or -2 when none does.
 */
package com.cymevo.m.widgets.recyclerview.delegate;

import android.support.v4.util.SparseArrayCompat;
import android.util.Log;

/**
 * A class that manages ItemViewDelegate.
 * @see ItemViewDelegate
 */

public class ItemViewDelegateManager<T>
{
    /**
     * 记录ViewType：所有的ItemViewDelegateManager递增分配ViewType
     */
    private static int sViewType = 0;

    /**
     * 存放ItemViewDelegate的容器
     */
    private SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    /**
     * 为待添加的ViewDelegate分配新的ViewType并存入容器，delegate为null时只分配ViewType
     * @param delegate 待添加的ViewDelegate
     * @return 分配的ViewType
     */
    public int addDelegate(ItemViewDelegate<T> delegate)
    {
        // The counter is static, and a null delegate still uses up a number, so that type is
        // reserved but has no entry and isContainsViewType reports false for it.
        int viewType = sViewType++;
        if(delegate != null)
        {
            delegates.put(viewType, delegate);
        }

        return viewType;
    }

    public ItemViewDelegate getDelegate(int viewType)
    {
        return delegates.get(viewType);
    }

    public void removeDelegate(ItemViewDelegate<T> delegate)
    {
        // SparseArrayCompat.indexOfValue compares by reference, so only the same delegate instance
        // is removed, not an equal one.
        int indexToRemove = delegates.indexOfValue(delegate);
        if (indexToRemove >= 0) {
            delegates.removeAt(indexToRemove);
        }
    }

    public void removeDelegate(int viewType)
    {
        int indexToRemove = delegates.indexOfKey(viewType);
        if (indexToRemove >= 0) {
            delegates.removeAt(indexToRemove);
        }
    }

    public int getItemViewType(T item, int position)
    {
        int delegatesCount = delegates.size();
        // SparseArrayCompat keeps keys in ascending order and types only grow, so scanning from
        // the top index lets the most recently added matching delegate win over older ones.
        for (int i = delegatesCount - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isViewTypeMatch(item, position)) {
                return delegates.keyAt(i);
            }
        }

        Log.w(ItemViewDelegateManager.class.getName(), "No ItemViewDelegate added that matches position=" + position + " in data source");
        // -2 is also what SectionManager returns for an unmatched position, so callers see one
        // value for "no type".
        return -2;
    }

    public boolean isContainsViewType(int viewType) {
        return delegates.get(viewType) != null;
    }
}
