/*
 * Shows the match totals as a flat list: one group row per player, with no children. The
 * constructor copies the score list and sorts the copy; setdata then fills each row with the
 * player's name, avatar and a result view chosen by the show type, and colours the current user's
 * name differently. Names and avatars come from the user list by matching user ids.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.ScoreListBean;
import com.uc108.mobile.gamecenter.bean.UserListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 汇总的adapter
 */

public class GameBillSumAdapter extends BaseExpandableListAdapter {
    /**
     * Own list of the caller's entries, so sorting it leaves the order of the caller's list as it
     * was.
     */
    private List<ScoreListBean> mlist = new ArrayList<>();
    private List<UserListBean> userList;
    private Context mContext;
    /**
     * Same display codes as the per-round adapter: 1/5 signed score, 3/7 icon plus score, 2/6 icon
     * only, other values hide both.
     */
    private int mShowType;

    public GameBillSumAdapter(Context mContext, List<ScoreListBean> mlist, List<UserListBean> list2, int showType) {
        this.mContext = mContext;
        this.mlist.addAll(mlist);
        userList = list2;
        mShowType = showType;
        // Sorting happens once here, so rows keep this order for the adapter's lifetime.
        dealList(this.mlist);
    }

    private void dealList(List<ScoreListBean> mlist) {
        // Sorts by ScoreListBean's natural order; unlike the per-round adapter, the current user
        // is not moved to the top, only highlighted in setdata.
        Collections.sort(mlist);
        new ScoreListBean();
        for (ScoreListBean scoreListBean : mlist) {
            if (scoreListBean.getUserId() == UserDataCenter.getInstance().getUserID()) {
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mlist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no children the groups never expand, so the list never needs getChild or
        // getChildView.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mlist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates and caches views only for a new row; a recycled row's holder comes from its
        // tag, and setdata rebinds every field.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gamebill_sum, null);
            viewHolder.usernameTextView = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.igv_icon);
            viewHolder.resultTextView = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.avatarIgv = (CtSimpleDraweView) convertView.findViewById(R.id.igv_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setdata(groupPosition, viewHolder);
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ViewHolder {
        TextView usernameTextView;
        ImageView iconImageView;
        TextView resultTextView;
        CtSimpleDraweView avatarIgv;
    }

    /**
     * Binds one player's total: name, result view for mShowType, name colour and avatar.
     */
    private void setdata(int position, ViewHolder viewHolder) {
        ScoreListBean scoreListBean = mlist.get(position);
        viewHolder.usernameTextView.setText(getUsernameForList("" + scoreListBean.getUserId()));
        if (mShowType == 1 || mShowType == 5) {
            //胜利负点
            viewHolder.resultTextView.setVisibility(View.VISIBLE);
            viewHolder.iconImageView.setVisibility(View.GONE);
            // Positive totals get a plus sign and the win colour; zero and negative totals show
            // bare in the fail colour.
            if (scoreListBean.getScore() > 0) {
                viewHolder.resultTextView.setText("+" + scoreListBean.getScore());
                viewHolder.resultTextView.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
            } else if (scoreListBean.getScore() == 0) {
                viewHolder.resultTextView.setText("" + scoreListBean.getScore());
                viewHolder.resultTextView.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            } else if (scoreListBean.getScore() < 0) {
                viewHolder.resultTextView.setText("" + scoreListBean.getScore());
                viewHolder.resultTextView.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            }
        } else if (mShowType == 3 || mShowType == 7) {
            viewHolder.resultTextView.setVisibility(View.VISIBLE);
            // The icon is made visible first so a recycled row hidden by the zero case below shows
            // it again.
            viewHolder.iconImageView.setVisibility(View.VISIBLE);
            if (scoreListBean.getWinFlag() > 0) {
                viewHolder.iconImageView.setImageResource(R.drawable.icon_gamebill_victory);
                viewHolder.resultTextView.setText("+" + scoreListBean.getScore());
                viewHolder.resultTextView.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
            } else if (scoreListBean.getWinFlag() == 0) {
                // INVISIBLE keeps the icon's space so the score text lines up with rows that have
                // an icon.
                viewHolder.iconImageView.setVisibility(View.INVISIBLE);
                viewHolder.resultTextView.setText("" + scoreListBean.getScore());
                viewHolder.resultTextView.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            } else if (scoreListBean.getWinFlag() < 0) {
                viewHolder.iconImageView.setImageResource(R.drawable.icon_gamebill_fail);
                viewHolder.resultTextView.setText("" + scoreListBean.getScore());
                viewHolder.resultTextView.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            }
        } else if (mShowType == 2 || mShowType == 6) {
            viewHolder.resultTextView.setVisibility(View.GONE);
            viewHolder.iconImageView.setVisibility(View.VISIBLE);
            // A flag of 0 counts as victory here.
            if (scoreListBean.getWinFlag() >= 0) {
                viewHolder.iconImageView.setImageResource(R.drawable.icon_gamebill_victory);
            } else {
                viewHolder.iconImageView.setImageResource(R.drawable.icon_gamebill_fail);
            }
        } else {
            //选择类型出错的默认行为
            viewHolder.resultTextView.setVisibility(View.GONE);
            viewHolder.iconImageView.setVisibility(View.GONE);
        }
        // Only the current user's name gets the highlight colour; the rest get the fail colour,
        // and setting it on every bind keeps recycled rows from carrying the wrong colour.
        if (scoreListBean.getUserId() == UserDataCenter.getInstance().getUserID()) {
            viewHolder.usernameTextView.setTextColor(mContext.getResources().getColor(R.color.game_name_text_color));
        } else {
            viewHolder.usernameTextView.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));

        }
        // An empty URL is passed when the user id is not in userList.
        HallFrescoImageLoader.displaySmallAvatar(viewHolder.avatarIgv, getUserAvatorForList("" + scoreListBean.getUserId()));
    }

    /**
     * Linear search comparing ids as strings; the first match wins, and an empty string comes back
     * when no player matches.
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

}
