/*
 * setSearchResult swaps in a new list and key and triggers a redraw. getView builds each row on
 * the platform's one-line item layout and colours the first match of the key. The list is held by
 * reference, not copied.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The search suggestions under the search box: one game name a row, with the typed key marked.
 */
public class SimpleSearchAdapter extends BaseAdapter {

    private final Context mContext;
    private List<String> mSearchResult;
    /**
     * Null until the first setSearchResult, so rows show plain text until then.
     */
    private String mKey;

    public SimpleSearchAdapter(Context context, List<String> searchResult) {
        mContext = context;
        mSearchResult = searchResult;
    }

    public void setSearchResult(List<String> searchResult, String key) {
        mSearchResult = searchResult;
        mKey = key;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mSearchResult == null ? 0 : mSearchResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its view, and only its text is replaced.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        String name = mSearchResult.get(position);
        SpannableString text = new SpannableString(name);
        // The match is case-sensitive and only the first one is marked. For the name "Happy Poker"
        // with key "Po", start is 6, so characters 6 and 7 take the colour.
        int start = TextUtils.isEmpty(mKey) ? -1 : name.indexOf(mKey);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.rgb(0x1e, 0x88, 0xe5)), start, start + mKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        return convertView;
    }
}
