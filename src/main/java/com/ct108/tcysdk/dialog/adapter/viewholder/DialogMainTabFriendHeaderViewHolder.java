/*
 * Wraps an already built friend-tab top bar as a list header instead of inflating a row. It
 * forwards each bound Boolean, named as whether friends exist, to the bar's refreshUI.
 */
package com.ct108.tcysdk.dialog.adapter.viewholder;

import com.ct108.tcysdk.dialog.DialogMainTabFriendTopbar;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

public class DialogMainTabFriendHeaderViewHolder extends BaseViewHolder<Boolean> {

    public DialogMainTabFriendTopbar dialogMainTabFriendTopbar;

    /**
     * The item view is the top bar's own layout, so this holder and the bar share one view.
     */
    public DialogMainTabFriendHeaderViewHolder(DialogMainTabFriendTopbar dialogMainTabFriendTopbar) {
        super(dialogMainTabFriendTopbar.getLayout());
        this.dialogMainTabFriendTopbar = dialogMainTabFriendTopbar;
    }

    @Override
    public void onBindViewHolder(Boolean isHasFriend) {

        dialogMainTabFriendTopbar.refreshUI(isHasFriend);

    }
}
