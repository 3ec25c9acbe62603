/*
 * Lists news items as rows showing a title and a class name, all drawn by one delegate that
 * matches every item. Tapping a row calls onItemClick. A news item with no URL opens the built-in
 * detail screen; otherwise its URL and class name open an event page.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SimpleNewsAdapter extends MultiItemTypeAdapter<News> {

    private List<News> newsList = new ArrayList<>();
    private Activity mContext;

    public SimpleNewsAdapter(Activity context, List<News> newsList) {
        // The list goes to the superclass by reference. initAdapter then registers the only
        // delegate, which must exist before any row is created.
        super(newsList);
        mContext = context;
        this.newsList = newsList;

        initAdapter();
    }

    private void initAdapter() {
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
            @Override
            public boolean isViewTypeMatch(Object o, int i) {
                // Accepts every item, so all rows use this layout.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                // Inflated against the parent without attaching, so the layout's size attributes
                // apply and the RecyclerView adds the view itself.
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_news, parent, false);
                return new ViewHolder(convertView);
            }
        });
    }


    /**
     * The list is handed to the superclass as well, so the rows shown follow it; like the
     * constructor's list, it is kept by reference, not copied.
     */
    public void setNews(List<News> newsList) {
        this.newsList = newsList;
        setDataList(newsList);
        notifyDataSetChanged();
    }

    public void onItemClick(final News news) {
        // TextUtils.isEmpty treats both null and "" as no URL. The news argument itself must not
        // be null.
        if (TextUtils.isEmpty(news.getUrl())) {
            UIHelper.showNewsDetail(mContext, news);
        } else {
            //跳转H5
            UIHelper.startEventActivity(mContext, news.getUrl(), news.getClassName());
        }
    }


    class ViewHolder extends BaseViewHolder<News> {
        TextView titleTV;
        TextView typeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.news_title_tv);
            typeTV = (TextView) itemView.findViewById(R.id.news_type_tv);
        }

        @Override
        public void onBindViewHolder(final News news) {
            titleTV.setText(news.getTitle());
            typeTV.setText(news.getClassName());
            // Rebound on each bind, so a recycled row opens the news it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(news);
                }
            });
        }
    }
}
