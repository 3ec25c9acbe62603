/*
 * Lays out its key strings in a three-column GridView through an inner adapter that reads the same
 * keys array. setKeyboardKeys replaces the array and redraws. A tap hands the listener the cell's
 * position and the string at that index. Twelve keys, for example, give four rows of three.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The room-number keypad: its keys in three columns; a tap reports the key's position and text.
 */
public class Keyboard extends GridView {

    /**
     * Never null: it starts empty and setKeyboardKeys turns null into an empty array, so the
     * adapter and click handler can index it safely.
     */
    private String[] keys = new String[0];
    private OnClickKeyboardListener onClickKeyboardListener;

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String value);
    }

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at three columns, so the position of a key is row times 3 plus column.
        setNumColumns(3);
        setAdapter(new KeyAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onClickKeyboardListener != null) {
                    // With no listener set, taps are ignored.
                    onClickKeyboardListener.onKeyClick(position, keys[position]);
                }
            }
        });
    }

    public void setKeyboardKeys(String[] keys) {
        // The adapter reads this field directly, so after the swap it only needs
        // notifyDataSetChanged to redraw.
        this.keys = keys == null ? new String[0] : keys;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener listener) {
        this.onClickKeyboardListener = listener;
    }

    private class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return keys.length;
        }

        @Override
        public Object getItem(int position) {
            return keys[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused only when they are TextViews; the style is set again on
            // every call.
            TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            key.setTextColor(Color.BLACK);
            key.setBackgroundColor(Color.WHITE);
            // 48dp converted to pixels for this screen, so on a density of 3 each key is at least
            // 144 px high.
            key.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
            key.setText(keys[position]);
            return key;
        }
    }
}
