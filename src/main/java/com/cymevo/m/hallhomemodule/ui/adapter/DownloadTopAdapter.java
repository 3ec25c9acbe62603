/*
 * Shows a list of AppBean games as the single section of a MultiSectionAdapter, with each row
 * drawn by a ClassicGameDelegate. setData copies new items into the list object received at
 * construction, rebuilds the section around that list and refreshes every row. updateItem
 * refreshes only the row whose package name matches, passing a payload. mContext must be an
 * Activity, because initData casts it.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.ui.ClassicGameDelegate;

import java.util.List;

public class DownloadTopAdapter extends MultiSectionAdapter implements AdapterView.OnItemClickListener{
    private Context mContext;
    Section<AppBean> jiandianSection;
    private List<AppBean> appBeanList;
    private String fromStr = "";
    private static final String KEY_UPDATE_ITEM = "UPDATE_ITEM";

    public DownloadTopAdapter(Context mContext, List<AppBean> appBeanList) {
        this.mContext = mContext;
        this.appBeanList = appBeanList;
    }

    public void setData(List<AppBean> appBeanList, String comeFrom){
        // A reference check: if the caller passes back the same list, clear() would empty it
        // before addAll could copy from it, and every item would be lost.
        if (this.appBeanList != appBeanList) {
            // Mutates the list given to the constructor in place, so that list must be non-null
            // and the caller's copy changes too.
            this.appBeanList.clear();
            this.appBeanList.addAll(appBeanList);
        }
        initData(comeFrom);
        notifyDataSetChanged();
    }

    private void initData(String comeFrom) {
        jiandianSection = new Section<>(appBeanList);
        jiandianSection.getItemViewDelegateManager().addDelegate(new ClassicGameDelegate((Activity) mContext, fromStr, 1,comeFrom));

        // Clearing first keeps exactly one section; without it, each setData call would stack
        // another section over the same list.
        getSectionManager().clearSectionList();
        getSectionManager().addSection(jiandianSection);
    }

    public void updateItem(String packagename){
        try {
            // Linear search. If nothing matches, index ends equal to size() and no row is
            // notified; a match at list index 1 gives notifyItemChanged(1, "UPDATE_ITEM"). A null
            // gamePackageName throws, and the exception is caught and printed.
            int index = 0;
            for(;index < appBeanList.size() ;index ++)
                if(appBeanList.get(index).gamePackageName.equals(packagename))
                    break;
            if(index < appBeanList.size())
                notifyItemChanged(index, KEY_UPDATE_ITEM);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
