/*
 * Builds and refreshes the tabbed game pages of the play-together screen: an indicator over a
 * ViewPager whose pages are SelectGameFragment instances. Titles come from an optional
 * recommendation tag in HomeConfigManager plus the tag list from GameCacheManager, and whether
 * that tag is set decides how tab indexes map to game lists. initTabData creates the adapter, and
 * the refresh in initPlayTogetherTab updates nothing until it exists. renderData pushes fresh
 * lists into the fragments in mSelectGameFragmentMap, which is filled both from fragments already
 * in the child manager and from getItem.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.sp.HomeConfigManager;
import com.cymevo.m.hallhomemodule.ui.PlayTogetherFragment;
import com.cymevo.m.hallhomemodule.ui.SelectGameFragment;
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

public class OpenRoomPtrLogic {
    private CustomPageIndicator mIndicator;
    private ViewPager mPager;
    private TabPageIndicatorAdapter mTabPageIndicatorAdapter;
    private PlayTogetherFragment mContext;
    private List<TcyTag> mTcyTagList = new ArrayList<>();
    private static final int MAX_TAB_SIZE = 4;
    /**
     * Title count at the last refresh; a different count makes initPlayTogetherTab reattach the
     * adapter.
     */
    private int mLastTagCount = 0;
    /**
     * Default single title, used until tag data arrives. Its one slot is overwritten when only the
     * recommendation tag is configured.
     */
    private String[] titles = new String[]{"推荐游戏"};
    /**
     * Maps tab index to fragment, so renderData can reach live pages without querying the
     * FragmentManager.
     */
    private Map<Integer, SelectGameFragment> mSelectGameFragmentMap = new HashMap<>();
    /**
     * One open-room game list per tag, in tab order after any recommendation tab.
     */
    private List<List<AppBean>> mPlayGameList = new ArrayList<>();
    private List<AppBean> mRecomGameList = new ArrayList<>();
    private CacheHelper<List<AppBean>> mCacheAppBeans = new CacheHelper<>();

    public OpenRoomPtrLogic(PlayTogetherFragment selectGameFragment, View rootView) {
        mContext = selectGameFragment;
        initDelegate(rootView);
    }

    private void initDelegate(View parent) {
        mIndicator = (CustomPageIndicator) parent.findViewById(R.id.indicator);
        mPager = (ViewPager) parent.findViewById(R.id.pager);
    }

    /**
     * @desc 加载一起玩的tab
     */
    public void initPlayTogetherTab() {
        try {
            mTcyTagList = GameCacheManager.getInstance().getPlayTogetherTagList();
            // There are four cases. With the tag set and tags present, titles becomes [tag,
            // name1..nameN]. With the tag set and no tags, slot 0 of the current array is
            // overwritten. With no tag but tags present, titles holds the names alone. With
            // neither, titles is left unchanged.
            if (!TextUtils.isEmpty(HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", ""))) {
                if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                    titles = new String[mTcyTagList.size() + 1];
                    titles[0] = HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", "");
                    // Short recommendation titles get a space on each side, for example "ab"
                    // (length 2 < 4) becomes " ab ".
                    if (titles[0].length() < MAX_TAB_SIZE) {
                        titles[0] = " " + titles[0] + " ";
                    }
                    for (int i = 0; i < mTcyTagList.size(); i++) {
                        titles[i + 1] = mTcyTagList.get(i).getTagName();
                    }
                } else {
                    titles[0] = HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", "");
                }
            } else if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                titles = new String[mTcyTagList.size()];
                for (int i = 0; i < mTcyTagList.size(); i++) {
                    titles[i] = mTcyTagList.get(i).getTagName();
                }
            }
            // Nothing is refreshed until initTabData has created the adapter.
            if (null != mTabPageIndicatorAdapter && null != mIndicator) {
                mTabPageIndicatorAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
                // When the tab count changes, setting the adapter again makes the pager recreate
                // its pages for the new titles, and the indicator returns to the first tab.
                if (CollectionUtils.isNotEmpty(titles) && titles.length != mLastTagCount) {
                    mPager.removeAllViews();
                    mPager.setAdapter(mTabPageIndicatorAdapter);
                    mIndicator.setCurrentItem(0);
                }
            }
            // mLastTagCount only changes when tags exist, so a refresh with an empty tag list
            // keeps the previous count.
            if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                mLastTagCount = titles.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    public void initTabData() {
        // Open-room games grouped per tag.
        mPlayGameList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_OPEN_ROOM);
        // Fragments already held by the child FragmentManager are registered by their list order.
        // Each must be a SelectGameFragment, or the cast throws.
        if (CollectionUtils.isNotEmpty(mContext.getChildFragmentManager().getFragments())) {
            for (int i = 0; i < mContext.getChildFragmentManager().getFragments().size(); i++) {
                mSelectGameFragmentMap.put(i, (SelectGameFragment) mContext.getChildFragmentManager().getFragments().get(i));
            }
        }
        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(mContext.getChildFragmentManager());
        mPager.setAdapter(mTabPageIndicatorAdapter);
        mIndicator.setViewPager(mPager);
        // All listener methods are empty, so page changes trigger nothing here.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
    }

    /**
     * playGameList is the recommended list and is used only when the recommendation tag is
     * configured. startIndex 1 then reserves tab 0 for it.
     */
    public void renderData(List<AppBean> playGameList) {
        mPlayGameList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_OPEN_ROOM);
        int startIndex = 0;
        if (!TextUtils.isEmpty(HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", ""))) {
            startIndex = 1;
            if (CollectionUtils.isNotEmpty(playGameList)) {
                mCacheAppBeans.saveObject("yiqiwanRecomGameListNew", playGameList);
                // mRecomGameList becomes the same list object as the argument, so removing the
                // first "jjdw" game also removes it from the caller's list. The break ends the
                // loop right after the removal.
                mRecomGameList = playGameList;
                for (AppBean appBean : playGameList) {
                    if ("jjdw".equals(appBean.gameAbbreviation)) {
                        mRecomGameList.remove(appBean);
                        break;
                    }
                }
                if (null != mSelectGameFragmentMap.get(0)) {
                    mSelectGameFragmentMap.get(0).updateData(mRecomGameList);
                    // setEventClick is applied only when isPlayTogetherNull reports true, so
                    // fragments that already have the click target are left alone.
                    if (mSelectGameFragmentMap.get(0).isPlayTogetherNull()) {
                        mSelectGameFragmentMap.get(0).setEventClick(mContext);
                    }
                }
            }
        }
        Set<Map.Entry<Integer, SelectGameFragment>> selectGameSet = mSelectGameFragmentMap.entrySet();
        if (null != selectGameSet) {
            for (Map.Entry<Integer, SelectGameFragment> entry : selectGameSet) {
                // Key k gets list k − startIndex: with startIndex 1, the fragment at key 3 gets
                // list 2, and key 0 is skipped because it was handled above. Keys past the end of
                // the list are left unchanged.
                if (entry.getKey() >= startIndex && entry.getKey() - startIndex < mPlayGameList.size()) {
                    if (null != mPlayGameList.get(entry.getKey() - startIndex)) {
                        entry.getValue().updateData(mPlayGameList.get(entry.getKey() - startIndex));
                        if (entry.getValue().isPlayTogetherNull()) {
                            entry.getValue().setEventClick(mContext);
                        }
                    }
                }
            }
        }
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm, null);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Each created fragment replaces the map entry for its position, so renderData updates
            // the page that is actually shown.
            SelectGameFragment fragment = new SelectGameFragment();
            Bundle bundle = new Bundle();
            mSelectGameFragmentMap.put(position, fragment);
            LogUtil.i("zht111", "position:" + position);
            bundle.putString("category", titles[position]);
            bundle.putInt("postion", position);
            // With the recommendation tab present, tab n gets play list n-1 and tab 0 gets the
            // recommendation list; otherwise tab n gets play list n.
            boolean hasRecomTab = !TextUtils.isEmpty(HomeConfigManager.getInstance().getStringValue("yiqiwan_recom_tag", ""))
                    || CollectionUtils.isEmpty(mTcyTagList);
            // hasRecomTab is also true when there are no tags, because titles then holds only the
            // single recommendation slot.
            if (!hasRecomTab) {
                if (CollectionUtils.isNotEmpty(mPlayGameList)) {
                    bundle.putSerializable("YiQiWanGamelist", (Serializable) mPlayGameList.get(position));
                }
            } else if (position != 0) {
                if (CollectionUtils.isNotEmpty(mPlayGameList)) {
                    bundle.putSerializable("YiQiWanGamelist", (Serializable) mPlayGameList.get(position - 1));
                }
            } else {
                // Tab 0 receives mRecomGameList, which stays an empty list until renderData or
                // setmRecomGameList supplies one.
                bundle.putSerializable("YiQiWanGamelist", (Serializable) mRecomGameList);
            }
            fragment.setEventClick(mContext);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles even if the indicator asks for more
            // positions than getCount returns.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            // The tab count follows titles, so initPlayTogetherTab rebuilds titles before
            // notifying the adapter.
            return titles.length;
        }


    }

    public boolean isRecommendGameEmpty() {
        return CollectionUtils.isEmpty(mRecomGameList);
    }

    /**
     * Sets the list that a newly created tab 0 will receive; fragments already created are not
     * updated.
     */
    public void setmRecomGameList(List<AppBean> mRecomGameList) {
        this.mRecomGameList = mRecomGameList;
    }

    /**
     * Pager height is the given height minus the indicator's height, for example 800 − 120 = 680
     * pixels. getHeight returns 0 before layout, so the indicator must already be laid out. New
     * LinearLayout params replace any earlier ones, which expects the pager's parent to be a
     * LinearLayout.
     */
    public void estimateViews(int viewHeight) {
        if (mPager != null && mIndicator != null) {
            int viewPagerHeight = viewHeight - mIndicator.getHeight();
            mPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPagerHeight));
        }
    }
}
