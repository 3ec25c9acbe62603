/*
 * Shows HeadFrameListBean entries as head-frame category title rows. CommonAdapter handles the
 * list, and this class only creates each row's holder.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.HeadFrameListBean;
import com.uc108.mobile.gamecenter.profilemodule.ui.viewholder.HeadFrameTitleViewHolder;

import java.util.List;

/**
 * 头像框归属标题adapter
 */

public class HeadFrameTitleAdapter extends CommonAdapter<HeadFrameListBean> {
    public HeadFrameTitleAdapter(List<HeadFrameListBean> messagelist) {
        super(messagelist);
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup viewGroup) {
        // Inflates with the parent for layout parameters but does not attach;
        // HeadFrameTitleViewHolder does the binding.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_headframe_title, viewGroup, false);
        return new HeadFrameTitleViewHolder(view);
    }
}
