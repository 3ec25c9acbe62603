/*
 * List adapter for one level of an area picker, generic over its row type, which it resolves by
 * instanceof as a province, a city or a district. Each row shows that level's name. Provinces and
 * cities check their child list to decide on the arrow, which is shown only when showArrow is also
 * set.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the profile area picker: provinces, cities or districts, by name. With showArrow a
 * row that leads on to a further level (a province, a city with districts) shows an arrow.
 */
public class UserChooseAreaAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mAreaList;
    private boolean mShowArrow;

    public UserChooseAreaAdapter(Context context, List<T> areaList) {
        // The two-argument form never shows arrows.
        this(context, areaList, false);
    }

    public UserChooseAreaAdapter(Context context, List<T> areaList, boolean showArrow) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 rather than failing; a given
        // list is kept as it is, so later changes to it appear after notifyDataSetChanged.
        mAreaList = areaList == null ? new ArrayList<T>() : areaList;
        mShowArrow = showArrow;
    }

    @Override
    public int getCount() {
        return mAreaList.size();
    }

    @Override
    public T getItem(int position) {
        return mAreaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so IDs are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is passed in; the name and the arrow
            // are set on every call, so a reused row never keeps old text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.profile_item_choose_area, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.tv_choose_area_name);
        View arrow = convertView.findViewById(R.id.iv_choose_area_arrow);
        T area = getItem(position);
        // Any other row type shows an empty name and no arrow.
        String name = "";
        boolean hasNext = false;
        if (area instanceof UserProvince) {
            name = ((UserProvince) area).getProvinceName();
            hasNext = !CollectionUtils.isEmpty(((UserProvince) area).getCityList());
        } else if (area instanceof UserCity) {
            name = ((UserCity) area).getCityName();
            hasNext = !CollectionUtils.isEmpty(((UserCity) area).getDistrictList());
        } else if (area instanceof UserDistrict) {
            // A district has no lower level, so hasNext stays false.
            name = ((UserDistrict) area).getDistrictName();
        }
        nameTv.setText(name);
        // Example: a city with three districts shows the arrow only when showArrow was true; with
        // showArrow false or an empty district list, the arrow is GONE.
        arrow.setVisibility(mShowArrow && hasNext ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
