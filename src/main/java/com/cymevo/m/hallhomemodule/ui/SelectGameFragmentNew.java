/*
 * Shows the play-together games passed in its arguments through a PlayTogetherAdapter in a
 * ListView with an empty footer. It has no scroll tracking or touch interception; updateData can
 * swap in a new game list later, and getPostion returns the position read from the arguments.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.PlayTogetherAdapter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @desc 选择游戏界面
 */
public class SelectGameFragmentNew extends BaseTabFragment{
    private ListView mSelectGameListView;
    /**
     * Replaced by the arguments list in onCreate and by updateData; initUI fills the adapter from
     * whatever it holds when the view is created.
     */
    private List<AppBean> mGameList = new ArrayList<>();
    private PlayTogetherAdapter mSelectGameAdapter;
    private int postion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, since a missing bundle fails here; the position is only stored,
        // logged and returned by getPostion.
        postion = getArguments().getInt("postion");
        mGameList = (List<AppBean>) getArguments().getSerializable("YiQiWanGamelist");
        LogUtil.i("zht111", "postion:" + postion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_game_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initUI(View view) {
        mSelectGameListView = (ListView) view.findViewById(R.id.lv_yiqiwan_game);
        View footView = LayoutInflater.from(mContext).inflate(R.layout.widget_footview_empty, null);
        // The footer is added before setAdapter, the order that older ListView versions require.
        mSelectGameListView.addFooterView(footView);
        mSelectGameAdapter = new PlayTogetherAdapter(mContext, mGameList);
        mSelectGameListView.setAdapter(mSelectGameAdapter);
        mSelectGameAdapter.setDatas(mGameList);
    }

    public void updateData(List<AppBean> playTogetherAppBeanList) {
        mGameList = playTogetherAppBeanList;
        // Empty or null lists replace the field but are not pushed to the adapter, which keeps
        // showing the previous games.
        if (CollectionUtils.isNotEmpty(playTogetherAppBeanList) && mSelectGameAdapter != null) {
            mSelectGameAdapter.setDatas(mGameList);
        }
    }

    public int getPostion() {
        return postion;
    }
}
