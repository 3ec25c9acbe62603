/*
 * Lists AppBean games through a single ClassicGameDelegate and lets callers refresh one row by
 * package name. The adapter keeps its own reference to the list it hands to the superclass.
 * setDataList replaces both together, and updateItem searches that reference.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.ui.ClassicGameDelegate;

import java.util.ArrayList;
import java.util.List;

public class NewGameCenterAdapter extends MultiItemTypeAdapter<AppBean> {

    private Activity mContext;
    private List<AppBean> mAppBeans = new ArrayList<>();

    public NewGameCenterAdapter(List<AppBean> appBeanList, Activity context) {
        super(appBeanList);
        // from defaults to an empty string and is only passed on to the delegate.
        initAdapter(appBeanList, context, "");
    }

    public NewGameCenterAdapter(List<AppBean> appBeanList, Activity context, String from) {
        super(appBeanList);
        initAdapter(appBeanList, context, from);
    }

    private void initAdapter(List<AppBean> appBeanList, Activity context, String from) {
        mAppBeans = appBeanList;
        mContext = context;
        LogUtil.d("updateItem size1 = " + mAppBeans.size());
        getItemViewDelegateManager().addDelegate(new ClassicGameDelegate(mContext, from));
    }

    @Override
    public void setDataList(List<AppBean> appBeanList) {
        super.setDataList(appBeanList);
        mAppBeans = appBeanList;
        notifyDataSetChanged();
    }

    /**
     * Linear search by gamePackageName. If nothing matches, index ends equal to the size and no
     * row is notified.
     */
    public void updateItem(String packageName, boolean isAddEmptyToFirst) {
        try {
            int index = 0;
            for (; index < mAppBeans.size(); index++) {
                if (mAppBeans.get(index).gamePackageName.equals(packageName)) {
                    break;
                }
            }
            if (index < mAppBeans.size()) {
                // The adapter position is the list index plus one, or plus two when
                // isAddEmptyToFirst is set, which assumes one or two rows come before the data.
                // For example, index 3 notifies position 4, or 5.
                notifyItemChanged(isAddEmptyToFirst ? (index + 2) : (index + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateItem(String packageName) {
        updateItem(packageName, false);
    }
}
