/*
 * Binds a list of games to a ListView and lets the user open, update or start each one from its
 * row. Each row shows an icon, a name, a version, a size and an action button, but setViewHolder
 * fills them from the game cache entry looked up by appId, not from the list item itself. The two
 * updateItem methods redraw one visible row in place by finding its child view in the ListView,
 * instead of redrawing the whole list. A row click opens the game's detail screen, and the
 * button's action depends on whether the game is installed and up to date.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendGameListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Activity used to inflate rows, read resources and start detail screens, dialogs or games.
     */
    private Activity mContext;
    /**
     * The ListView this adapter feeds; updateItem reads its visible range and child views to
     * redraw a single row.
     */
    private ListView mListView;
    /**
     * Starts empty, so getCount returns 0 until setAppBeans is called.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();

    public FriendGameListAdapter(Activity context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    /**
     * Keeps the given list itself and redraws every row; the list must not be null, because
     * getCount calls size on it.
     */
    public void setAppBeans(List<AppBean> appBeans) {
        mAppBeans = appBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppBeans.size();
    }

    @Override
    public AppBean getItem(int position) {
        return mAppBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the stored bean that has the same package name and redraws its row, but only while
     * that row is on screen; an off-screen match is left unchanged in the list. The scan stops at
     * the first match, so with five items, a match at index 3 and visible positions 2 to 4, item 3
     * is replaced and redrawn.
     */
    public void updateItem(AppBean app) {
        if (CollectionUtils.isNotEmpty(mAppBeans)) {
            int pos;
            for (pos = 0; pos < mAppBeans.size(); pos++) {
                if (mAppBeans.get(pos).gamePackageName.equals(app.gamePackageName)) {
                    break;
                }
            }

            // If no package matches, pos ends equal to size and can still fall in the visible
            // range (for example a header or footer row), so that index is skipped; only matches on
            // screen are refreshed.
            if (pos < mAppBeans.size() && pos >= mListView.getFirstVisiblePosition() && pos <= mListView.getLastVisiblePosition()) {
                mAppBeans.set(pos, app);
                updateItem(app.gamePackageName);
            }
        }
    }

    /**
     * Redraws the row for packageName without notifyDataSetChanged, by locating its child view:
     * the child index is the list index minus the first visible position, so index 5 with first
     * visible 3 reads child 2.
     */
    public void updateItem(String packageName) {
        int pos;
        for (pos = 0; pos < mAppBeans.size(); pos++) {
            if (mAppBeans.get(pos).gamePackageName.equals(packageName)) {
                break;
            }
        }
        if (pos >= mListView.getFirstVisiblePosition() && pos <= mListView.getLastVisiblePosition()) {
            // A package that is not in the list leaves pos == size, which may still land in the
            // visible range, so it returns here before get(pos).
            if (pos >= mAppBeans.size()) {
                return;
            }

            // A temporary holder is built from the child's views by the same ids getView uses,
            // rather than reading the holder stored in the view's tag.
            ViewHolder viewHolder = new ViewHolder();
            View localView = mListView.getChildAt(pos - mListView.getFirstVisiblePosition());

            viewHolder.ivIcon = (CtSimpleDraweView) localView.findViewById(R.id.iv_icon);
            viewHolder.tvName = (TextView) localView.findViewById(R.id.tv_name);
            viewHolder.gameVersionTV = (TextView) localView.findViewById(R.id.game_version_tv);
            viewHolder.gameSizeTV = (TextView) localView.findViewById(R.id.game_size_tv);
            viewHolder.btnTry = (TextView) localView.findViewById(R.id.btn_try);

            setViewHolder(viewHolder, mAppBeans.get(pos));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a holder in its tag; a recycled convertView already
        // carries one.
        if (convertView == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_game_list, parent, false);
            viewHolder.ivIcon = (CtSimpleDraweView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.gameVersionTV = (TextView) convertView.findViewById(R.id.game_version_tv);
            viewHolder.gameSizeTV = (TextView) convertView.findViewById(R.id.game_size_tv);
            viewHolder.btnTry = (TextView) convertView.findViewById(R.id.btn_try);
            convertView.setTag(viewHolder);
        }

        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        setViewHolder(mHolder, getItem(position));
        return convertView;
    }

    /**
     * If the holder is null or the cache has no entry for listItem.appId, nothing is written, so
     * the row keeps whatever it showed before.
     */
    public void setViewHolder(ViewHolder viewHolder, AppBean listItem) {
        AppBean app = GameCacheManager.getInstance().getAppCacheById(listItem.appId);
        if (viewHolder != null && app != null) {
            // Install and update state are read once at bind time, and the click handler uses
            // these captured values until the row is bound again.
            final boolean isGameInstalled = GameUtils.isGameInstalled(app);
            final boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(app);
            final AppBean bean;
            bean = app;
            viewHolder.btnTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not installed or needing an update opens the detail screen; installed and
                    // current shows a dialog if the host app needs updating, otherwise starts the
                    // game.
                    if (isGameInstalled) {
                        if (isGameNeedUpdate) {
                            UIHelper.showGameDetailActivity(mContext, bean);
                        } else if (GameUtils.isTcyAppNeedUpdate(mContext, bean)) {
                            TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                        } else {
                            GameUtils.openGame(mContext, bean);
                        }
                    } else {
                        UIHelper.showGameDetailActivity(mContext, bean);
                    }
                }
            });
            // Three button states come from the two flags; the needs-update state reuses the
            // not-installed background.
            viewHolder.btnTry.setText(isGameInstalled ? (isGameNeedUpdate ? "更新" : "开始玩") : "玩玩看");
            viewHolder.btnTry.setBackgroundResource(isGameInstalled ? (isGameNeedUpdate ? R.drawable.bg_btn_wanwankan : R.drawable.bg_btn_kaishiwan) : R.drawable.bg_btn_wanwankan);
            viewHolder.tvName.setText(modify(app.getGameAreaName(GameMode.MODE_CLASSIC, true)));
            viewHolder.gameVersionTV.setText(mContext.getString(R.string.version) + "  " + app.gameVersion);
            viewHolder.gameSizeTV.setText(app.gameSize);
            HallFrescoImageLoader.loadImage(viewHolder.ivIcon, app.getClassicInfo().appIcon);
        }
    }

    class ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView tvName;
        TextView gameVersionTV;
        TextView gameSizeTV;
        TextView btnTry;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks at or past the last item, such as a footer row, so getItem is never
        // called out of range.
        if (position < getCount()) {
            AppBean listItem = getItem(position);
            UIHelper.showGameDetailActivity(mContext, listItem);
        }
    }

    private boolean canPlay(AppBean appBean) {
        boolean isInstalled = GameUtils.isGameInstalled(appBean);
        boolean isNotNeedUpdate = !(GameUtils.isGameNeedUpdate(appBean));
        return isInstalled && isNotNeedUpdate;
    }

    /**
     * Removes every occurrence of the R.string.tcy text, then cuts at the first full-width opening
     * parenthesis, so "Name（Extra）" becomes "Name"; gameName must not be null.
     */
    private String modify(String gameName){
        String modifiedName = gameName.replace(mContext.getResources().getString(R.string.tcy),"");
        if(modifiedName.indexOf("（")!=-1) {
            modifiedName = modifiedName.substring(0, modifiedName.indexOf("（"));
        }
        return modifiedName;
    }

}
