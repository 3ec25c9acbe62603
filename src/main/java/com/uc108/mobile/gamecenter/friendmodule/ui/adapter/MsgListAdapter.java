/*
 * Adapts a mixed list of chat entries to chat_msg_item rows held by MsgListViewHolder. Replacing
 * the data clears a friend cache that MsgListViewHolder holds statically, and each bind adds a
 * divider flag after the base binding.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.MsgListViewHolder;

import java.util.List;

/**
 * 聊天列表适配器
 */
public class MsgListAdapter extends CommonAdapter<Object>{
    public MsgListAdapter(Activity context, List<Object> list) {
        super(list);
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_msg_item, viewGroup, false);
        return new MsgListViewHolder(view);
    }

    @Override
    public void setDataList(List<Object> dataList) {
        // friendDatas is a static field, so clearing it affects every holder at once.
        super.setDataList(dataList);
        MsgListViewHolder.friendDatas.clear();
    }

    /**
     * The row's data is bound by the base adapter, then the divider: the boolean passed is false
     * only for the last row.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // If the cast or the extra bind throws, the exception is swallowed and the base binding
        // runs a second time.
        try {
            ((MsgListViewHolder) holder).onBindViewHolder(holder, position != getDataList().size() - 1);
        } catch (Exception e) {
            super.onBindViewHolder(holder, position);
        }
    }
}
