/*
 * Binds one friend-request row through a DialogFriendApplyItem, built on the first bind from this
 * holder, the request and the dialog. Every later bind passes the new request to that same item's
 * refreshUI.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import android.view.View;

import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.DialogFriendApplyItem;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class FriendApplyViewHolder extends BaseViewHolder<InviteFriendData> {

    /**
     * Public and null until the first bind, then kept for the holder's lifetime.
     */
    public DialogFriendApplyItem dialogFriendApplyItem;
    private DialogBase dialogBase;

    public FriendApplyViewHolder(View itemView, DialogBase dialogBase) {
        super(itemView);
        this.dialogBase = dialogBase;
    }

    @Override
    public void onBindViewHolder(InviteFriendData data) {
        // Creates the item only once; a recycled row goes through refreshUI instead.
        if(dialogFriendApplyItem == null) {
            dialogFriendApplyItem = new DialogFriendApplyItem(this, data, dialogBase);
        }
        else
        {
            dialogFriendApplyItem.refreshUI(data);
        }
    }
}
