/*
 * Pages through a list of image URLs with one ScaleImageViewFragment per URL, and also serves as
 * an icon adapter for a page indicator. The fragments are created up front and kept in a list
 * parallel to the URLs. getItem then attaches each page's URL and index as arguments, and
 * addFragment extends both lists together.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.uc108.mobile.gamecenter.ui.fragment.ScaleImageViewFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScaleImageFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {


    private List<String> imageList = new ArrayList<>();
    private List<ScaleImageViewFragment> fragments = new ArrayList<>();

    public ScaleImageFragmentAdapter(FragmentManager fm, List<String> imageList) {
        super(fm);
        // Keeps the caller's list, not a copy, so addFragment also appends to it.
        this.imageList = imageList;
        // One empty fragment per URL keeps the two lists the same length.
        for (String s : imageList) {
            fragments.add(new ScaleImageViewFragment());
        }
    }

    @Override
    public int getIconResId(int index) {
        return fragments.get(index).getId();
    }

    @Override
    public Fragment getItem(int position) {
        ScaleImageViewFragment fragment = fragments.get(position);
        Bundle bundle = new Bundle();
        // Each call puts a new Bundle on the prebuilt fragment, holding the URL under IMAGE_URL
        // and the position under INDEX.
        bundle.putString("IMAGE_URL", imageList.get(position));
        bundle.putInt("INDEX", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(ScaleImageViewFragment fragment, String image) {
        imageList.add(image);
        fragments.add(fragment);
        notifyDataSetChanged();
    }
}
