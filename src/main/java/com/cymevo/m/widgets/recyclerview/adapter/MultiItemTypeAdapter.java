/*
 * Single-section form of MultiSectionAdapter. The constructor wraps the list in one Section and
 * registers it with the inherited SectionManager. Data, click, delegate and header/footer calls
 * forward to that section. The ctNotify methods take positions within the section and pass the
 * section to the parent, which turns them into adapter positions.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegateManager;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends MultiSectionAdapter {

    /**
     * The only section this class registers; it is assigned in the constructor and not replaced
     * afterwards.
     */
    private Section<T> section;

    public MultiItemTypeAdapter(List<T> dataList) {
        section = new Section<>(dataList);
        // Registering the section here means getItemCount and view-type lookups in the parent
        // already see dataList.
        getSectionManager().addSection(section);
    }

    public void setOnItemClickListener(Section.OnItemClickListener<T> onItemClickListener) {
        section.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    public List<T> getDataList() {
        return section.getDataList();
    }

    public void setDataList(List<T> dataList) {
        // Replaces the list inside the same section, so the section's registration with the
        // SectionManager is unchanged.
        section.setDataList(dataList);
    }

    /**
     * 添加单个数据
     *
     * @param data 数据
     */
    public void addData(T data) {
        section.addData(data);
    }

    public void addDataToPosition(int positon, T data) {
        // positon is a position within the section's data list and is passed on unchanged.
        section.addDataToPosition(positon, data);
    }

    /**
     * 添加数据列表
     *
     * @param dataList 数据列表
     */
    public void addDataList(List<T> dataList) {
        section.addDataList(dataList);
    }

    /**
     * 清空数据列表
     */
    public void clearDataList() {
        section.clearDataList();
    }

    /**
     * 删除数据
     *
     * @param data 数据
     */
    public void removeData(T data) {
        section.removeData(data);
    }


    /**
     * 删除特定位置上的数据
     *
     * @param position Item所在位置
     */
    public void removeDataInPosition(int position) {
        section.removeDataInPosition(position);
    }

    public ItemViewDelegateManager getItemViewDelegateManager() {
        // Returns the section's delegate manager; it maps items to view types and holders, so
        // register delegates here before binding.
        return section.getItemViewDelegateManager();
    }

    public int addHeaderViewHolder(BaseViewHolder viewHolder) {
        // Returns whatever index or count the section reports for the added header.
        return section.addHeaderViewHolder(viewHolder);
    }

    public void removeHeaderViewHolder(BaseViewHolder viewHolder) {
        section.removeHeaderViewHolder(viewHolder);
    }

    public int addFootViewHolder(BaseViewHolder viewHolder) {
        return section.addFootViewHolder(viewHolder);
    }

    public void removeFootViewHolder(BaseViewHolder viewHolder) {
        section.removeFootViewHolder(viewHolder);
    }

    public void ctNotifyItemChanged(int position) {
        // position counts within this section; the parent adds the section's offset and the
        // refresh-row shift.
        super.ctNotifyItemChanged(this.section, position);
    }

    public void ctNotifyItemRangeChanged(int positionStart, int itemCount) {
        super.ctNotifyItemRangeChanged(this.section, positionStart, itemCount);
    }

    public void ctNotifyItemInserted(int position) {
        super.ctNotifyItemInserted(this.section, position);
    }

    public void ctNotifyItemRangeInserted(int positionStart, int itemCount) {
        super.ctNotifyItemRangeInserted(this.section, positionStart, itemCount);
    }

    public void ctNotifyItemRemoved(int position) {
        super.ctNotifyItemRemoved(this.section, position);
    }

    public void ctNotifyItemRangeRemoved(int positionStart, int itemCount) {
        super.ctNotifyItemRangeRemoved(this.section, positionStart, itemCount);
    }

    public void ctNotifyItemMoved(int fromPosition, int toPosition) {
        // Both ends are section positions and are translated separately by the parent.
        super.ctNotifyItemMoved(this.section, fromPosition, toPosition);
    }
}
