/*
 * Wraps a fixed footer row for the friend list; onBindViewHolder ignores its data, so the row
 * keeps its inflated layout.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.view.View;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class FriendListMyFooterViewHolder extends BaseViewHolder {
    public FriendListMyFooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object data) {

    }
}
