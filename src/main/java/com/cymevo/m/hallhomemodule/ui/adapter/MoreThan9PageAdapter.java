/*
 * Pages through a given list of prebuilt views, adding and removing them from the pager as it
 * scrolls. Each view is reused, never recreated.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made page views: the pages of the game grid (MoreThan9GameView).
 */
public class MoreThan9PageAdapter extends PagerAdapter {

    private List<View> mViews;

    public MoreThan9PageAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so it is detached from any earlier container first;
        // otherwise addView throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed view list
        // shows at once.
        return POSITION_NONE;
    }
}
