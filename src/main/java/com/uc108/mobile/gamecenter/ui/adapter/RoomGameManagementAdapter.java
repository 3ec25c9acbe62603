/*
 * Feeds a RecyclerView of games, one row per AppBean, each bound by a
 * GameManagementOpenRoomViewHolder. One DoubleGameSize object is passed to every holder when it is
 * created, so the edit flag and item count set here go into that shared instance. Callers replace
 * the list with setData and then keep it current by package name: onApkUnInstall drops matching
 * entries, updateItem rebinds them, and contains tests membership.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.viewholder.GameManagementOpenRoomViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RoomGameManagementAdapter extends RecyclerView.Adapter<GameManagementOpenRoomViewHolder> {
    private List<AppBean> allAppBeans = new ArrayList<>();
    /**
     * The same instance is handed to every holder built in onCreateViewHolder, so changing its
     * fields here changes what all holders hold.
     */
    private GameManagementAdapter.DoubleGameSize doubleGameSize = new GameManagementAdapter.DoubleGameSize();

    /**
     * Flips the shared edit flag and rebinds every row, so each is redrawn with the new flag.
     */
    public void changeEditMode(boolean editMode) {
        if (doubleGameSize != null) {
            doubleGameSize.isEditMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is ignored and the current data is kept. Otherwise the list is stored as given,
     * not copied, and its size is recorded in the shared object.
     */
    public void setData(List<AppBean> preAppBeans) {
        if (preAppBeans != null) {
            allAppBeans = preAppBeans;
            doubleGameSize.classicAppBeanCounts = allAppBeans.size();
            notifyDataSetChanged();
        }
    }


    @Override
    public GameManagementOpenRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.listitem_game_management_open_room, parent, false);
        return new GameManagementOpenRoomViewHolder(itemView, doubleGameSize);
    }

    @Override
    public void onBindViewHolder(GameManagementOpenRoomViewHolder holder, int position) {
        // Positions outside the list bind nothing.
        if (position >= 0 && position < allAppBeans.size()) {
            holder.onBindViewHolder(allAppBeans.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(allAppBeans) ? 0 : allAppBeans.size();
    }

    /**
     * Scans the list, comparing package names with TextUtils.equals (two nulls count as equal),
     * and skips null entries.
     */
    public boolean contains(String packageName) {
        boolean isContains = false;
        for (AppBean appBean : allAppBeans) {
            if (appBean != null && TextUtils.equals(packageName, appBean.gamePackageName)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    public void onApkUnInstall(String pkgName) {
        if (allAppBeans != null) {
            for (int index = 0; index < allAppBeans.size(); index++) {
                if (allAppBeans.get(index) != null && TextUtils.equals(allAppBeans.get(index).gamePackageName, pkgName)) {
                    allAppBeans.remove(index);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Rebinds in place each row whose package name matches, without rebuilding the list.
     */
    public void updateItem(String pkgName) {
        if (allAppBeans != null) {
            for (int index = 0; index < allAppBeans.size(); index++) {
                if (allAppBeans.get(index) != null && TextUtils.equals(allAppBeans.get(index).gamePackageName, pkgName)) {
                    notifyItemChanged(index);
                }
            }
        }
    }
}
