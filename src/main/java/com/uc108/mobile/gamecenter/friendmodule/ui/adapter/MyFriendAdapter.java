/*
 * Shows the user's friends as item_my_friend rows built by FriendListHolderView. A tap on a row
 * logs an analytics event and opens that friend's profile through the profile API; long presses
 * are not handled.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.data.struct.FriendData;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.FriendListHolderView;

import java.util.List;

public class MyFriendAdapter extends CommonAdapter<FriendData> {

    private Activity mContext;

    public MyFriendAdapter(Activity context, List<FriendData> myFriendList) {
        super(myFriendList);
        mContext = context;
        // The listener field is initialised before this constructor body runs, so it is not null
        // when registered here.
        setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_friend, viewGroup, false);
        return new FriendListHolderView(mContext, view);
    }

    private Section.OnItemClickListener<FriendData> onItemClickListener = new Section.OnItemClickListener<FriendData>() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, FriendData friendData, int postion) {
            // Taps within the fast-double-click window or on a null item are ignored.
            if (!CommonUtils.isFastDouleClick() && friendData != null) {

                /**点击列表中的好友打开好友详情页的点击事件*/
                EventUtil.onEvent("news_addresslist_friend_click");
                ApiManager.getProfileApi().openUserinfoActivity(mContext,friendData.FriendId,"");
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, FriendData friendData, int i) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };

}
