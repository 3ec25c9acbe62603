/*
 * Feeds an ExpandableListView with one group per round of a match: the group row shows the current
 * user's result for that round and the children show every other player's result. The constructor
 * copies the rows and reorders each round's score list so the current user sits at index 0;
 * getChildrenCount, getChild and setChildData then skip that index with an offset of one. Names
 * and avatars come from the separate user list by matching user ids. Tapping a group's replay icon
 * asks the server for room info and, depending on the reply, shows a toast, opens the game loading
 * screen or starts the recorded replay.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.ScoreListBean;
import com.uc108.mobile.gamecenter.bean.UserListBean;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.GameBillDetailActivity;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;
import com.uc108.mobile.gamecenter.util.HallGameRecordManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 详情页面一场对战的adapter
 */

public class GameBillOneExLvAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * New list holding the caller's row objects; the rows themselves are the caller's own, not
     * copies.
     */
    private List<BillDetailList.RowsBean> mlist = new ArrayList<>();
    /**
     * Display mode: 1/5 show signed scores, 3/7 show scores coloured by win flag, 2/6 show a win
     * or loss icon; any other value hides both result views.
     */
    private int mShowType;
    /**
     * Players of the match, searched by user id for nickname and avatar; it is iterated on every
     * bind, so it must not be null.
     */
    private List<UserListBean> userList;
    private String mAppCode;
    /**
     * Set through setOnDialoListerner and handed to the replay starter in getUserRoom; null until
     * that setter is called.
     */
    private HallApi.OnDialogListener mOnDialogListener;

    /**
     * Reordering happens once here, so the rows are expected to stay as given for the adapter's
     * lifetime.
     */
    public GameBillOneExLvAdapter(Context context, List<BillDetailList.RowsBean> list, List<UserListBean> list2, String appCode, int showType) {
        mlist.addAll(list);
        mContext = context;
        userList = list2;
        mAppCode = appCode;
        mShowType = showType;
        dealGameBount();
    }

    /**
     * Applies dealList to every round's score list, so index 0 of each list holds the current
     * user's entry before any view is bound.
     */
    private void dealGameBount() {
        for (int i = 0; i < mlist.size(); i++) {
            dealList(mlist.get(i).getScoreList());
        }
    }

    // 排序后把当前用户的成绩移到第一位
    private void dealList(List<ScoreListBean> mlist) {
        Collections.sort(mlist);
        // Kept if no entry matches the current user id; in that case this blank bean is the one
        // placed at index 0. If several entries match, the last one wins.
        ScoreListBean user = new ScoreListBean();
        for (ScoreListBean scoreListBean : mlist) {
            if (scoreListBean.getUserId() == UserDataCenter.getInstance().getUserID()) {
                user = scoreListBean;
            }
        }
        // Removing before inserting keeps a matched entry from appearing twice. Example: sorted
        // [A, B, me, C] becomes [me, A, B, C].
        mlist.remove(user);
        mlist.add(0, user);
    }

    @Override
    public int getGroupCount() {
        return mlist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Index 0 is shown as the group row, so only the rest are children; with four players this
        // returns 3. dealList always leaves at least one entry, so the result is never negative.
        return mlist.get(groupPosition).getScoreList().size() - 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mlist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Shifts by one to skip the current user's entry at index 0, matching getChildrenCount.
        return mlist.get(groupPosition).getScoreList().get(childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which hold only as long as mlist is not changed after construction.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates and looks up views only for a fresh row; a recycled row reuses the holder
        // stored in its tag, and setGroupData then rebinds every field.
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gamebill_one, null);
            viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.radioIgv = (ImageView) convertView.findViewById(R.id.igv_radio);
            viewHolder.resultTv = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.parentLl = (LinearLayout) convertView.findViewById(R.id.ll_parent);
            viewHolder.overflowIg = (ImageView) convertView.findViewById(R.id.igv_icon_overflow);
            viewHolder.avatarIgv = (CtSimpleDraweView) convertView.findViewById(R.id.igv_avatar);
            viewHolder.resultIgv = (ImageView) convertView.findViewById(R.id.igv_result);
            viewHolder.roundTextTv = (TextView) convertView.findViewById(R.id.round_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        setGroupData(groupPosition, viewHolder, isExpanded);
        return convertView;
    }

    public void setOnDialoListerner(HallApi.OnDialogListener onDialoListerner) {
        this.mOnDialogListener = onDialoListerner;
    }

    /**
     * Binds the current user's entry (index 0) for this round, the round label, the result view
     * chosen by mShowType, the expanded look and the replay button.
     */
    private void setGroupData(final int groupPosition, GroupViewHolder viewHolder, boolean isExanped) {
        ScoreListBean scoreListBean = mlist.get(groupPosition).getScoreList().get(0);
        viewHolder.userNameTv.setText(getUsernameForList("" + scoreListBean.getUserId()));
        viewHolder.roundTextTv.setText(mlist.get(groupPosition).indexText);
        if (mShowType == 1 || mShowType == 5) {
            //胜利负点
            viewHolder.resultIgv.setVisibility(View.GONE);
            viewHolder.resultTv.setVisibility(View.VISIBLE);
            // Scores of 1 or more show with a plus sign in the win colour; everything else,
            // whatever the win flag, shows the bare score in the fail colour.
            if (scoreListBean.getScore() >= 1) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                viewHolder.resultTv.setText("+" + scoreListBean.getScore());
            } else if (scoreListBean.getWinFlag() <= -1) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                viewHolder.resultTv.setText("" + scoreListBean.getScore());
            } else {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                viewHolder.resultTv.setText("" + scoreListBean.getScore());
            }
        } else if (mShowType == 3 || mShowType == 7) {
            viewHolder.resultIgv.setVisibility(View.GONE);
            viewHolder.resultTv.setVisibility(View.VISIBLE);
            // Here the win flag, not the score, decides: only a flag of exactly 1 gets the plus
            // sign and win colour.
            if (scoreListBean.getWinFlag() == 1) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                viewHolder.resultTv.setText("+" + scoreListBean.getScore());
            } else if (scoreListBean.getWinFlag() == -1) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                viewHolder.resultTv.setText("" + scoreListBean.getScore());
            } else {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                viewHolder.resultTv.setText("" + scoreListBean.getScore());
            }
        } else if (mShowType == 2 || mShowType == 6) {
            viewHolder.resultIgv.setVisibility(View.VISIBLE);
            viewHolder.resultTv.setVisibility(View.GONE);
            // A flag of 0 counts as a win in icon mode.
            if (scoreListBean.getWinFlag() >= 0) {
                viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_victory);
            } else {
                viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_fail);
            }
        } else {
            //选择类型出错的默认行为
            viewHolder.resultIgv.setVisibility(View.GONE);
            viewHolder.resultTv.setVisibility(View.GONE);
        }
        // Background and arrow follow the expanded state passed in by the list, so a recycled row
        // always shows its current state.
        if (isExanped) {
            viewHolder.parentLl.setBackgroundResource(R.color.background_gary);
            viewHolder.overflowIg.setImageResource(R.drawable.icon_gamebillitem_overflow_up);
        } else {
            viewHolder.parentLl.setBackgroundResource(R.color.color_white);
            viewHolder.overflowIg.setImageResource(R.drawable.icon_gamebillitem_overflow_down);
        }
        // INVISIBLE rather than GONE keeps the row layout the same whether or not the round has a
        // replay.
        if (TextUtils.isEmpty(mlist.get(groupPosition).getReplayUrl())) {
            viewHolder.radioIgv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.radioIgv.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so it captures this groupPosition; a recycled view
        // would otherwise replay the round it was first built for.
        viewHolder.radioIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When CommonUtils.isFastDouleClick reports true the tap is dropped before the
                // event is logged or the request sent.
                if (CommonUtils.isFastDouleClick()) {
                    return;
                }
                EventUtil.onEvent("playtogether.myrecord.replay.click");
                getUserRoom(mlist.get(groupPosition).getReplayUrl());
            }
        });

        // An empty URL is passed when the user id is not in userList.
        HallFrescoImageLoader.displaySmallAvatar(viewHolder.avatarIgv, getUserAvatorForList("" + scoreListBean.getUserId()));
    }

    /**
     * Asks the server for room info; on success, room info without an up-app gives an offline
     * toast, room info with one opens the loading screen, and no room info starts the replay from
     * recordUrl. mContext must be a GameBillDetailActivity, since it is cast both for the request
     * tag and for the replay starter.
     */
    private void getUserRoom(final String recordUrl) {
        HallRequestManager.getInstance().getRoomInfo(
                new HallApi.GetRoomInfoListener() {
                    @Override
                    public void onResult(boolean result, String info, AllRoomInfo allRoomInfo, int status) {
                        if (result) {
                            if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                                ToastUtils.showToast(mContext.getString(R.string.toast_enter_game_offline), 0);
                            } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                                enterLoading(allRoomInfo, null);
                            } else {
                                HallGameRecordManager.getInstance().startByRecordUrl((GameBillDetailActivity) mContext, recordUrl, mAppCode, mOnDialogListener);
                            }
                        } else {
                            // A failed result shows the server's message as the toast.
                            ToastUtils.showToast(info, 0);
                        }
                    }

                    @Override
                    public void onError(String errorInfo) {
                        // Request errors show a fixed message; errorInfo is not shown.
                        ToastUtils.showToast("网络错误", 0);
                    }
                }, ((GameBillDetailActivity) mContext).getRequestTag(), "");
    }

    /**
     * Opens NewGameLoadingActivityV for the room with isRecord set to false; the only caller
     * passes a null share bean.
     */
    private void enterLoading(AllRoomInfo allRoomInfo, DeliverShareBean shareBean) {

        AppBean.getAppBean(allRoomInfo);
        Intent intent = new Intent(mContext, NewGameLoadingActivityV.class);
        intent.putExtra("isRecord", false);
        intent.putExtra("allroominfo", allRoomInfo);
        intent.putExtra("deliverShareBean", shareBean);
        mContext.startActivity(intent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Same holder reuse as getGroupView, with the child layout.
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gamebill_one_child, null);
            viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.resultTv = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.avatarIgv = (CtSimpleDraweView) convertView.findViewById(R.id.igv_avatar);
            viewHolder.resultIgv = (ImageView) convertView.findViewById(R.id.igv_result);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        setChildData(groupPosition, childPosition, viewHolder);
        return convertView;
    }

    /**
     * Binds the player at childPosition + 1, skipping the current user at index 0.
     */
    private void setChildData(int groupPosition, int childPosition, ChildViewHolder viewHolder) {
        ScoreListBean scoreList = mlist.get(groupPosition).getScoreList().get(childPosition + 1);
        viewHolder.userNameTv.setText(getUsernameForList("" + scoreList.getUserId()));
        if (mShowType == 1 || mShowType == 5) {
            //胜利负点
            viewHolder.resultIgv.setVisibility(View.GONE);
            viewHolder.resultTv.setVisibility(View.VISIBLE);
            // Child rows test the score against 0 rather than against 1 as the group row does;
            // zero and negative scores both show bare in the fail colour.
            if (scoreList.getScore() > 0) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                viewHolder.resultTv.setText("+" + scoreList.getScore());
            } else if (scoreList.getScore() < 0) {
                viewHolder.resultTv.setText("" + scoreList.getScore());
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            } else {
                viewHolder.resultTv.setText("" + scoreList.getScore());
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            }
        } else if (mShowType == 3 || mShowType == 7) {
            viewHolder.resultIgv.setVisibility(View.GONE);
            viewHolder.resultTv.setVisibility(View.VISIBLE);
            if (scoreList.getWinFlag() == 1) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                viewHolder.resultTv.setText("+" + scoreList.getScore());
            } else if (scoreList.getWinFlag() == -1) {
                viewHolder.resultTv.setText("" + scoreList.getScore());
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            } else {
                viewHolder.resultTv.setText("" + scoreList.getScore());
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            }
        } else if (mShowType == 2 || mShowType == 6) {
            viewHolder.resultIgv.setVisibility(View.VISIBLE);
            viewHolder.resultTv.setVisibility(View.GONE);
            // A flag of 0 or above shows victory and exactly -1 shows defeat.
            if (scoreList.getWinFlag() >= 0) {
                viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_victory);
            } else if (scoreList.getWinFlag() == -1) {
                viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_fail);
            }
        } else {
            //选择类型出错的默认行为
            viewHolder.resultIgv.setVisibility(View.GONE);
            viewHolder.resultTv.setVisibility(View.GONE);
        }
        HallFrescoImageLoader.displaySmallAvatar(viewHolder.avatarIgv, getUserAvatorForList("" + scoreList.getUserId()));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows do not react to taps.
        return false;
    }

    /**
     * Linear search comparing ids as strings, because callers pass the id already turned into a
     * string; the first match wins, and an empty string comes back when no player matches.
     */
    private String getUsernameForList(String uid) {
        for (UserListBean userListBean : userList) {
            if (("" + userListBean.getUserId()).equals(uid)) {
                return userListBean.getNickName();
            }
        }
        return "";
    }

    /**
     * Same lookup as getUsernameForList but returns the portrait URL, or an empty string when
     * absent.
     */
    private String getUserAvatorForList(String uid) {
        for (UserListBean userListBean : userList) {
            if (("" + userListBean.getUserId()).equals(uid)) {
                return userListBean.getPortraitUrl();
            }
        }
        return "";
    }

    /**
     * Caches the group row's views in the row's tag so rebinding skips findViewById.
     */
    class GroupViewHolder {
        TextView userNameTv;
        ImageView radioIgv;
        TextView roundTextTv;
        TextView resultTv;
        ImageView resultIgv;
        LinearLayout parentLl;
        ImageView overflowIg;
        CtSimpleDraweView avatarIgv;
    }

    class ChildViewHolder {
        TextView userNameTv;
        TextView resultTv;
        ImageView resultIgv;
        CtSimpleDraweView avatarIgv;
    }
}
