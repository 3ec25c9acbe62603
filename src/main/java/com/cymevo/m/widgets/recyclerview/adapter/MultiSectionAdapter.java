/*
 * RecyclerView adapter that shows several sections through one SectionManager, with an optional
 * refresh view as the first row. When refreshView is set, every position is shifted by one:
 * adapter position p maps to section-manager position p-1 when reading types and binding, and the
 * ctNotify methods add one when mapping back. View type -1 is reserved for that refresh row.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.section.SectionManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class MultiSectionAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int UNKNOWN_VIEW_TYPE = -2;
    /**
     * -1 is also the shifted position of the refresh row (0 - 1), which is how getItemViewType
     * recognises it.
     */
    private static final int REFRESH_VIEW_TYPE = -1;
    private SectionManager sectionManager = new SectionManager();

    private View refreshView;

    @Override
    public int getItemViewType(int position) {
        int sectionAdapterPosition = position;
        // With a refresh view, position 0 becomes -1 and returns the refresh type, and position 3
        // becomes section position 2. Without one, the position never reaches -1 and every row
        // goes to the SectionManager.
        if (refreshView != null) {
            --sectionAdapterPosition;
        }

        if (REFRESH_VIEW_TYPE == sectionAdapterPosition) {
            return REFRESH_VIEW_TYPE;
        }else{
            return sectionManager.getItemViewType(sectionAdapterPosition);
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (REFRESH_VIEW_TYPE == viewType) {
            // The holder wraps the same refreshView instance, and its bind does nothing because
            // the view carries no data.
            return new BaseViewHolder(refreshView){
                @Override
                public void onBindViewHolder(Object o) {

                }
            };
        }else{
            return sectionManager.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int sectionAdapterPosition = position;
        if (refreshView != null) {
            --sectionAdapterPosition;
        }
        // Skips the refresh row, since its holder has nothing to bind.
        if (REFRESH_VIEW_TYPE != sectionAdapterPosition) {
            sectionManager.onBindViewHolder(holder, sectionAdapterPosition);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row when a refresh view is present, plus the items from all sections.
        int itemCount = 0;
        if (refreshView != null) {
            ++itemCount;
        }
        itemCount += sectionManager.getItemCount();

        return itemCount;
    }

    public SectionManager getSectionManager() {
        return sectionManager;
    }

    public void setRefreshView(View refreshView) {
        // Only swaps the reference; it sends no change notification itself.
        if (this.refreshView != refreshView) {
            this.refreshView = refreshView;
        }
    }

    public void ctNotifyItemChanged(Section section, int position) {
        // SectionManager turns the section-relative position into an overall section position, and
        // the refresh-row shift is added after that.
        int sectionPosition = sectionManager.getPositionInAdapter(section, position);
        notifyItemChanged(getPositionContainsRefreshView(sectionPosition));
    }

    public void ctNotifyItemRangeChanged(Section section, int positionStart, int itemCount) {
        int sectionPosition = sectionManager.getPositionInAdapter(section, positionStart);
        // Only the start position is translated; itemCount is passed unchanged.
        notifyItemRangeChanged(getPositionContainsRefreshView(sectionPosition), itemCount);
    }

    public void ctNotifyItemInserted(Section section, int position) {
        int sectionPosition = sectionManager.getPositionInAdapter(section, position);
        notifyItemInserted(getPositionContainsRefreshView(sectionPosition));
    }

    public void ctNotifyItemRangeInserted(Section section, int positionStart, int itemCount) {
        int sectionPosition = sectionManager.getPositionInAdapter(section, positionStart);
        notifyItemRangeInserted(getPositionContainsRefreshView(sectionPosition), itemCount);
    }

    public void ctNotifyItemRemoved(Section section, int position) {
        int sectionPosition = sectionManager.getPositionInAdapter(section, position);
        notifyItemRemoved(getPositionContainsRefreshView(sectionPosition));
    }

    public void ctNotifyItemRangeRemoved(Section section, int positionStart, int itemCount) {
        int sectionPosition = sectionManager.getPositionInAdapter(section, positionStart);
        notifyItemRangeRemoved(getPositionContainsRefreshView(sectionPosition), itemCount);
    }

    public void ctNotifyItemMoved(Section section, int fromPosition, int toPosition) {
        int sectionFromPosition = sectionManager.getPositionInAdapter(section, fromPosition);
        // Both ends are translated separately before notifyItemMoved.
        int sectionToPosition = sectionManager.getPositionInAdapter(section, toPosition);
        notifyItemMoved(getPositionContainsRefreshView(sectionFromPosition), getPositionContainsRefreshView(sectionToPosition));
    }

    private int getPositionContainsRefreshView(int position) {
        // Example: section-manager position 4 becomes adapter position 5 when a refresh view is
        // present, and stays 4 when there is none.
        int convertPosition = position;
        if (refreshView != null) {
            ++convertPosition;
        }

        return convertPosition;
    }
}
