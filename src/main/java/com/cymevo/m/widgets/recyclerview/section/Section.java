/*
 * Holds one section of a list: its rows are laid out as headers, then data items, then footers,
 * all counted by local positions. Headers and footers are fixed holder instances keyed by types
 * from static counters that start at 100000 and 200000. Item types come from the section's
 * ItemViewDelegateManager, which counts up from 0. SectionManager turns adapter positions into
 * these local positions and reaches this class through the package-private methods. Click
 * listeners are attached to item holders when they are created and read the data index that
 * binding stores in holder.position.
 */
package com.cymevo.m.widgets.recyclerview.section;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegateManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 小部件列表
 */
public class Section<T>
{
    /**
     * 记录HeaderViewType，递增分配
     */
    private static int sHeaderViewType = 100000;
    /**
     * 记录FooterViewType，递增分配
     */
    private static int sFooterViewType = 200000;
    /**
     * HeaderView容器
     */
    private SparseArrayCompat<BaseViewHolder> headerViews;
    /**
     * FooterView容器
     */
    private SparseArrayCompat<BaseViewHolder> footViews;
    /**
     * ItemView的代理人
     */
    private ItemViewDelegateManager<T> itemViewDelegateManager;
    /**
     * 当前部分存在的数据项对象
     */
    @NonNull
    private List<T> dataList;
    /**
     * 点击事件监听
     */
    private OnItemClickListener<T> onItemClickListener;

    /**
     * 当前部分的前一个部分，用作计算在适配器中的位置
     */
    public Section lastSection;

    public Section(List<T> list)
    {
        // A null list is replaced by an empty one. Otherwise the caller's list is kept as the same
        // object, so the caller's later edits change this section's counts directly.
        if (list == null) {
            dataList = new ArrayList<>();
        } else {
            dataList = list;
        }
        itemViewDelegateManager = new ItemViewDelegateManager<>();
        headerViews = new SparseArrayCompat<>();
        footViews = new SparseArrayCompat<>();
    }

    /**
     * 返回当前小组件列表上某一位部件的ViewType
     * @param position 0<=position<ItemCount
     * @return ViewType
     */
    int getItemViewType(int position)
    {
        int viewType;
        if (isHeaderView(position)) {
            // Headers fill local positions 0 to count-1. Keys are sorted ascending, and the
            // counter only grows, so they show in the order they were added. Example: keys 100000
            // and 100001 give position 1 the type 100001.
            viewType = headerViews.keyAt(position);
        } else if (isFootView(position)) {
            // Example: 2 headers and 3 items put local position 6 at footer index 6 - 2 - 3 = 1.
            viewType = footViews.keyAt(position - getHeadersCount() - getItemViewsCount());
        } else {
            position = getItemViewPosition(position);
            // The delegate gets the index inside dataList, not the local position that counts the
            // headers.
            viewType = itemViewDelegateManager.getItemViewType(dataList.get(position), position);
        }
        return viewType;
    }

    /**
     * 获取指定类型ViewType的ViewHolder
     * @param parent RecyclerView
     * @param viewType ViewType
     * @return ViewHolder
     */
    BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseViewHolder holder;
        boolean isNeedToSetListener = false;

        // Header and footer types return the stored holder instance itself, so each is created
        // once and gets no click listener.
        if (headerViews.get(viewType) != null) {
            holder = headerViews.get(viewType);
        } else if (footViews.get(viewType) != null) {
            holder = footViews.get(viewType);
        } else {
            isNeedToSetListener = true;
            ItemViewDelegate<T> itemViewDelegate = itemViewDelegateManager.getDelegate(viewType);
            // This branch is reached from SectionManager only after isContainsViewType matched, so
            // the type belongs to a registered delegate here.
            holder = itemViewDelegate.createHolderView(parent);
        }

