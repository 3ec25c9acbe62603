/*
 * Shows user search results, one SearchUserData per row. Each row is inflated from the shared
 * friend row layout and bound by a FindFriendListViewHolder that receives the dialog passed to the
 * constructor.
 */
package com.ct108.tcysdk.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.R;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.dialog.adapter.viewholder.FindFriendListViewHolder;
import com.ct108.tcysdk.dialog.base.DialogBase;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;

public class FindFriendListAdapter extends CommonAdapter<SearchUserData> {

    private DialogBase dialogBase;

    /**
     * The result list becomes the base adapter's data; dialogBase is kept only to hand to each new
     * holder.
     */
    public FindFriendListAdapter(ArrayList<SearchUserData> list, DialogBase dialogBase) {
        super(list);

        this.dialogBase = dialogBase;
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        // The same tcy_friend_item layout is used by the friend and friend-request lists; only the
        // holder class differs.
        View row = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.tcy_friend_item, parent, false);
        return new FindFriendListViewHolder(row, dialogBase);
    }
}
