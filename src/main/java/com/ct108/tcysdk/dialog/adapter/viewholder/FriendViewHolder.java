/*
 * Binds one friend row through a DialogMainTabFriendItem, created on the first bind with this
 * holder, the friend and the dialog. Later binds reuse that item and pass it the new friend.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import android.view.View;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.DialogMainTabFriendItem;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class FriendViewHolder extends BaseViewHolder<FriendData> {

    /**
     * Public and null until the first bind.
     */
    public DialogMainTabFriendItem dialogMainTabFriendItem;
    private DialogBase dialogBase;

    public FriendViewHolder(View itemView, DialogBase dialogBase) {
        super(itemView);
        this.dialogBase = dialogBase;
    }

    @Override
    public void onBindViewHolder(FriendData data) {

        // The first bind builds the item; rebinds after recycling only refresh it.
        if(dialogMainTabFriendItem == null) {
            dialogMainTabFriendItem = new DialogMainTabFriendItem(this, data, dialogBase);
        }
        else
        {
            dialogMainTabFriendItem.refreshUI(data);
        }


    }
}
