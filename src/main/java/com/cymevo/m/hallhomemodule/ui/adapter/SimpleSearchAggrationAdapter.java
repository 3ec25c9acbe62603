/*
 * Lists suggestion words as plain TextViews and colours the first match of the typed key in each.
 * setSearchResult swaps both the list and the key, then redraws. Matching ignores case, and an
 * empty key marks nothing.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.PxUtils;

import java.util.List;

/**
 * The words suggested while typing in the aggregation search, with the typed key marked in each.
 */
public class SimpleSearchAggrationAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mSearchKeys;
    private String mKey;

    public SimpleSearchAggrationAdapter(Context context, List<String> searchKeys) {
        this.mContext = context;
        this.mSearchKeys = searchKeys;
    }

    /**
     * A null list shows no rows, because getCount treats it as empty.
     */
    public void setSearchResult(List<String> searchKeys, String key) {
        this.mSearchKeys = searchKeys;
        this.mKey = key;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSearchKeys == null ? 0 : mSearchKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused only when they are TextViews; the style is applied again each
        // time, so reused and new rows look the same.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.DKGRAY);
        int padding = PxUtils.dip2px(12);
        textView.setPadding(padding, padding, padding, padding);
        String word = mSearchKeys.get(position);
        SpannableString text = new SpannableString(word);
        // The match ignores case: the word "Landlord" with the key "LORD" gives start 4, and the
        // span covers 4 to 8.
        int start = TextUtils.isEmpty(mKey) ? -1 : word.toLowerCase().indexOf(mKey.toLowerCase());
        if (start >= 0) {
            // Only the first occurrence is coloured; a word without the key keeps its default
            // colour.
            text.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x66, 0x00)), start, start + mKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        return textView;
    }
}
