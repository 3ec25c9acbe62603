/*
 * Wraps a fixed header row for the friend list; binding ignores the data, so the row shows only
 * its inflated layout.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.view.View;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class FriendListMyHeaderViewHolder extends BaseViewHolder {

    public FriendListMyHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object data) {
    }
}
