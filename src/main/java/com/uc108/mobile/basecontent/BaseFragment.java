/*
 * Base fragment that uses its host BaseActivity for the request tag and the shared progress
 * dialog, and unregisters its broadcast receivers in onDestroy. mContext is set in onCreate by
 * casting the host, so a host that is not a BaseActivity throws there; before that point the
 * dialog helpers do nothing.
 */
package com.uc108.mobile.basecontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.uc108.mobile.broadcast.BroadcastManager;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    protected static final int TOOL_BAR_MAX_ALPHA = 255;  //alpha最大值

    protected BaseActivity mContext;
    protected String tag = toString();
    protected int toolBarFullAlphaOffset = 0;   //滑动标题栏完全变成不透明时，listView可见item个数
    protected int toolBarAlpha = 0;  //标题栏alpha值

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (BaseActivity) getActivity();
    }

    /*********************
     * 获取网络请求标志
     ********************/
    public String getRequestTag() {
        // Returns an empty string when the host is not yet set, because the resulting exception is
        // caught and printed.
        String requestTag = "";
        try {
            requestTag = mContext.getRequestTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestTag;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance().unRegisterReceiver(this);
    }

    public void showProgressDialog() {
        // Does nothing before onCreate has stored the host activity.
        if (mContext != null) {
            mContext.showProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        if (mContext != null) {
            mContext.dismissProgressDialog();
        }
    }
}
