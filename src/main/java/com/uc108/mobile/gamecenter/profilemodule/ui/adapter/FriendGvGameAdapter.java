/*
 * Fills a grid of games from AppBean entries, each cell showing a shortened game name and an icon,
 * and opens a game's detail screen when its cell is tapped. setApps replaces the list and
 * refreshes the grid. getView inflates or reuses a cell and passes it to setAppView. updateItem
 * also uses setAppView to redraw a single visible cell, found by package name, without refreshing
 * the whole grid.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendGvGameAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private Activity mContext;
    /**
     * Starts as an empty list so the grid can be attached before setApps is called.
     */
    private List<AppBean> mApps = new ArrayList<AppBean>();

    public FriendGvGameAdapter(Activity context) {
        mContext = context;
    }

    public void setApps(List<AppBean> apps) {
        mApps = apps;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mApps.size();
    }

    public AppBean getItem(int position) {
        return mApps.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new cell caches its two views in a tagged holder; a recycled cell reuses the holder
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.friend_gv_item_game, null);
            viewHolder.ivIcon = (CtSimpleDraweView) convertView
                    .findViewById(R.id.iv_icon);
            viewHolder.nameTV = (TextView) convertView
                    .findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        setAppView(position, viewHolder);

        return convertView;
    }

    /**
     * 更新指定包名对应的Item
     */
    public void updateItem(String abbr, AdapterView adapterView) {
        // calPosition returns the list size when nothing matches, which fails the last check. A
        // visible index is turned into a child offset; for example, index 7 with first visible
        // position 5 gives child 2, and that cell's holder is rebuilt and redrawn.
        int index = calPosition(abbr);
        if (index >= adapterView.getFirstVisiblePosition()
                && index <= adapterView.getLastVisiblePosition()
                && index < mApps.size()) {
            ViewHolder viewHolder = new ViewHolder();
            View convertView = adapterView.getChildAt(index
                    - adapterView.getFirstVisiblePosition());
            if (convertView != null) {
                viewHolder.ivIcon = (CtSimpleDraweView) convertView
                        .findViewById(R.id.iv_icon);
                viewHolder.nameTV = (TextView) convertView
                        .findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
                setAppView(index, viewHolder);
            }
        }
    }

    /**
     * Linear scan that returns the first matching index, or mApps.size() when no entry matches.
     */
    private int calPosition(String packagename) {
        int index = 0;
        for (; index < mApps.size(); index++) {
            AppBean appinfo = mApps.get(index);
            if (appinfo != null
                    && appinfo.gamePackageName.equals(packagename)) {
                break;
            }
        }
        return index;
    }

    /**
     * The tcy string is removed from the name, and everything from the first full-width bracket
     * onward is cut, so a name such as "A（B）" becomes "A". The icon comes from the classic info
     * URL, or from the hall API by abbreviation when that URL is empty. Any exception is logged,
     * which leaves the cell partly filled.
     */
    private void setAppView(int position, ViewHolder viewHolder) {
        try {
            AppBean appMaskData = getItem(position);
            if (appMaskData != null) {
                String gameName = appMaskData.getGameAreaName(GameMode.MODE_CLASSIC, false);
                if (!TextUtils.isEmpty(gameName)) {
                    gameName = gameName.replace(mContext.getResources().getString(R.string.tcy), "");
                }
                if (gameName.indexOf("（") != -1) {
                    gameName = gameName.substring(0, gameName.indexOf("（"));
                }
                viewHolder.nameTV.setText(gameName);
                if (!TextUtils.isEmpty(appMaskData.getClassicInfo().appIcon)) {
                    HallFrescoImageLoader.loadImage(viewHolder.ivIcon, appMaskData
                            .getClassicInfo().appIcon);
                } else {
                    HallFrescoImageLoader.loadImage(viewHolder.ivIcon, ApiManager.getHallApi().getIconUrl(
                            appMaskData.gameAbbreviation));
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            e.printStackTrace();
        }
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Positions beyond the list are ignored; a valid tap records the event and then opens the
        // detail screen.
        if (position < getCount()) {
            EventUtil.onEvent("user_homepage_recent_play_item");
            AppBean appMaskData = getItem(position);
            if (appMaskData != null) {
                UIHelper.showGameDetailActivity(mContext, appMaskData);
            }
        }
    }

    class ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView nameTV;
    }
}
