/*
 * Lists managed games in a RecyclerView adapter whose rows come in two kinds by position: the
 * first classicAppBeanCounts items use the classic layout and the rest use the open-room layout.
 * The counts and the edit-mode flag sit in one shared DoubleGameSize object that the adapter hands
 * to every view holder it creates. Changes made through setDatas or changeEditMode are therefore
 * seen by existing holders, and the adapter then notifies so they rebind.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.viewholder.GameManagementOpenRoomViewHolder;
import com.uc108.mobile.gamecenter.ui.adapter.viewholder.NewGameManagementClassicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GameManagementAdapter extends MultiItemTypeAdapter<AppBean> {
    private CustomRecyclerView mListView;
    private Context context;
    private List<AppBean> allAppBeans = new ArrayList<>();
    /**
     * One instance for the adapter's lifetime; its fields are changed in place and never replaced,
     * so the reference every holder got stays current.
     */
    private DoubleGameSize doubleGameSize;

    public GameManagementAdapter(Context context, CustomRecyclerView listView, List<AppBean> data, int classicAppBeanCounts, int openRoomAppBeanCounts) {
        super(data);
        doubleGameSize = new DoubleGameSize();
        this.context = context;
        this.mListView = listView;
        this.allAppBeans = data;
        this.doubleGameSize.classicAppBeanCounts = classicAppBeanCounts;
        this.doubleGameSize.openRoomAppBeanCounts = openRoomAppBeanCounts;
        initDelegate();
    }

    private void initDelegate() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<AppBean>() {
            @Override
            public boolean isViewTypeMatch(AppBean appBean, int position) {
                // With classicAppBeanCounts 3, positions 0 to 2 match here and position 3 onward
                // matches the open-room delegate. The two tests are exact complements, so each
                // position matches exactly one delegate, and a count of 0 sends every row to
                // open-room.
                return doubleGameSize.classicAppBeanCounts != 0 && position < doubleGameSize.classicAppBeanCounts;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_game_management_new, viewGroup, false);
                // The classic holder gets the context, the shared DoubleGameSize and a fixed true
                // flag.
                return new NewGameManagementClassicViewHolder(context, itemView, doubleGameSize, true);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<AppBean>() {
            @Override
            public boolean isViewTypeMatch(AppBean appBean, int position) {
                return doubleGameSize.classicAppBeanCounts == 0 || position >= doubleGameSize.classicAppBeanCounts;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup viewGroup) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_game_management_open_room, viewGroup, false);
                return new GameManagementOpenRoomViewHolder(itemView, doubleGameSize);
            }
        });
    }

    @Override
    public void setDataList(List<AppBean> data) {
        super.setDataList(data);
        notifyDataSetChanged();
    }

    /**
     * The counts are written before setDataList so that the notify inside it matches delegates
     * against the new split, not the old one. openRoomAppBeanCounts is not used for matching here;
     * it is only handed to the holders.
     */
    public void setDatas(List<AppBean> datas, int classicAppBeanCounts, int openRoomAppBeanCounts) {
        this.allAppBeans = datas;
        this.doubleGameSize.classicAppBeanCounts = classicAppBeanCounts;
        this.doubleGameSize.openRoomAppBeanCounts = openRoomAppBeanCounts;
        setDataList(allAppBeans);
    }

    /**
     * Skips null entries; TextUtils.equals also treats two null package names as equal.
     */
    public boolean contains(String packageName) {
        for (AppBean item : allAppBeans) {
            if (item != null) {
                if (TextUtils.equals(packageName, item.gamePackageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Notifies every index whose package name matches, so a duplicated package refreshes all of
     * its rows; no match does nothing.
     */
    public void updateItem(String packageName) {
        if (allAppBeans != null) {
            for (int i = 0; i < allAppBeans.size(); i++) {
                if (allAppBeans.get(i) != null) {
                    if (TextUtils.equals(allAppBeans.get(i).gamePackageName, packageName)) {
                        ctNotifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Rebinds every row so that each holder reads the new flag from the shared object.
     */
    public void changeEditMode(boolean isEditMode) {
        this.doubleGameSize.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public static class DoubleGameSize {
        public int classicAppBeanCounts;
        public int openRoomAppBeanCounts;
        public boolean isEditMode;
    }
}
