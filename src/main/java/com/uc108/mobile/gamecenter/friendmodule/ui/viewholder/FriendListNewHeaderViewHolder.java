/*
 * Wraps a fixed header row in the friend list; onBindViewHolder does nothing, so the row keeps its
 * inflated layout unchanged.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.view.View;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class FriendListNewHeaderViewHolder extends BaseViewHolder {
    public FriendListNewHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object data) {

    }
}
