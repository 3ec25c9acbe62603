/*
 * Base activity that wires a list of fragments into a view pager with a tab indicator, taking the
 * page count from titles. It also holds listener hooks that other code registers on: update
 * listeners are kept in a list and notified in registration order, while the reply-comment and
 * back-press listeners are single slots that a later set replaces.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget.scrollvp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.widget.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BaseTabFragmentActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Drives the page count; empty by default, so the pager has no pages unless titles is filled
     * before initTabs.
     */
    protected String[] titles = new String[0];
    protected CustomViewPager pager;
    protected List<Fragment> fragments = new ArrayList<Fragment>();
    protected TabPageIndicator indicator;
    protected FragmentPagerAdapter adapter ;
    private List<OnUpdateListener> updateListeners = new ArrayList<OnUpdateListener>(0);
    
    private OnReplyCommentListener replyCommentListener;
    private OnBackPressedListener backPressedListener;
    /**
     * @param isFromMyGame when true and there are exactly three tabs, the second tab is selected
     */
    protected void initTabs(List<Fragment> fragments,CustomViewPager pager,TabPageIndicator indicator,  boolean isFromMyGame) {
        
        // Fragments are stored even when the early return below skips pager setup.
        this.fragments = fragments ;
        
        if(pager==null || indicator == null )return;
        
        this.pager=pager;
        this.indicator = indicator ; 
        // The adapter reads fragments and titles each time it is asked, so fragments must hold at
        // least titles.length entries.
        adapter=new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeping as many offscreen pages as there are tabs keeps every page's fragment alive
        // instead of rebuilding it on swipe.
        pager.setOffscreenPageLimit(titles.length);
        indicator.setViewPager(pager);

        // With one tab or none the indicator is hidden and no page-change listener is registered.
        if (this.titles.length <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setOnPageChangeListener(this);
            // Example: three titles with isFromMyGame true opens on the middle tab, index 1.
            if (isFromMyGame && titles.length == 3 ) {
                indicator.setCurrentItem(1);
            }
        }
    }
    
    public void setUpdateListener(OnUpdateListener listener) {
        // Adds rather than replaces, so registering the same listener twice notifies it twice.
        updateListeners.add(listener);
    }
    
    public void setReplyCommentListener(OnReplyCommentListener listener){
        replyCommentListener = listener;
    }
    
    public void onReplyCommentUpdate(){
        // Requires setReplyCommentListener to have been called first; the field starts null.
        replyCommentListener.onReplyComment();
    }
    
    public void resetComment(){
    }
    
    public void onUpdateFragments(Object obj1,Object obj2,Object obj3,Object obj4){
        for (int i = 0; i < updateListeners.size(); i++) {
            updateListeners.get(i).onUpdate(obj1,obj2,obj3,obj4);
        }
        
    }
    
    public void onResetFragments(int resultCode,Intent data){
        for (int i = 0; i < updateListeners.size(); i++) {
            updateListeners.get(i).onResetFragments(resultCode, data);
        }
    }
    
    public void setBackPressedListener(OnBackPressedListener listener) {
        backPressedListener = listener;
    }
    
    public boolean onBackPressedListener(){
        // Same precondition: setBackPressedListener must have stored a listener; its result is
        // returned unchanged.
        return backPressedListener.onBack();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        
    }
    
    /**
     * Hook for subclasses to wrap or swap the fragment for a position; the default returns it as
     * given.
     */
    protected Fragment getPagerItem(int position, Fragment fragment){
        return fragment;
    }
    
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            return  getPagerItem(position, fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles; since getCount equals titles.length,
            // positions asked for are already in range.
            return titles[position % titles.length];
        }
        
        @Override
        public int getCount() {
            return titles.length;
        }
    }
    
    public interface OnUpdateListener{
        public void onUpdate(Object obj1,Object obj2,Object obj3,Object obj4);
        public void onResetFragments(int resultCode,Intent data);
    }
    
    public interface OnBackPressedListener{
        public boolean onBack();
    }
    
    public interface OnReplyCommentListener{
        public void onReplyComment();
    }
}
