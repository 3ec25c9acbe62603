/*
 * Builds the tabs of the play-together screen: tab titles come from the cached play-together tag
 * list, optionally preceded by a configured recommend title, and each tab is a
 * SelectGameFragmentNew given a game list in its arguments. initTabData loads the open-room game
 * lists, creates the pager adapter and binds the indicator to the pager. initPlayTogetherTab
 * rebuilds the titles and, once that adapter exists, the fragments. renderData pushes fresh lists
 * into the fragments registered in mSelectGameFragmentMap. The titles array, mPlayGameList,
 * mRecomGameList and the fragment map are shared with the inner pager adapter, whose count and
 * page titles read titles directly.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.PlayTogetherActivity;
import com.cymevo.m.hallhomemodule.ui.SelectGameFragmentNew;
import com.cymevo.m.hallhomemodule.ui.widget.CustomPageIndicator;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一起玩页面的Tab适配器
 */

public class OpenRoomTabAdapter {


    private ViewPager mPager;
    private CustomPageIndicator mIndicator;
    private TabPageIndicatorAdapter mTabPageIndicatorAdapter;
    private PlayTogetherActivity mContext;
    /**
     * Recommend titles shorter than this many characters get one space added on each side.
     */
    private static final int MAX_TAB_SIZE = 4;
    /**
     * Title count recorded at the last refresh that had tags; a different count makes the
     * indicator jump back to the first tab.
     */
    private int mLastTagCount = 0;
    /**
     * Single default title, used until initPlayTogetherTab replaces it; the pager's count and page
     * titles always follow this array.
     */
    private String[] titles = {"推荐游戏"};
    /**
     * Tab index to fragment, filled from the fragment manager and by renderFragments; renderData
     * finds its targets here by key.
     */
    private Map<Integer, SelectGameFragmentNew> mSelectGameFragmentMap = new HashMap<>();
    /**
     * One game list per tag, in tag order; a tab's list index is its position minus one when a
     * recommend tab leads.
     */
    private List<List<AppBean>> mPlayGameList = new ArrayList<>();
    private List<AppBean> mRecomGameList = new ArrayList<>();
    /**
     * Holds the last non-empty recommend list under the key used in renderData.
     */
    private CacheHelper<List<AppBean>> mCacheAppBeans = new CacheHelper<>();
    /**
     * The given view must contain the indicator and pager ids looked up in initDelegate.
     */
    public OpenRoomTabAdapter(PlayTogetherActivity context,View view) {
        this.mContext = context;
        initDelegate(view);

    }

    private void initDelegate(View view) {
        mIndicator = (CustomPageIndicator) view.findViewById(R.id.indicator);
        mPager = (ViewPager) view.findViewById(R.id.pager);
    }

