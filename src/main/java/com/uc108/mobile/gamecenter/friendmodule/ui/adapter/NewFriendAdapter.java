/*
 * Lists pending friend invitations as item_new_friend rows built by NewFriendViewHolder. A tap on
 * a row opens that user's profile, and dialog results from the holders go to one listener set for
 * all holders.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.CustomInviteFriendData;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.NewFriendViewHolder;

import java.util.List;

/**
 * 新朋友列表适配器
 */
public class NewFriendAdapter extends CommonAdapter<CustomInviteFriendData> {

    private Activity mContext;

    public NewFriendAdapter(Activity mContext, List<CustomInviteFriendData> inviteFriendData) {
        super(inviteFriendData);
        this.mContext = mContext;
        // The listener field is initialised before this constructor body runs, so it is not null
        // when registered here.
        setOnItemClickListener(onItemClickListener);
    }

    /**
     * The listener is stored in a static field of NewFriendViewHolder, so every holder shares it
     * and the last adapter to set it replaces any earlier one.
     */
    public void setDialogReturnListener(NewFriendViewHolder.DialogReturn dialogReturnListener) {
        NewFriendViewHolder.mDialogReturnListener = dialogReturnListener;
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_friend, viewGroup, false);
        return new NewFriendViewHolder(mContext, view);
    }

    private Section.OnItemClickListener<CustomInviteFriendData> onItemClickListener = new Section.OnItemClickListener<CustomInviteFriendData>() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, CustomInviteFriendData customInviteFriendData, int pos) {
            // Taps within the fast-double-click window are dropped before any lookup.
            if (CommonUtils.isFastDouleClick()) {
                return;
            }

            // The item is read from the data list by pos rather than from the passed object, so
            // pos must be a valid index into the current list.
            CustomInviteFriendData inviteFriendData = getDataList().get(pos);
            /** 点击新朋友中的好友头像打开好友详情页即用户详情页*/
            ApiManager.getProfileApi().openUserinfoActivity(mContext,inviteFriendData.getFriendId(),"");
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, CustomInviteFriendData customInviteFriendData, int i) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };
}
