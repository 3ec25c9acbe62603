/*
 * Draws a horizontally scrolling tab strip with one tab for each FoundModule entry in the tag
 * list, and keeps it in step with a ViewPager. Only tag-type entries have pager pages. A tap on
 * one of those counts the tag entries before it to find its page, while taps on function and H5
 * entries go to the hall API and never move the pager. In the other direction, onPageSelected maps
 * a page back to its tab, and setCurrentItem recolours and selects that tab and posts a smooth
 * scroll to it. setTagList has to supply a non-empty list before setViewPager or
 * notifyDataSetChanged can build any tabs, and a tag tap needs the pager to be set.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevo.m.ctthread.TaskBase;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.viewpagerindicator.IcsLinearLayout;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.R;

import java.util.List;

public class FindGamePageIndicator extends HorizontalScrollView implements PageIndicator {

    private static final String TAG = "FindGamePageIndicator";
    /**
     * The scroll runnable that is waiting to run, kept so it can be cancelled when a newer
     * selection arrives or the view detaches, and posted again on reattach. It clears itself after
     * it runs.
     */
    private TaskBase mTabSelector;

    /**
     * Both fields hold tab indexes, not pager pages, and are -1 until the first successful
     * setCurrentItem. They let setCurrentItem recolour only the tab that lost the highlight and
     * the one that gained it.
     */
    private int lastChoosedIndex = -1;
    private int curChoosedIndex = -1;


    /**
     * Chooses the action by the tapped entry's businessType. Any other type does nothing.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            int newSelected = tabView.getIndex();
            if (!CollectionUtils.isEmpty(mTcyTagList)) {
                if (newSelected < 0 || newSelected > mTcyTagList.size()) {
                    return;
                }
                FoundModule choosedFoundModule = mTcyTagList.get(newSelected);
                int type = choosedFoundModule.businessType;
                if (type == FoundModule.TYPE_TAG) {   //显示分类
                    onTagClick(newSelected);
                } else if (type == FoundModule.TYPE_FUNCTION) {        //本地方法
                    String code = choosedFoundModule.menuCode;
                    ApiManager.getHallApi().dealWithFunctionCode((Activity)mContext, code);
                } else if (type == FoundModule.TYPE_H5) {       //活动
                    // One particular menu code opens the gift web page, and every other H5 entry
                    // opens the event web page.
                    if (choosedFoundModule.menuCode.equals("Hwdlb")) {
                        //放礼包活动
                        ApiManager.getHallApi().showGiftWebActivity((Activity) mContext, choosedFoundModule.h5Url, choosedFoundModule.menuName, null);
                    } else {
                        ApiManager.getHallApi().showEventWebActivity(mContext, choosedFoundModule.h5Url, choosedFoundModule.menuName, choosedFoundModule.menuCode);

                    }
                }

            }
        }
    };
    private final IcsLinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * A quarter of the width this strip was last measured with. Every TabView forces its width to
     * this value, so four tabs fill the visible width.
     */
    private int mMaxTabWidth;
    private int mSelectedTabIndex;
    private Context mContext;
    private List<FoundModule> mTcyTagList;
    /**
     * When this is zero, TabView inflates the default tab layout.
     */
    private int mLayoutRes;

    /**
     * Turns a tab index into a page index by counting the tag entries before it. Example: for
     * [TAG, H5, TAG, TAG], tapping tab 3 counts indexes 0 and 2, so it shows page 2. The jump has
     * no animation, and the pager then calls onPageSelected, which highlights the tab.
     */
    private void onTagClick(int newSelected) {
        int tagIndex = newSelected;
        int index = 0;
        for (int i = 0; i < tagIndex; i++) {
            FoundModule foundModule = mTcyTagList.get(i);
            if (foundModule.businessType == FoundModule.TYPE_TAG) {
                index++;
            }
        }
        mViewPager.setCurrentItem(index, false);
        LogUtil.d(TAG + " setViewPagerIndex index->" + index);
    }

    public FindGamePageIndicator(Context context) {
        this(context, null);
    }

    public FindGamePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With an exact width the scroll view fills its viewport, so the tabs stretch when they
        // are narrower than the strip.
        final boolean lockedExpanded = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        mMaxTabWidth = View.MeasureSpec.getSize(widthMeasureSpec) / 4;

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // A width change moves tab positions, so the selected tab is scrolled back into view.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrolled) position
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * The scroll target is read inside the posted runnable rather than now, so the tab's left edge
     * comes from a finished layout. The strip then scrolls so that edge sits at the strip's left.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new TaskBase() {
            @Override
            public void run() {
                final int scrollPos = tabView.getLeft();
                FindGamePageIndicator.this.smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending scroll, so it is posted again here if it never ran.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    private void addTab(final int index) {
        LogUtil.d(TAG + " addTab index->" + index);
        final TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        String title = "";
        // If the list has no entry at this index, the tab keeps a blank title instead of failing.
        try {
            title = mTcyTagList.get(index).menuName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabView.textView.setText(title);

        // The weight of 1 and zero width are overridden in practice, because TabView re-measures
        // itself to mMaxTabWidth.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Walks the list counting tag entries until the count reaches the page, so i is the
        // matching tab. Example: for [TAG, H5, TAG] and page 1, the count reaches 1 at i=2. If no
        // entry matches, i ends at the list size and setCurrentItem ignores it as out of range.
        int i = 0;
        int tag = -1;
        // Map the pager page back to its tab: pages exist only for tag-type entries
        for (i = 0; i < mTcyTagList.size(); i++) {
            FoundModule module = mTcyTagList.get(i);
            if (module != null && module.businessType == FoundModule.TYPE_TAG) {
                tag++;
            }
            if (tag == position)
                break;
        }
        LogUtil.d(TAG + "onPageSelected i= " + i + " cur = " + curChoosedIndex);
        // Skips the work when this tab is already highlighted.
        if (i != curChoosedIndex) {
            setCurrentItem(i);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. Switching pagers clears every listener on the old
        // one, not just this view.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // An empty or null list leaves the current tabs untouched. Otherwise all tabs are rebuilt
        // and the saved selection is clamped to the new count, e.g. index 5 with 3 tabs becomes 2.
        if (!CollectionUtils.isEmpty(mTcyTagList)) {
            mTabLayout.removeAllViews();
            final int count = mTcyTagList.size();
            for (int i = 0; i < count; i++) {
                addTab(i);
            }

            if (mSelectedTabIndex >= count) {
                mSelectedTabIndex = count - 1;
            }
            setCurrentItem(mSelectedTabIndex);
            LogUtil.d(TAG + " mSelectedTabIndex = " + mSelectedTabIndex);
            requestLayout();
        }
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mTabLayout == null) {
            return;
        }
        final int tabCount = mTabLayout.getChildCount();
        // An index at or beyond the tab count is ignored, so this does nothing before the tabs are
        // built.
        if (tabCount == 0 || tabCount <= item) {
            return;
        }
        LogUtil.d(TAG + " setIndicatorIndex index->" + item + " tab = " + tabCount);
        LogUtil.d(TAG + " setCurrentItem item -> " + item);

        mSelectedTabIndex = item;
        lastChoosedIndex = curChoosedIndex;
        curChoosedIndex = item;

        // The previous tab gets the normal text colour for the current theme, and the new tab
        // below gets the highlight colour.
        if (lastChoosedIndex != -1 && lastChoosedIndex < tabCount) {
            if (CtGlobalDataCenter.isWhiteStyle) {
                ((TabView) mTabLayout.getChildAt(lastChoosedIndex)).textView.setTextColor(Color.parseColor("#000000"));
            } else {
                ((TabView) mTabLayout.getChildAt(lastChoosedIndex)).textView.setTextColor(Color.parseColor("#c8c8c8"));
            }
        }
        if (curChoosedIndex != -1) {
            if (CtGlobalDataCenter.isWhiteStyle) {
                ((TabView) mTabLayout.getChildAt(curChoosedIndex)).textView.setTextColor(Color.parseColor("#3DC48A"));
            } else {
                ((TabView) mTabLayout.getChildAt(curChoosedIndex)).textView.setTextColor(getResources().getColor(com.cymevo.m.hallhomemodule.R.color.color_white));
            }
        }

        // Marks only the chosen child as selected and starts the scroll to it.
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }


        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * 刷新
     */
    public void renderDatas(List<FoundModule> foundModuleList) {
        // Renames existing tabs from fresh data by matching module id. Names longer than five
        // characters are first cut to four plus "...", so "ABCDEFG" becomes "ABCD...". This
        // changes the caller's module objects as well as the stored list. A missing tab at that
        // index is skipped silently.
        for (FoundModule foundModule : foundModuleList) {
            if (foundModule == null) {
                continue;
            }
            for (int i = 0; i < mTcyTagList.size(); i++) {
                FoundModule item = mTcyTagList.get(i);
                if (item == null) {
                    continue;
                }
                if (foundModule.menuName != null && foundModule.menuName.length() > 5) {
                    foundModule.menuName = foundModule.menuName.substring(0, 4) + "...";
                }
                if (foundModule.id == item.id && foundModule.menuName != item.menuName) {
                    item.menuName = foundModule.menuName;
                    try {
                        ((TabView) mTabLayout.getChildAt(i)).textView.setText(item.menuName);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * A positive choosedPosition keeps the currently highlighted tab index across the reload.
     * Anything else selects tab 0.
     */
    public void setTagList(List<FoundModule> tagList, int choosedPosition) {
        if (CollectionUtils.isEmpty(tagList)) {
            return;
        }
        mTcyTagList = tagList;
        mSelectedTabIndex = 0;
        if (choosedPosition > 0) {
            mSelectedTabIndex = curChoosedIndex;
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the first entry whose module id and tag id both match, or tab 0 if none does.
     */
    public void setTagList(List<FoundModule> tagList, int choosedTagId, int choosedModuleId) {
        if (CollectionUtils.isEmpty(tagList)) {
            return;
        }
        mTcyTagList = tagList;

        mSelectedTabIndex = 0;
        for (int i = 0; i < mTcyTagList.size(); i++) {
            FoundModule foundModule = mTcyTagList.get(i);
            if (foundModule.id == choosedModuleId && foundModule.tagId == choosedTagId) {
                mSelectedTabIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A tab that remembers its list index, which is the same as its position in the tab layout.
     */
    private class TabView extends LinearLayout {
        private int mIndex;
        private TextView textView;

        public TabView(final Context context) {
            super(context);
            if (mLayoutRes != 0) {
                LayoutInflater.from(context).inflate(mLayoutRes, this);
            } else {
                LayoutInflater.from(context).inflate(com.cymevo.m.hallhomemodule.R.layout.layout_game_select_tab_title, this);
            }
            textView = (TextView) findViewById(com.cymevo.m.hallhomemodule.R.id.tv_rule_title);
        }

        /**
         * The first pass lets the children measure themselves, and the second pins the tab to
         * exactly mMaxTabWidth.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure with the fixed tab width.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(mMaxTabWidth, View.MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }

        public int getIndex() {
            return this.mIndex;
        }
    }
}
