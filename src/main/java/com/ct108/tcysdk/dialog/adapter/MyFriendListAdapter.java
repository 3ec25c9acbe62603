/*
 * Shows the user's friends, one FriendData per row. Each row is inflated from the shared friend
 * row layout and bound by a FriendViewHolder that receives the dialog given at construction.
 */
package com.ct108.tcysdk.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.dialog.adapter.viewholder.FriendViewHolder;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class MyFriendListAdapter extends CommonAdapter<FriendData> {

    private DialogBase dialogBase;

    /**
     * The friend list becomes the base adapter's data; dialogBase is kept only to pass to each
     * holder.
     */
    public MyFriendListAdapter(ArrayList<FriendData> list, DialogBase dialogBase) {
        super(list);
        this.dialogBase = dialogBase;
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        // This is the same row layout as the search and request lists, paired here with the friend
        // holder.
        View row = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tcy_friend_item, parent, false);
        return new FriendViewHolder(row, dialogBase);
    }
}
