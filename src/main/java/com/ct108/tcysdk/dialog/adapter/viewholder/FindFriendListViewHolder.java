/*
 * Binds one search-result row through a DialogFindFriendItem, created on the first bind with this
 * holder, the data and the dialog. Later binds refresh the same item with new data.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import android.view.View;

import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.dialog.DialogFindFriendItem;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class FindFriendListViewHolder extends BaseViewHolder<SearchUserData> {

    /**
     * Public and null until the first bind.
     */
    public DialogFindFriendItem dialogFindFriendItem;
    private DialogBase dialogBase;

    public FindFriendListViewHolder(View itemView, DialogBase dialogBase) {
        super(itemView);
        this.dialogBase = dialogBase;
    }

    @Override
    public void onBindViewHolder(SearchUserData data) {
        // The first bind creates the item; later binds after reuse only call refreshUI with the
        // new result.
        if(dialogFindFriendItem == null) {
            dialogFindFriendItem = new DialogFindFriendItem(this, data, dialogBase);
        }
        else
        {
            dialogFindFriendItem.refreshUI(data);
        }
    }
}