        if (isNeedToSetListener) {
            setListener(holder);
        }
        return holder;
    }

    /**
     * 根据ItemView的类型绑定相应的数据
     * @param holder BaseViewHolder
     * @param position 0<=position<ItemCount
     */
    void onBindViewHolder(BaseViewHolder holder, int position)
    {
        // Headers and footers are prebuilt holders and carry no data item.
        if (isHeaderView(position) || isFootView(position)) {
            // Header和Foot不需绑定数据
            return;
        }
        position = getItemViewPosition(position);
        // The data index is stored so the click listeners can find the item later without the
        // adapter position.
        holder.position = position;
        holder.onBindViewHolder(dataList.get(position));
    }

    /**
     * 获取该小部件项目总数
     */
    int getItemCount()
    {
        return getHeadersCount() + getItemViewsCount() + getFootsCount();
    }

    /**
     * 当前小部件区是否存在指定的ViewType
     * 查询排序：HeaderView容器、FooterView容器、ItemView容器
     * @param viewType ViewType
     * @return 是否存在
     */
    boolean isContainsViewType(int viewType)
    {
        return (headerViews.get(viewType) != null)
                || (footViews.get(viewType) != null)
                || (itemViewDelegateManager.isContainsViewType(viewType));
    }

    /**
     * 获取当前部件HeaderView的个数
     * @return HeaderView的个数
     */
    int getHeadersCount()
    {
        return headerViews.size();
    }

    private boolean isHeaderView(int position)
    {
        return position < getHeadersCount();
    }

    private boolean isFootView(int position)
    {
        // There is no upper bound, so any position past the items counts as a footer.
        return position >= getHeadersCount() + getItemViewsCount();
    }

    private int getItemViewsCount()
    {
        return dataList.size();
    }

    private int getFootsCount()
    {
        return footViews.size();
    }

    private int getItemViewPosition(int position)
    {
        return position - getHeadersCount();
    }

    private void setListener(final BaseViewHolder viewHolder)
    {
        // AdapterView throws if setOnClickListener is called on it, so such views get no
        // listeners.
        if (viewHolder.getConvertView() instanceof AdapterView) {
            return;
        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The data may have shrunk since the holder was bound, so a stale index is
                    // logged instead of causing an out-of-range get.
                    if (dataList.size() <= viewHolder.position) {
                        Log.w(Section.class.getName(), "onClick position >= dataList.size");
                    } else {
                        onItemClickListener.onItemClick(v, viewHolder, dataList.get(viewHolder.position), viewHolder.position);
                    }
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean flag = false;
                if (onItemClickListener != null)
                {
                    if (dataList.size() <= viewHolder.position) {
                        Log.w(Section.class.getName(), "onLongClick position >= dataList.size");
                    } else {
                        flag = onItemClickListener.onItemLongClick(v, viewHolder, dataList.get(viewHolder.position), viewHolder.position);
                    }
                }
                // The long press stays unconsumed when there is no listener or the index is stale.
                return flag;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 获取数据集合
     * @return 数据集合
     */
    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        // A null argument empties the current list, which may be the caller's list. A non-null one
        // replaces the reference without copying it.
        if (dataList == null) {
            this.dataList.clear();
        } else {
            this.dataList = dataList;
        }
    }

    /**
     * 添加一个数据项
     * @param data T
     */
    public void addData(T data) {
        dataList.add(data);
    }

    /**
     * 添加一个数据项到指定位置
     * @param positon 0 <= positon <= dataList.size()
     * @param data T
     */
    public void addDataToPosition(int positon, T data) {
        dataList.add(positon, data);
    }

    /**
     * 将数据集合加至当前列表
     * @param dataList 待添加的数据集合
     */
    public void addDataList(List<T> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
    }

    /**
     * 将当前列表清零
     */
    public void clearDataList()
    {
        dataList.clear();
    }

    /**
     * 从列表中寻找并删除
     * @param data 待删除数据项
     */
    public void removeData(T data) {
        // List.remove(Object) drops only the first element equal to data, and does nothing if none
        // is found.
        dataList.remove(data);
    }

    /**
     * 删除指定位置的元素
     * @param position 0 <= position < dataList.size()
     */
    public void removeDataInPosition(int position) {
        // This is an index into dataList, not a local position that counts the headers.
        dataList.remove(position);
    }

    /**
     * 获取列表ItemView部件的代理人
     * @return 列表ItemView部件的代理人
     */
    public ItemViewDelegateManager getItemViewDelegateManager() {
        return itemViewDelegateManager;
    }

    /**
     * 添加一类新的ViewHolder布局至部件列表
     * @param baseViewHolder 布局实例对象
     * @return 该ViewHolder对应的headerViewType
     */
    public int addHeaderViewHolder(BaseViewHolder baseViewHolder)
    {
        // The static counter gives every header in every section a distinct type. SectionManager
        // relies on this when it sends a type to the first section that contains it.
        int headerViewType = sHeaderViewType++;
        headerViews.put(headerViewType, baseViewHolder);
        return headerViewType;
    }

    /**
     * 从部件列表中移除指定的头部布局
     * @param baseViewHolder 布局实例对象
     */
    public void removeHeaderViewHolder(BaseViewHolder baseViewHolder)
    {
        int index = headerViews.indexOfValue(baseViewHolder);
        // indexOfValue matches by reference and returns -1 when the holder is absent, so an
        // unknown holder is ignored.
        if (-1 != index) {
            headerViews.removeAt(index);
        }
    }

    /**
     * 添加一类新的ViewHolder布局至部件列表
     * @param baseViewHolder 布局实例对象
     * @return 该ViewHolder对应的footViewType
     */
    public int addFootViewHolder(BaseViewHolder baseViewHolder)
    {
        // Footer types come from their own counter starting at 200000, so they cannot collide with
        // header types until 100000 headers have been added.
        int footViewType = sFooterViewType++;
        footViews.put(footViewType, baseViewHolder);
        return footViewType;
    }

    /**
     * 从部件列表中移除指定的尾部布局
     * @param baseViewHolder 布局实例对象
     */
    public void removeFootViewHolder(BaseViewHolder baseViewHolder)
    {
        int index = footViews.indexOfValue(baseViewHolder);
        if (-1 != index) {
            footViews.removeAt(index);
        }
    }

    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener<T>
    {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T t, int position);
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, T t, int position);
    }
}
