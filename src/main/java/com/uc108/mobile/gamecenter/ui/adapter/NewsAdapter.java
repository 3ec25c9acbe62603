/*
 * Backs a list of news rows: it inflates and recycles one row layout per News item and fills in
 * the title, read count, time, picture and a category icon. The same object is also the list's
 * item click listener. A click opens either an in-app detail screen or, when the item has a URL, a
 * screen given that URL. setNews swaps the whole list and addNews appends to it, and each then
 * refreshes the attached view.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Holds the list passed to the constructor or setNews, not a copy, so addNews appends to the
     * caller's list.
     */
    private List<News> newsList = new ArrayList<>();

    private Activity mContext;

    public NewsAdapter(Activity context, List<News> news) {
        mContext = context;
        newsList = news;
    }

    public void setNews(List<News> news) {
        newsList = news;
        notifyDataSetChanged();
    }

    /**
     * A null or empty argument adds nothing and skips the refresh.
     */
    public void addNews(List<News> news) {
        if (CollectionUtils.isNotEmpty(news)) {
            for (News newsTemp : news) {
                newsList.add(newsTemp);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public News getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while building or filling the row is printed and swallowed, and
        // convertView is returned as it stands.
        try {
            ViewHolder holder = null;

            News news = getItem(position);
            // A new row looks up its child views once and keeps them in a ViewHolder tag, and a
            // recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
                holder.newsIV = (CtSimpleDraweView) convertView.findViewById(R.id.news_iv);
                holder.newsTypeIV = (ImageView) convertView.findViewById(R.id.news_type_iv);
                holder.titleTV = (TextView) convertView.findViewById(R.id.news_title_tv);
                holder.readCountTV = (TextView) convertView.findViewById(R.id.news_read_count_tv);
                holder.timeTV = (TextView) convertView.findViewById(R.id.news_time_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null item leaves a recycled row showing its previous content.
            if (news != null) {
                holder.titleTV.setText(news.getTitle());
                // Appending an empty string turns the read count into text for setText.
                holder.readCountTV.setText(news.getReadTimes() + "");
                holder.timeTV.setText(news.getCreateTime());
                HallFrescoImageLoader.loadImage(holder.newsIV, news.getPictureUrl());
                // Class ids 1, 2, 3, 4 and 6 each pick a category icon. Any other id, 5 included,
                // leaves the icon untouched, so a recycled row keeps the one it last showed.
                switch (news.getClassId()) {
                    case 1:
                        holder.newsTypeIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_type_news));
                        break;
                    case 2:
                        holder.newsTypeIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_type_play_test));
                        break;
                    case 3:
                        holder.newsTypeIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_type_strategy));
                        break;
                    case 4:
                        holder.newsTypeIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_type_vedio));
                        break;
                    case 6:
                        holder.newsTypeIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_type_data));
                        break;

                    default:
                        break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one, so position 1 reads item 0 of this adapter.
        News news = getItem(position - 1);
        // With no URL the item opens in the news detail screen; otherwise its URL and class name
        // are passed to the event screen.
        if (TextUtils.isEmpty(news.getUrl())) {
            UIHelper.showNewsDetail(mContext, news);
        } else {
            UIHelper.startEventActivity(mContext, news.getUrl(), news.getClassName());
        }
    }

    class ViewHolder {
        CtSimpleDraweView newsIV;
        ImageView newsTypeIV;
        TextView titleTV;
        TextView readCountTV;
        TextView timeTV;
    }
}
