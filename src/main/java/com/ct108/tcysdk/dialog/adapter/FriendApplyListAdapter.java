/*
 * Lists friend requests, one InviteFriendData per row. Each row is inflated from the shared friend
 * row layout and bound by a FriendApplyViewHolder that receives the dialog given at construction.
 */
package com.ct108.tcysdk.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.dialog.adapter.viewholder.FriendApplyViewHolder;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class FriendApplyListAdapter extends CommonAdapter<InviteFriendData> {

    private DialogBase dialogBase;

    /**
     * Unlike the other list adapters here, it takes no initial data and hands the base adapter a
     * new empty list, so it has no rows when constructed.
     */
    public FriendApplyListAdapter(DialogBase dialogBase) {
        super(new ArrayList<InviteFriendData>());

        this.dialogBase = dialogBase;
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        // attachToRoot is false, so the parent supplies layout parameters and the list itself adds
        // the row.
        View row = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tcy_friend_item, parent, false);
        return new FriendApplyViewHolder(row, dialogBase);
    }
}
