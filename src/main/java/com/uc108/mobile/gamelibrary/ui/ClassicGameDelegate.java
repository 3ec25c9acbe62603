/*
 * Supplies the recycler list with one item type. Every AppBean matches it, and each holder is a
 * ClassicGameViewHolder inflated from item_classic_game, carrying the activity, source tag,
 * display type and background image URL given at construction.
 */
package com.uc108.mobile.gamelibrary.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.R;

public class ClassicGameDelegate implements ItemViewDelegate<AppBean> {

    private Activity activity;
    private int type;
    private String itemBg;
    private String fromStr;

    /**
     * Defaults to an empty source tag, type 0 (the classic layout) and an empty background.
     */
    public ClassicGameDelegate(Activity activity) {
        this(activity, "", 0, "");
    }

    public ClassicGameDelegate(Activity activity, String fromStr) {
        this(activity, fromStr, 0, "");
    }

    public ClassicGameDelegate(Activity activity, String fromStr, int type, String itemBg) {
        this.activity = activity;
        this.fromStr = fromStr;
        this.type = type;
        this.itemBg = itemBg;
    }

    @Override
    public boolean isViewTypeMatch(AppBean appBean, int position) {
        // Matches every bean at every position, so this delegate accepts all items it is offered.
        return true;
    }

    @Override
    public BaseViewHolder createHolderView(ViewGroup viewGroup) {
        View convertView = LayoutInflater.from(activity).inflate(R.layout.item_classic_game, viewGroup, false);
        ClassicGameViewHolder viewHolder = new ClassicGameViewHolder(activity, convertView, fromStr, type, itemBg);
        // Stores the holder on the view so it can be fetched again from the view itself.
        convertView.setTag(viewHolder);
        return viewHolder;
    }
}