    /**
     * Example: with a recommend title "推荐" and 3 tags, titles becomes {" 推荐 ", tag1, tag2, tag3};
     * with no recommend title and 3 tags it is the 3 tag names; with neither, titles keeps its
     * previous value.
     */
    public void initPlayTogetherTab() {
        try {
            List<TcyTag> mTcyTagList = GameCacheManager.getInstance().getPlayTogetherTagList();
            if (!TextUtils.isEmpty(HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", ""))) {
                if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                    titles = new String[mTcyTagList.size() + 1];
                    titles[0] = HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", "");
                    if (titles[0].length() < MAX_TAB_SIZE) {
                        titles[0] = " " + titles[0] + " ";
                    }
                    for (int i = 0; i < mTcyTagList.size(); i++) {
                        titles[i + 1] = mTcyTagList.get(i).getTagName();
                    }
                } else {
                    // No tags: only the first entry of the current array is replaced, so its
                    // length stays as before.
                    titles[0] = HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", "");
                }
            } else {
                if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                    titles = new String[mTcyTagList.size()];
                    for (int i = 0; i < mTcyTagList.size(); i++) {
                        titles[i] = mTcyTagList.get(i).getTagName();
                    }
                }
            }
            // Before initTabData has run the adapter is null, so only the titles change here.
            if (mTabPageIndicatorAdapter != null && mIndicator != null) {
                mTabPageIndicatorAdapter.renderFragments();
                mTabPageIndicatorAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
                //当数据长度变化时，重设在第一个位置
                if (CollectionUtils.isNotEmpty(titles) && titles.length != mLastTagCount) {
                    mIndicator.setCurrentItem(0);
                }
            }
            // A refresh with no tags leaves the baseline count unchanged.
            if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                mLastTagCount = titles.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * Fragments already held by the fragment manager are put into the map by their list index and
     * cast to SelectGameFragmentNew; renderFragments then replaces the entries for indices below
     * titles.length.
     */
    public void initTabData(){
        mPlayGameList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_OPEN_ROOM);
        List<Fragment> fragments = mContext.getSupportFragmentManager().getFragments();
        if (CollectionUtils.isNotEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                mSelectGameFragmentMap.put(i, (SelectGameFragmentNew) fragments.get(i));
            }
        }
        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(mContext.getSupportFragmentManager());
        mTabPageIndicatorAdapter.renderFragments();
        mPager.setAdapter(mTabPageIndicatorAdapter);
        // 绑定
        mIndicator.setViewPager(mPager);
        // The listener ignores every page event.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Keys are offset by one when a recommend title is configured, so key 0 is the recommend tab.
     * Example: keys 0 to 3, startIndex 1 and 3 game lists: key 1 gets list 0, key 3 gets list 2,
     * and key 0 gets only the recommend list. A null or empty recommend list leaves mRecomGameList
     * and tab 0 unchanged.
     */
    public void renderData(List<AppBean> recomPlayGameList){
        mPlayGameList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_OPEN_ROOM);
        int startIndex = 0;
        if (!TextUtils.isEmpty(HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", ""))) {
            startIndex = 1;
            if (CollectionUtils.isNotEmpty(recomPlayGameList)) {
                // The list is saved before the jjdw entry is removed, and mRecomGameList is the
                // same list object, so the removal also changes the caller's list.
                mCacheAppBeans.saveObject("yiqiwanRecomGameListNew", recomPlayGameList);
                mRecomGameList = recomPlayGameList;
                //将jjdw的推荐数据移除
                for (AppBean appBean : recomPlayGameList) {
                    if ("jjdw".equals(appBean.gameAbbreviation)) {
                        mRecomGameList.remove(appBean);
                        // Stopping at the first match removes only one jjdw entry and ends the
                        // loop right after the list is modified.
                        break;
                    }
                }
                if (mSelectGameFragmentMap.get(0) != null) {
                    mSelectGameFragmentMap.get(0).updateData(mRecomGameList);
                }
            }
        }
        Set<Map.Entry<Integer, SelectGameFragmentNew>> selectGameSet = mSelectGameFragmentMap.entrySet();
        if (selectGameSet != null) {
            for (Map.Entry<Integer, SelectGameFragmentNew> entry : selectGameSet) {
                // Keys below the offset or past the end of mPlayGameList are skipped, so no index
                // goes out of range.
                if (entry.getKey() >= startIndex && (entry.getKey() - startIndex) < mPlayGameList.size()) {
                    if (mPlayGameList.get(entry.getKey() - startIndex) != null) {
                        entry.getValue().updateData(mPlayGameList.get(entry.getKey() - startIndex));
                    }
                }
            }
        }
    }

    /**
     * Serves the fragments built by renderFragments; renderFragments must run again whenever
     * titles changes, or getCount and the fragment list disagree.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        private List<SelectGameFragmentNew> fragments = new ArrayList<>();

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm,null);
        }

        /**
         * Creates a new fragment per title and registers it under the same index in
         * mSelectGameFragmentMap, so renderData updates the visible pages. With a recommend tab
         * (or only the default title), tab 0 gets mRecomGameList and tab i gets mPlayGameList[i-1];
         * with tag titles only, tab i gets mPlayGameList[i]. Tabs without a matching list get none.
         */
        public void renderFragments() {
            fragments.clear();
            int startIndex = TextUtils.isEmpty(HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", ""))
                    && CollectionUtils.isNotEmpty(GameCacheManager.getInstance().getPlayTogetherTagList()) ? 0 : 1;
            for (int i = 0; i < OpenRoomTabAdapter.this.titles.length; i++) {
                SelectGameFragmentNew contentFragment = new SelectGameFragmentNew();
                Bundle bundle = new Bundle();
                // Each rebuild replaces the map entry at this index; entries at indices beyond the
                // new title count stay in the map.
                mSelectGameFragmentMap.put(i, contentFragment);
                bundle.putString("category", OpenRoomTabAdapter.this.titles[i]);
                bundle.putInt("postion", i);
                if (i >= startIndex) {
                    if (CollectionUtils.isNotEmpty(mPlayGameList) && i - startIndex < mPlayGameList.size()) {
                        bundle.putSerializable("YiQiWanGamelist", (Serializable) mPlayGameList.get(i - startIndex));
                    }
                } else {
                    bundle.putSerializable("YiQiWanGamelist", (Serializable) mRecomGameList);
                }
                contentFragment.setArguments(bundle);
                fragments.add(contentFragment);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the built fragments return null.
            return position >= fragments.size() ? null : fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array for any non-negative position.
            return OpenRoomTabAdapter.this.titles[position % OpenRoomTabAdapter.this.titles.length];
        }

        @Override
        public int getCount() {
            return OpenRoomTabAdapter.this.titles.length;
        }
    }

    /**
     * True when the recommend list is null or empty.
     */
    public boolean isRecommendGameEmpty() {
        return CollectionUtils.isEmpty(mRecomGameList);
    }

    public void setmRecomGameList(List<AppBean> mRecomGameList) {
        this.mRecomGameList = mRecomGameList;
    }

}
