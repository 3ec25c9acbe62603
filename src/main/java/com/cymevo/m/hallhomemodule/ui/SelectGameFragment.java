/*
 * Lists the play-together games given in its arguments and answers the Intercepter callbacks that
 * the enclosing ObservableRelativeLayout queries. The list's scroll listener keeps alignTop true
 * only while the list rests at its very top after an idle or fling state, and false otherwise.
 * onIntercept, interceptUp and interceptDown combine that flag with the parent
 * PlayTogetherFragment's isAlignBottom. The parent takes part only after setEventClick has
 * supplied it.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.PlayTogetherAdapter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.widget.Intercepter;
import com.uc108.mobile.basecontent.widget.ObservableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @desc 选择游戏界面
 */
public class SelectGameFragment extends BaseTabFragment implements Intercepter {
    private ListView mSelectGameListView;
    /**
     * Replaced by the arguments list in onCreate and by updateData; the adapter is built and
     * filled from whatever this holds when initUI runs.
     */
    private List<AppBean> mGameList = new ArrayList<>();
    private PlayTogetherAdapter mSelectGameAdapter;
    /**
     * While this is null, interceptUp and interceptDown always return false and onIntercept
     * depends on alignTop alone.
     */
    private PlayTogetherFragment mPlayTogetherFragment;
    private ObservableRelativeLayout obRelativeLayout;
    private int postion;
    /**
     * True while the list is known to rest at its top; it starts true and is cleared by any scroll
     * state change that does not end at the top.
     */
    private boolean alignTop = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: a fragment created without them fails here on getArguments().
        postion = getArguments().getInt("postion");
        mGameList = (List<AppBean>) getArguments().getSerializable("YiQiWanGamelist");
        LogUtil.i("zht111", "postion:" + postion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initUI(View view) {
        mSelectGameListView = (ListView) view.findViewById(R.id.lv_yiqiwan_game);
        View footView = LayoutInflater.from(mContext).inflate(R.layout.widget_footview_empty, null);
        mSelectGameListView.addFooterView(footView);
        obRelativeLayout = (ObservableRelativeLayout) view.findViewById(R.id.rl_game_select);
        // Registers this fragment so the layout asks it the intercept questions below.
        obRelativeLayout.setIntercepter(this);
        mSelectGameAdapter = new PlayTogetherAdapter(mContext, mGameList);
        mSelectGameListView.setAdapter(mSelectGameAdapter);
        mSelectGameListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtil.d("thm_onScrollChanged mRvGames x1");
                // Example: a fling that stops with item 0 at top 0 sets alignTop true and returns.
                // A touch scroll, or an idle or fling stop lower down, falls through and sets it
                // false.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    if (dealScrollStateFlingReturIsBreak(view)) {
                        LogUtil.d("thm_onScrollChanged mRvGames x2");
                        return;
                    }
                }
                LogUtil.d("thm_onScrollChanged mRvGames x3");
                alignTop = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.i("zht111","onScroll firstVisibleItem:"+firstVisibleItem+"   visibleItemCount:"+visibleItemCount+" totalItemCount:"+totalItemCount);
            }
        });
        mSelectGameAdapter.setDatas(mGameList);
    }

    /**
     * 处理拖拽到接近顶部会停止的问题
     */
    private boolean dealScrollStateFlingReturIsBreak(AbsListView view) {
        // At the top means adapter position 0 is the first visible item and its view, the first
        // child, has its top edge at 0. Any exception counts as not at the top.
        try {
            if (view.getFirstVisiblePosition() == 0) {
                View firstVisibleItemView = view.getChildAt(0);
                // 滚动到顶部
                if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                    LogUtil.i("zht111", "<----滚动到顶部----->");
                    alignTop = true;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onIntercept() {
        // True when the parent is bottom-aligned or the list is away from its top; false only when
        // the list is at its top and the parent is not bottom-aligned.
        if (mPlayTogetherFragment != null && (mPlayTogetherFragment.isAlignBottom())) {
            LogUtil.d("thm_onScrollChanged onIntercept true 1");
            return true;
        }
        if (!alignTop) {
            LogUtil.d("thm_onScrollChanged onIntercept true 2");
            return true;
        }
        LogUtil.d("thm_onScrollChanged onIntercept false 1");
        return false;
    }

    @Override
    public boolean interceptUp() {
        // Same rule as onIntercept, except both the layout and the parent must be set, otherwise
        // false.
        if (obRelativeLayout != null && mPlayTogetherFragment != null ) {
            if(mPlayTogetherFragment.isAlignBottom() || !alignTop){
                LogUtil.d("thm_onScrollChanged interceptUp true");
                return true;
            } else {
                LogUtil.d("thm_onScrollChanged interceptUp false 2");
                return false;
            }
        }
        LogUtil.d("thm_onScrollChanged interceptUp false 1");
        return false;
    }

    @Override
    public boolean interceptDown() {
        // Unlike the up case, the parent's bottom alignment is ignored: only a list away from its
        // top returns true.
        if (obRelativeLayout != null && mPlayTogetherFragment != null) {
            if (!alignTop) {
                LogUtil.d("thm_onScrollChanged interceptDown true 1");
                return true;
            } else {
                LogUtil.d("thm_onScrollChanged interceptDown false 2");
                return false;
            }
        }
        LogUtil.d("thm_onScrollChanged interceptDown false 1");
        return false;
    }

    public void updateData(List<AppBean> playTogetherAppBeanList) {
        mGameList = playTogetherAppBeanList;
        // The field is replaced even for an empty or null list, but only a non-empty list reaches
        // the adapter. If called before the view exists, initUI later uses the new list.
        if (CollectionUtils.isNotEmpty(playTogetherAppBeanList) && mSelectGameAdapter != null) {
            mSelectGameAdapter.setDatas(mGameList);
        }
    }

    public void setEventClick(PlayTogetherFragment playTogetherFragment) {
        mPlayTogetherFragment = playTogetherFragment;
    }

    public int getPostion() {
        return postion;
    }

    public boolean isPlayTogetherNull() {
        // True until setEventClick has supplied a parent fragment.
        if (mPlayTogetherFragment == null) {
            return true;
        }else
            return false;
    }
}
