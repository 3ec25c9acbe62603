/*
 * Joins a list of sections into one run of adapter positions. Each adapter position is mapped by
 * subtracting each section's item count until it falls inside one section. That section then
 * answers the view-type and binding questions with its local position. View holders are created by
 * the first section that owns the type, with a default layout as fallback. addSection and
 * removeSection keep each section's lastSection link to the section before it, and
 * getPositionInAdapter walks that chain backwards.
 */
package com.cymevo.m.widgets.recyclerview.section;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.cymevo.m.widgets.recyclerview.viewholder.DefaultViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 部件区域列表管理者
 */
public class SectionManager
{
    /**
     * 存储部件区域
     */
    private List<Section> sectionList;

    public SectionManager()
    {
        sectionList = new ArrayList<>();
    }

    /**
     * 获取item类型
     * @param position 0<=position<ItemCount
     * @return ItemViewType
     */
    public int getItemViewType(int position)
    {
        SectionAndSectionPosition sectionAndSectionPosition = getSectionAndSectionPosition(position);
        if (sectionAndSectionPosition != null) {
            return sectionAndSectionPosition.section.getItemViewType(sectionAndSectionPosition.sectionPosition);
        }
        // -2 matches the value ItemViewDelegateManager uses when no delegate fits.
        return -2;
    }

    /**
     * 返回ViewType相对应的ViewHolder
     * @param parent RecyclerView
     * @param viewType ViewType
     * @return ViewHolder
     */
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        for (Section section: sectionList)
        {
            // Sections are searched in list order. Type counters are shared across sections, so
            // normally only one section matches.
            if (section.isContainsViewType(viewType)) {
                return section.onCreateViewHolder(parent, viewType);
            }
        }
        Log.w(SectionManager.class.getName(), "No section contains viewType=" + viewType);
        // An unknown type still gets a holder from the default layout, so RecyclerView is never
        // handed null.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default, parent, false);
        return new DefaultViewHolder(itemView);
    }

    /**
     * 根据ViewHolder的类型数据绑定
     * @param holder BaseViewHolder
     * @param position 0<=position<ItemCount
     */
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        SectionAndSectionPosition sectionAndSectionPosition = getSectionAndSectionPosition(position);
        // A position outside every section is only logged by the lookup and not bound.
        if (sectionAndSectionPosition != null) {
            sectionAndSectionPosition.section.onBindViewHolder(holder, sectionAndSectionPosition.sectionPosition);
        }
    }

    /**
     * 获取项目的总数
     * @return 项目的总数
     */
    public int getItemCount()
    {
        int itemCount = 0;
        for (Section section: sectionList)
        {
            itemCount += section.getItemCount();
        }
        return itemCount;
    }

    /**
     * 添加一个部件区域到列表
     * @param section 部件区域
     */
    public void addSection(Section section)
    {
        if (!sectionList.isEmpty()) {
            // A new section always goes last, so its predecessor is the current last entry.
            section.lastSection = sectionList.get(sectionList.size() - 1);
        } else {
            section.lastSection = null;
        }
        sectionList.add(section);
    }

    /**
     * 从列表中移除一个部件区域
     * @param section 部件区域
     */
    public void removeSection(Section section)
    {
        int index = sectionList.indexOf(section);
        // Example: removing B from A, B, C sets C.lastSection to A. If the section is not in the
        // list, index is -1, so the first section's link is set to null, which is already the case
        // after addSection.
        if (sectionList.size() > index + 1) {
            Section afterSection = sectionList.get(index + 1);
            Section lastSection = null;
            if (index > 0) {
                lastSection = sectionList.get(index - 1);
            }
            afterSection.lastSection = lastSection;
        }
        sectionList.remove(section);
    }

    /**
     * 清空所有部件区域
     */
    public void clearSectionList()
    {
        // Cleared sections keep their lastSection links, and getPositionInAdapter still follows
        // them.
        sectionList.clear();
    }

    /**
     * 获取指定index的部件区域
     * @param index 部件区域的序号
     */
    public Section getSection(int index)
    {
        return sectionList.get(index);
    }

    public int getPositionInAdapter(Section section, int position)
    {
        if (section == null) {
            Log.w(SectionManager.class.getName(), "getPositionInAdapter section = null");
            return 0;
        }
        // The sum of all earlier sections' item counts is built by following lastSection back to
        // the first section.
        int positionInAdapter = 0;
        Section tmpSection = section.lastSection;
        while (tmpSection != null)
        {
            positionInAdapter += tmpSection.getItemCount();
            tmpSection = tmpSection.lastSection;
        }
        // The headers are added so position counts within the data items. Example: earlier
        // sections of 5 and 3 rows, 2 headers here and data index 4 give 5 + 3 + 4 + 2 = 14.
        return positionInAdapter + position + section.getHeadersCount();
    }

    /**
     * 根据position求得相应的Section与SectionPosition
     * @param position 0<=position<ItemCount
     * @return Section与SectionPosition
     */
    private SectionAndSectionPosition getSectionAndSectionPosition(int position)
    {
        for (Section section: sectionList)
        {
            // Example: sections of 4 and 6 rows and position 7 give 7 - 4 = 3, which is local
            // position 3 in the second section.
            if (position < section.getItemCount()) {
                return new SectionAndSectionPosition(section, position);
            }
            position -= section.getItemCount();
        }
        // By this point position has had every section's count subtracted, so the logged value is
        // the overflow past the end, not the original position.
        Log.w(SectionManager.class.getName(), "No section added that matches position=" + position);
        return null;
    }

    private class SectionAndSectionPosition
    {
        Section section;
        int sectionPosition;

        SectionAndSectionPosition(Section section, int position) {
            this.section = section;
            this.sectionPosition = position;
        }
    }
}
