/*
 * Fills a list of city or district search results, showing each one as text with the first match
 * of the search key colored orange. setSearchResult replaces the results and the key together and
 * triggers a redraw, so the highlight always belongs to the current results. getView recycles rows
 * through a ViewHolder stored in the view's tag.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter<T> extends BaseAdapter{
    private Activity mContext;
    private List<T> mResultList = new ArrayList<>();
    /**
     * Stays null until setSearchResult is called, and getView needs it set.
     */
    private String mSearchKeyStr;


    public SearchCityAdapter(Activity context,List<T> resultList) {
        this.mContext = context;
        this.mResultList = resultList;
    }

    public void setSearchResult(List<T> resultList,String searchKeyStr){
        mResultList = resultList;
        mSearchKeyStr = searchKeyStr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public T getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {

            T searchResult = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_search, parent, false);
                holder.searchTV = (TextView) convertView.findViewById(R.id.tv_search);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String showText = "";
            // Cities show their name and districts show the district and city joined by a
            // full-width comma; any other element type shows empty text.
            if (searchResult instanceof UserCity){
                showText =((UserCity)searchResult).getCityName();
            }else if (searchResult instanceof UserDistrict){
                showText =((UserDistrict)searchResult).getDistrictName() + "，" + ((UserDistrict)searchResult).getCityName();
            }
            // Example: the text "Suzhou" with the key "zhou" gives index 2, and characters 2 to 5
            // are colored (the span end of 6 is exclusive). A null key makes indexOf throw.
            int index = showText.indexOf(mSearchKeyStr);

            SpannableString spannableString = new SpannableString(showText);
            if (showText.contains(mSearchKeyStr)){
                spannableString.setSpan(new ForegroundColorSpan(mContext.getApplicationContext().getResources().getColor(R.color.text_city_match_orange)),index,index + mSearchKeyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.searchTV.setText(spannableString);
            }else{
                holder.searchTV.setText(showText);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder{
        TextView searchTV;
    }
}
