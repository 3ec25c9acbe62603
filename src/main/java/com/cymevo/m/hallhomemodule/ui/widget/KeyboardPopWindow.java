/*
 * A popup numeric keypad that collects up to six digits. Key taps fill or clear slots in a
 * six-item list that a six-column grid displays, and after each tap the filled prefix is joined
 * and handed to the change listener. The class extends PopupWindow, but showing and dismissing act
 * on a separate inner PopupWindow that initView builds. initView must run before initListener,
 * because the listener is attached to the keyboard view that initView finds.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.PlayTogetherFragment;
import com.cymevo.m.hallhomemodule.ui.adapter.InputNumAdapter;
import com.uc108.mobile.api.hallhome.bean.InputNum;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPopWindow extends PopupWindow {

    private Context mContext;

    private View mParentView;

    private InputNumAdapter mInputNumAdapter;

    private Keyboard mKeyboard;

    private PopupWindow mPopupWindow;

    private RecyclerView mNumRecyclerView;

    /**
     * Twelve labels in phone-pad order. Position 9 is the close key and position 11 the backspace
     * key, matching the checks in the key listener.
     */
    private static final String[] KEY = new String[]{
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "返回", "0", "<<"
    };

    private PlayTogetherFragment.InputNumChange mInputNumChangeListener;

    public void setInputNumChangeListener(PlayTogetherFragment.InputNumChange inputNumChangeListener) {
        this.mInputNumChangeListener = inputNumChangeListener;
    }

    /**
     * Six slots, where an empty num marks an unfilled slot. Digits fill the first empty slot and
     * backspace clears the last filled one, so the filled slots always form a leading run.
     */
    private List<InputNum> mNumList = new ArrayList<>();

    private static final int ADD = 1;

    private static final int MINUS = 2;

    public KeyboardPopWindow(Context context, View parentView) {
        mContext = context;
        mParentView = parentView;
        initView();
        initListener();
    }

    private void initView() {

        for (int i = 0; i < 6; i++) {
            mNumList.add(new InputNum());
        }

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_keyboard, null);
        mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mKeyboard = contentView.findViewById(R.id.keyborad);
        mKeyboard.setKeyboardKeys(KEY);
        mNumRecyclerView = contentView.findViewById(R.id.num_recycleview);
        mNumRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 6));
        mInputNumAdapter = new InputNumAdapter(mContext);
        mNumRecyclerView.setAdapter(mInputNumAdapter);
        mInputNumAdapter.setDatas(mNumList);
        // A tap anywhere on the full-screen content that no child consumes closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

    }

    private void resetRoomNumList(){
        // The old list is replaced by a new one rather than cleared, so the adapter must be handed
        // the new list, which showKeyboard does next.
        mNumList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            mNumList.add(new InputNum());
        }
    }

    public void showKeyboard() {
        if (mPopupWindow == null || mParentView == null || mInputNumAdapter == null) {
            return;
        }
        resetRoomNumList();
        mInputNumAdapter.setDatas(mNumList);
        mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM, 0, 0);
    }

    private void initListener() {
        mKeyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {

                // Positions 0–8 and 10 are digits, 9 closes and 11 deletes. For example, the "0"
                // key at position 10 goes down the add path.
                if (position < 11 && position != 9) {
                    dealNumList(value, ADD);
                } else if (position == 9) {
                    mPopupWindow.dismiss();
                } else if (position == 11) {
                    dealNumList(value, MINUS);
                }

                // Joins digits up to the first empty slot, so slots "4", "2", "" give "42". This
                // also runs after the close key, so the listener still gets the current value.
                StringBuilder roomIdStr = new StringBuilder();
                for (InputNum inputNum : mNumList) {
                    if (TextUtils.isEmpty(inputNum.getNum())) {
                        break;
                    } else {
                        roomIdStr.append(inputNum.getNum());
                    }
                }

                if (mInputNumChangeListener != null) {
                    mInputNumChangeListener.onChange(roomIdStr.toString());
                }
            }
        });
    }

    public void dismissKeyboard(){
        if(mPopupWindow != null){
           mPopupWindow.dismiss();
        }
    }

    private void dealNumList(String value, int operator) {
        if (operator == ADD) {
            // When all six slots are full no slot is empty, so the extra digit is dropped.
            for (InputNum inputNum : mNumList) {
                if (TextUtils.isEmpty(inputNum.getNum())) {
                    inputNum.setNum(value);
                    break;
                }
            }
        } else if (operator == MINUS) {
            // index counts the leading filled slots. Three filled give index 3, so slot 2 is
            // cleared. With none filled, index stays 0 and nothing changes.
            int index = 0;
            for (InputNum inputNum : mNumList) {
                if (TextUtils.isEmpty(inputNum.getNum())) {
                    break;
                } else {
                    index++;
                }
            }
            if (index > 0 && index <= 6) {
                mNumList.get(index - 1).setNum("");
            }
        }
        setRoomNum(mNumList);
    }

    /**
     * Hands the list to the adapter and notifies it so the grid redraws the current digits.
     */
    public void setRoomNum(List<InputNum> numList) {
        if (mInputNumAdapter != null) {
            mInputNumAdapter.setDatas(numList);
            mInputNumAdapter.notifyDataSetChanged();
        }
    }


}
