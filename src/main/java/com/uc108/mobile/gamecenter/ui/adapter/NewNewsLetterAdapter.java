/*
 * Lists game news items, showing each one's title, a plain-text preview of its content and a
 * formatted date. The preview is built in three steps: deleteImageText strips the tags,
 * Html.fromHtml decodes what remains, and CtEmotionUtil processes the resulting text. Tapping a
 * row's content opens newsUrl in the event screen when it is set, and otherwise opens
 * NewNewsLetterDetailActivity with the whole item as an intent extra.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.hall.bean.NewNewsLetter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.NewNewsLetterDetailActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 最新游戏快讯列表适配器
 */
public class NewNewsLetterAdapter extends BaseAdapter {

    private Activity mContext;
    private List<NewNewsLetter> newNewsLetters = new ArrayList<>();

    public NewNewsLetterAdapter(Activity context,
            List<NewNewsLetter> mNewNewsLetters) {
        this.mContext = context;
        // Stored as given and may be null; getCount treats null as an empty list.
        newNewsLetters = mNewNewsLetters;
    }

    /**
     * Replaces the news list and redraws; despite its name it takes news items, not app beans.
     */
    public void setAppBeans(List<NewNewsLetter> mNewNewsLetters) {
        newNewsLetters = mNewNewsLetters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem is never called on it.
        return newNewsLetters == null ? 0 : newNewsLetters.size();
    }

    @Override
    public NewNewsLetter getItem(int position) {
        return newNewsLetters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener keeps this row's item even after the row view is recycled
        // for another one.
        final NewNewsLetter newNewsLetter = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newnewsletter_list,
                    parent, false);
            holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            holder.descTv = (TextView) convertView.findViewById(R.id.descTv);
            holder.contentLl = (LinearLayout) convertView.findViewById(R.id.contentLl);
            holder.showDetailRl = (RelativeLayout) convertView.findViewById(R.id.showDetailRl);
            holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(newNewsLetter.newsTitle);
        // Tags are removed before Html.fromHtml, so the preview holds only text and decoded
        // entities.
        holder.descTv.setText(CtEmotionUtil
                .getEmotionString(mContext, Html.fromHtml(deleteImageText(newNewsLetter.newsContetnList))
                                .toString()
                ));
        // The stored time is turned into a long and formatted by CommonUtils.getShowDate.
        holder.dateTv.setText(CommonUtils.getShowDate(Long.valueOf(newNewsLetter.time)));
        holder.showDetailRl.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind so a recycled row opens its current item.
        holder.contentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL falls back to the in-app detail screen.
                if (!TextUtils.isEmpty(newNewsLetter.newsUrl)) {
                    UIHelper.startEventActivity(mContext, newNewsLetter.newsUrl,
                            newNewsLetter.newsTitle);
                } else {
                    Intent intent = new Intent(mContext, NewNewsLetterDetailActivity.class);
                    intent.putExtra("newNewsLetter", newNewsLetter);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView timeTv;
        public TextView titleTv;
        public TextView descTv;
        public LinearLayout contentLl;
        public RelativeLayout showDetailRl;
        public TextView dateTv;
    }

    /*
     * 使用正则表达式去除html标签
     */
    private String deleteImageText(String str) {
        // The reluctant match ends each tag at its first '>', and DOTALL lets a tag span lines,
        // e.g. "<p>Hi<img\nsrc=x></p>" becomes "Hi". Any text between '<' and '>' is dropped too,
        // so "a < b > c" becomes "a  c".
        String regxpForTag = "<.+?>";
        Pattern p_script = Pattern.compile(regxpForTag, Pattern.DOTALL);
        Matcher m_script = p_script.matcher(str);
        str = m_script.replaceAll("");// 过滤多余标签
        return str;
    }
}
