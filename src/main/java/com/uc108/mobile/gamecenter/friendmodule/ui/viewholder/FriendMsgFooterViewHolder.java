/*
 * Wraps a fixed footer row for the friend message list; binding ignores its data, so the inflated
 * layout stays unchanged.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.view.View;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class FriendMsgFooterViewHolder extends BaseViewHolder {

    public FriendMsgFooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object data) {

    }
}
