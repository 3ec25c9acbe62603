/*
 * Base for home-page activities that request their data again while the server keeps answering
 * with a cache status. A subclass implements getData and passes each response's status code to
 * checkNeedRequest. A "304" code schedules requestRunnable after five seconds until
 * requestForDataNum reaches two, and any other code resets the counter. needStopRequest makes the
 * next scheduled run skip its request, and onDestroy removes pending runs.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.ListenerYScrollView;
import com.uc108.mobile.gamecenter.profilemodule.R;

/**
 * @desction 用户家园基类
 */
public abstract class UserHomePageActivity extends BaseActivity {

    protected static final int DELAY_TIME = 5000;
    protected static final int REQUEST_CACHE_MAX_NUM = 2;
    protected static final String CACHE_STATUS_CODE = "304";
    protected static final int GAME_SHOWNUMBER_MAX = 4;

    protected int mBackCount = 0;//回传的返回次数
    protected int requestForDataNum = 0;//请求刷新次数
    protected boolean isCacheShowed = false; // 本地数据是否已经加载 true表明加载过

    protected boolean needStopRequest = false; //为true时跳过下一次scheduled的请求

    private Handler mHandler = new Handler();
    private Runnable requestRunnable =  new Runnable() {
        @Override
        public void run() {
            // A skipped run clears both the flag and the counter, so a later cache answer can
            // start retrying again.
            if(needStopRequest) {
                needStopRequest = false;
                requestForDataNum = 0; //如果任务时间到了，但是此时 请求已经返回，正常更新UI。requestForDataNum置为0；
            }else {
                requestForDataNum ++;
                getData(true);
            }
        }
    };

    protected ListenerYScrollView.OnScrollListener onScrollListener = new ListenerYScrollView.OnScrollListener() {
        @Override
        public void onScrollStop(boolean isScrollStop) {

        }

        @Override
        public void onScroll(int scrollY) {

        }
    };

    protected abstract void getData(boolean showWaitDialog);

    protected void checkNeedRequest(String statusCode) {
        // statusCode must not be null, since equals is called on it. Example: the first 304
        // schedules a run that raises the counter to 1 and calls getData(true); the second 304
        // raises it to 2; the third schedules nothing.
        if(statusCode.equals(CACHE_STATUS_CODE)) {
            if(requestForDataNum < REQUEST_CACHE_MAX_NUM) {
                mHandler.postDelayed(requestRunnable, DELAY_TIME);
            }
        }else {
            requestForDataNum = 0;
        }
    }

    protected void putResult() {
        Intent intent = new Intent();
        // This reports one more than the stored count, while checkBackCount below receives the
        // stored count.
        intent.putExtra("backCount", mBackCount + 1);
        LogUtil.d("UserHomePageActivity::putResult()->mBackCount = " + (mBackCount + 1));
        setResult(Activity.RESULT_OK, intent);
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.ibtn_back) {
            putResult();
            ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable keeps a pending retry from calling getData after the activity is
        // destroyed.
        mHandler.removeCallbacks(requestRunnable);
    }

}
