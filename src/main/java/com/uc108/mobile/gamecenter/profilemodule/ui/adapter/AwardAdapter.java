/*
 * Binds a list of AwardBean to item_award rows that show each award's name. The list passed to the
 * constructor or to setNews is kept by reference and read directly by getCount and getItem.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.AwardBean;

import java.util.ArrayList;
import java.util.List;

public class AwardAdapter extends BaseAdapter {
    private Activity mContext;
    private List<AwardBean> mAwardBeenList = new ArrayList<AwardBean>();
    public AwardAdapter (Activity context, List<AwardBean> awardBeenList) {
        this.mContext = context;
        this.mAwardBeenList = awardBeenList;
    }
    /**
     * Swaps in the new list reference and then refreshes the attached views.
     */
    public void setNews(List<AwardBean> awardBeenList) {
        mAwardBeenList = awardBeenList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mAwardBeenList.size();
    }

    @Override
    public AwardBean getItem(int position) {
        return mAwardBeenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Any exception while binding is printed, and whatever convertView holds at that moment is
        // returned.
        try {
            AwardBean awardBean = getItem(position);
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_award, parent, false);
                viewHolder.awardNameTV = convertView.findViewById(R.id.tv_award_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            if(awardBean != null) {
                viewHolder.awardNameTV.setText(awardBean.getName());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * Kept in the row's tag so a recycled row reuses its TextView without another findViewById.
     */
    class ViewHolder {
        TextView awardNameTV;
    }
}
