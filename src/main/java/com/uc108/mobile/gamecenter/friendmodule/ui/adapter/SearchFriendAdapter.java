/*
 * Shows user search results as list rows, one per SearchUserData, and handles both row taps and
 * each row's action button. The display mode is fixed at construction, and the list can be swapped
 * later through setsearchUserDatas, which triggers a redraw. getView reuses rows through a tagged
 * ViewHolder and rebinds text, portrait and button on every call. Tapping a row opens the user's
 * profile. The button either starts the add-friend screen or opens a chat with a matching entry in
 * the global friend list.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.DefaultPortraitUtils;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendAddActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * The constructor replaces this with the caller's list by reference, so it must not be null:
     * getCount calls size() on it directly.
     */
    private List<SearchUserData> searchUserDataList = new ArrayList<SearchUserData>();
    private Activity mContext;

    /**
     * Only 0 and 1 set the ID and play-time views; any other value leaves them as the recycled row
     * had them.
     */
    private int type = 0;//0序号处理，1在XX游戏里面的处理


    public SearchFriendAdapter(Activity context, List<SearchUserData> searchUserDataList, int type) {
        this.mContext = context;
        this.searchUserDataList = searchUserDataList;
        this.type = type;
    }

    public void setsearchUserDatas(List<SearchUserData> searchUserDataList) {
        this.searchUserDataList = searchUserDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchUserDataList.size();
    }

    @Override
    public SearchUserData getItem(int position) {
        return searchUserDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; lookups go by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            final SearchUserData searchUserData = getItem(position);
            ViewHolder viewHolder;

            // A new row is inflated once and its child views are cached in a ViewHolder stored as
            // the view's tag; a recycled view hands the same holder back without searching the
            // tree again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_friend, parent, false);
                viewHolder.avarterIV = (PortraitAndFrameView) convertView.findViewById(R.id.serchFriendPortraitAndFrameView);
                viewHolder.nickNameTV = (TextView) convertView.findViewById(R.id.tv_nick_name);
                viewHolder.playTimeTV = (TextView) convertView.findViewById(R.id.tv_paly_time);
                viewHolder.ueridTV = (TextView) convertView.findViewById(R.id.tv_user_id);
                viewHolder.addBTN= (TextView) convertView.findViewById(R.id.btn_add_friend);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (searchUserData != null) {
                // Mode 0 shows FriendId after "序号" and hides the play-time line; mode 1 shows the
                // play_together string followed by OnAppName and hides the ID line.
                if (type == 0) {
                    viewHolder.ueridTV.setVisibility(View.VISIBLE);
                    viewHolder.ueridTV.setText("序号: " + searchUserData.FriendId);
                    viewHolder.playTimeTV.setVisibility(View.GONE);
                } else if (type == 1) {
                    viewHolder.playTimeTV.setVisibility(View.VISIBLE);
                    viewHolder.playTimeTV.setText(mContext.getResources().getString(R.string.play_together) + searchUserData.OnAppName);
                    viewHolder.ueridTV.setVisibility(View.GONE);
                }

                // A non-empty Remark takes precedence; a null or empty Remark falls back to
                // FriendName.
                if (!TextUtils.isEmpty(searchUserData.Remark))
                    viewHolder.nickNameTV.setText(searchUserData.Remark);
                else
                    viewHolder.nickNameTV.setText(searchUserData.FriendName);

                DefaultPortraitUtils.loadPortrait(viewHolder.avarterIV, searchUserData.PortraitUrl, null, searchUserData.Sex);

                // The listener is reset on every bind because recycled rows move between
                // positions; the captured searchUserData ties each click to the item currently
                // shown.
                viewHolder.addBTN.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // The add screen returns its result to mContext under
                        // FriendSearchActivity.REQUEST_CODE_TO_ADD_FRIEND, so the hosting activity
                        // is the one that receives it.
                        if (!searchUserData.IsFriend) {
                            Intent addfriendIntent = new Intent(mContext, FriendAddActivity.class);
                            addfriendIntent.putExtra("fromStr", "搜索");
                            addfriendIntent.putExtra("searchUserData", searchUserData);
                            mContext.startActivityForResult(addfriendIntent, FriendSearchActivity.REQUEST_CODE_TO_ADD_FRIEND);
                            EventUtil.onEvent("news_addresslist_search_add_click");
                            return;
                        }
                        // The loop scans the whole friend list and keeps the last entry whose
                        // FriendId matches; with no match, nothing opens.
                        FriendData tmpFriendData = null;
                        for (FriendData friendDataTemp : GlobalData.friendlist) {
                            if (friendDataTemp.FriendId.equals(searchUserData.FriendId)) {
                                tmpFriendData = friendDataTemp;
                            }
                        }
                        if (tmpFriendData != null) {
                            ApiManager.getFriendApi().openChatActivity(mContext, tmpFriendData.FriendId);
                        }
                    }
                });

                // The label matches the click branch above: send_message for friends, add_friend
                // otherwise.
                if (searchUserData.IsFriend)
                    viewHolder.addBTN.setText(mContext.getResources().getString(R.string.send_message));
                else
                    viewHolder.addBTN.setText(mContext.getResources().getString(R.string.add_friend));
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the view is returned as it stands,
            // possibly only partly bound.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap judged to be a fast double click is ignored, so one gesture opens the profile only
        // once.
        if (!CommonUtils.isFastDouleClick()) {
            SearchUserData searchUserData = getItem(position);
            ApiManager.getProfileApi().openUserinfoActivity(mContext, searchUserData.FriendId, "搜索");
        }
    }

    class ViewHolder {
        /**
         * 好友头像
         */
        PortraitAndFrameView avarterIV;
        /**
         * 好友昵称
         */
        TextView nickNameTV;
        /**
         * 玩会友 玩的哪款游戏
         */
        TextView playTimeTV;
        /**
         * 用户ID
         */
        TextView ueridTV;
        /**
         * 添加好友按钮
         */
        TextView addBTN;
    }

}
