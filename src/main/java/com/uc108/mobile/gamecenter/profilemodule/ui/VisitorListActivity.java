/*
 * Shows who visited a profile, grouped by day, newest first. onCreate reads the two ids from the
 * Intent and builds the views. When both ids are equal it first renders the JSON list cached in
 * ProfileConfigUtils, then always requests fresh data through ProfileRequestManager. render sorts
 * the beans, labels them and sets the group flags the adapter reads. A "304" status or a request
 * error schedules a delayed retry through mHandler, up to two times, and onDestroy cancels any
 * pending retry. Leaving the screen returns the back count taken from onActivityResult.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.VisitorListAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 访客列表页面
 */
public class VisitorListActivity extends BaseActivity {

    /**
     * Read from the "myid" extra; comparing it with friendid decides isMySelf, which gates every
     * cache read and write.
     */
    private String userid = "";
    private String friendid = "";
    private boolean isMySelf = false;
    private ListView mListView;
    private VisitorListAdapter mVisitorsAdapter;
    private static final String MYTAG = VisitorListActivity.class.getSimpleName();
    private LinearLayout mNoVisitorView;
    private EmptyView mNetErrorView;
    /**
     * Starts at 0 and is replaced by the count returned from the user info screen; putResult and
     * checkBackCount both send it on.
     */
    private int mBackCount = 0;
    private ImageButton mBackIBtn;
    /**
     * Counts delayed retries: requestRunnable adds one before each retry, and checkStatus resets
     * it to 0 once no further retry is scheduled.
     */
    protected int requestForDataNum = 0;
    /**
     * With the count checked before each scheduling, a first "304" (count 0) and a second (count
     * 1) each schedule a retry, and a third (count 2) resets the count, so at most two retries run
     * per chain.
     */
    protected static final int REQUEST_CACHE_MAX_NUM = 2;
    protected static final String CACHE_STATUS_CODE = "304";
    protected static final int DELAY_TIME = 5000;
    /**
     * Set only by loadCache after it renders. While true, failed results and errors leave the
     * cached list on screen.
     */
    private boolean isCacheShowed = false;
    private Handler mHandler = new Handler();
    /**
     * Runs on the thread that created mHandler, which is the activity's main thread. Later
     * responses re-enter the retry logic because needCheckStatus is true.
     */
    private Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            requestForDataNum++;
            getVisitors(true);
        }
    };

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_visitors_list);
        initParams();
        initUI();
        // The cache renders before the request is sent, so the user's own list appears at once and
        // is replaced when the response arrives.
        if (isMySelf) {
            loadCache();
        }
        getVisitors(true);
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            userid = intent.getStringExtra("myid");
            friendid = intent.getStringExtra("friendid");
            LogUtil.d("initparams userid = "
                    + userid + " &friendid = " + friendid);
            if (userid.equals(friendid)) {
                isMySelf = true;
            }
        }
    }

    private void initUI() {
        mNetErrorView = (EmptyView) findViewById(R.id.empty_view);
        mBackIBtn = findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                putResult();
                ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
                mContext.finish();
                mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        mListView = (ListView)findViewById(R.id.lv_all_visitors);
        mVisitorsAdapter = new VisitorListAdapter(mContext);
        mListView.setAdapter(mVisitorsAdapter);
        mListView.setOnItemClickListener(mVisitorsAdapter);
        mNetErrorView.setLoading(R.string.loading);
        mNetErrorView.setVisibility(View.VISIBLE);
        mNoVisitorView = findViewById(R.id.ll_none);
    }

    /**
     * 获取访客列表
     */
    private void getVisitors(boolean needCheckStatus) {
        // A successful non-empty result saves the raw JSON and renders it. A successful empty
        // result always shows the empty view. A failed result shows it only when no cache is on
        // screen. Only calls with needCheckStatus true can start a retry, so the manual reload
        // never does.
        ProfileRequestManager.getVisitorInfos(new ProfileRequestManager.VisitorListListener() {
            @Override
            public void onResult(boolean result, String statusCode, List<VisitInfoBean> list, String code, String dataArray) {
                if (result && CollectionUtils.isNotEmpty(list)) {
                    saveCache(dataArray);
                    render(list);
                } else if (result || !isCacheShowed) {
                    showNoVisitorView();
                }
                if (needCheckStatus) {
                    checkStatus(statusCode);
                }
            }

            @Override
            public void onError() {
                // With a cache on screen an error changes nothing and schedules no retry.
                if (!isCacheShowed) {
                    if (needCheckStatus) {
                        // An error counts like a "304", so it also gets a delayed retry while the
                        // limit allows.
                        checkStatus(CACHE_STATUS_CODE);
                    }
                    showErrorView();
                }
            }
        }, getRequestTag(), userid, friendid);
    }

    private void checkStatus(String statusCode) {
        // statusCode must be non-null here, since equals is called on it.
        if (statusCode.equals(CACHE_STATUS_CODE) && requestForDataNum < REQUEST_CACHE_MAX_NUM) {  //延时请求缓存数据
            mHandler.postDelayed(requestRunnable, DELAY_TIME);
        } else {
            requestForDataNum = 0;
        }
    }

    /**
     * Expects getDate() to hold seconds since the epoch as a decimal string. Sets on each bean the
     * day label, hour text and the isFirst, isEnd, lastDay, lastFirst, isTop and isLast flags that
     * the adapter uses.
     */
    private void render(List<VisitInfoBean> list) {
        if (CollectionUtils.isEmpty(list)) {
            showNoVisitorView();
        } else {
            showListView();
            List<VisitInfoBean> visitList = new ArrayList<VisitInfoBean>();
            Collections.sort(list, new Comparator<VisitInfoBean>() {
                @Override
                public int compare(VisitInfoBean o1, VisitInfoBean o2) {
                    // Sorts newest first by comparing the date strings themselves, not their
                    // numeric values.
                    return o2.getDate().compareTo(o1.getDate());
                }
            });
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //数据中可能存在重复id
            HashMap<String, List<String>> set =   new  HashMap<String, List<String>>();
            for (int i = 0; i < list.size(); i++) {
                VisitInfoBean bean = list.get(i);
                // Seconds are multiplied by 1000 for Date, for example 1500 s becomes 1,500,000
                // ms. The formatted text has the day before the space and the time after it.
                String dateStr = sdf.format(new Date(Long.decode(bean.getDate()) * 1000));
                String dayStr = dateStr.substring(0, dateStr.indexOf(' '));  //date
                // Today's string comes from the same pattern, so cutting it at the same index
                // yields its day part.
                String todayStr = sdf.format(new Date()).substring(0, dateStr.indexOf(' '));  //today's date
                // The yesterday check runs first, so "昨天" takes precedence over the plain date or
                // "今天".
                if (matchesYesterday(Long.decode(bean.getDate()) * 1000L)) {
                    dayStr = "昨天";
                }else if (dayStr.equals(todayStr)) {
                    dayStr = "今天";
                }
                setDayValue(bean, dayStr);
                String hourStr = dateStr.substring(dateStr.indexOf(' ') + 1);
                bean.setHourDate(hourStr);
                //设置首部,第一次出现才设为首部,第一次出现之后时间相同不需要更改
                if (set.keySet().contains(dayStr)) {
                    if (set.get(dayStr).contains(bean.getVisitId())) {
                        continue;
                    }
                    set.get(dayStr).add(bean.getVisitId());
                } else {
                    // visitList is non-empty whenever i > 0, because the bean at index 0 always
                    // opens a new group and is always added.
                    if (i > 0) {
                        visitList.get(visitList.size() - 1).setIsEnd(true);
                    }
                    //将这时间加入set中
                    set.put(dayStr, new ArrayList<String>());
                    set.get(dayStr).add(bean.getVisitId());
                    bean.setIsFirst(true);
                }
                visitList.add(bean);
            }
            matchesLastDay(visitList);
            // Safe to index 0, since the first bean is always added to visitList.
            visitList.get(0).setIsTop(true);
            visitList.get(visitList.size() - 1).setIsLast(true);

            LogUtil.d(MYTAG + "::visitList.size() = " + visitList.size());
            mVisitorsAdapter.setVisitors(visitList);
            //缓存最近的访客id
            if (isMySelf) {
                setCache(visitList);
            }
        }
    }

    /**
     * Joins the ids of the first five visitors with commas and drops the trailing comma, so ids a,
     * b, c are stored as "a,b,c". The key is the logged-in user's id. The list must not be empty,
     * or the substring end would be -1.
     */
    private void setCache(List<VisitInfoBean> list) {
        StringBuffer vistoridStringBuffer = new StringBuffer();
        int i = 0;
        for (VisitInfoBean v : list) {
            if (i > 4) {
                break;
            }
            vistoridStringBuffer.append(v.getVisitId() + ",");
            i++;
        }
        ProfileConfigUtils.getInstance().setVistorList(ProfileManager.getInstance().getUserProfile().getUserId() + "", vistoridStringBuffer.toString().substring(0, vistoridStringBuffer.length() - 1));
    }

    private boolean matchesYesterday(Long time) {
        boolean isYesterday;
        // Yesterday is whatever CommonUtils.getShowTime labels "昨天", so the rule for yesterday
        // lives there.
        String todayTime = CommonUtils.getShowTime(time);
        if ("昨天".equals(todayTime)) {
            isYesterday = true;
        } else {
            isYesterday = false;
        }
        return isYesterday;
    }

    /**
     * 标记最后一天的访客条目
     */
    private void matchesLastDay(List<VisitInfoBean> visitList) {
        // Walks back from the end, flagging lastDay on each item until it reaches the header of
        // the final day group. That header also gets lastFirst and ends the walk.
        for (int i = visitList.size() - 1; i >= 0; i--) {
            if (visitList.get(i).isFirst()) {
                visitList.get(i).setLastDay(true);
                visitList.get(i).setLastFirst(true);
                break;
            } else {
                visitList.get(i).setLastDay(true);
            }
        }
    }

    /**
     * Labels other than "昨天" and "今天" must have the form "yyyy-MM-dd". The month and day parts
     * lose their leading zeros, so "03" and "05" become "3月5日".
     */
    private void setDayValue(VisitInfoBean bean, String dayStr) {
        if (dayStr.equals("昨天") || dayStr.equals("今天")) {
            bean.setDayDate(dayStr);
        } else {
            LogUtil.d("HMT dayVaule = " + dayStr);
            String value = delZero(dayStr.substring(dayStr.indexOf('-') + 1, dayStr.lastIndexOf('-'))) + "月" + delZero(dayStr.substring(dayStr.lastIndexOf('-') + 1)) + "日";
            bean.setDayDate(value);
        }
    }

    /**
     * 去掉开头的0
     */
    private String delZero(String month) {
        // Cuts at the first non-zero character, so "07" becomes "7" and "10" is unchanged. A
        // string made only of zeros, such as "00", is returned as it is.
        for (int i = 0; i < month.length(); i++) {
            if (month.charAt(i) != '0') {
                month = month.substring(i);
                break;
            }
        }
        return month;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result Intent, the previous back count is kept.
        if (data == null) return;
        // Keeps the back count returned by the screen opened with REQUEST_CODE_USER_INFO_ACTIVITY,
        // so it can be passed back to the caller through putResult.
        if(requestCode == UIHelper.REQUEST_CODE_USER_INFO_ACTIVITY) {
            mBackCount = data.getIntExtra("backCount", 0);
        }
    }

    /**
     * Must run before finish so that the caller receives RESULT_OK with the current back count.
     */
    private void putResult() {
        Intent data = new Intent();
        data.putExtra("backCount", mBackCount);
        LogUtil.d(MYTAG + "::putResult()->mBackCount = " + mBackCount);
        setResult(RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        putResult();
        ApiManager.getHallApi().checkBackCount(mContext, mBackCount);
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }

    private void loadCache() {
        // Reads the JSON written by saveCache under the same userid key and parses it with Gson
        // into a bean list.
        String dataArrar = ProfileConfigUtils.getInstance()
                .getVisitorListActivityData(userid);
        if (!TextUtils.isEmpty(dataArrar)) {
            List<VisitInfoBean> visitInfoBeanList = new Gson().fromJson(dataArrar, new TypeToken<List<VisitInfoBean>>() {
            }.getType());
            if (visitInfoBeanList != null) {
                render(visitInfoBeanList);
                // Hides the loading view that initUI showed, because render only switches between
                // the list and the empty view.
                mNetErrorView.setVisibility(View.GONE);
                isCacheShowed = true;
            }
        }
    }

    private void saveCache(String dataArray) {
        // Stores the raw response array only when viewing your own profile, matching the condition
        // under which loadCache runs.
        if (isMySelf) {
            ProfileConfigUtils.getInstance().setVisitorListActivityData(userid, dataArray);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending retry so that getVisitors does not run after the activity is gone.
        mHandler.removeCallbacks(requestRunnable);
    }

    /**
     * Reload handler attached by showErrorView. Without a network it only shows a toast. Otherwise
     * it shows loading and requests once with no retry chain.
     */
    View.OnClickListener onCliclListenr = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (!NetUtils.hasNetWork()) {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            } else {
                mNetErrorView.setLoading(R.string.loading);
                getVisitors(false);
            }
        }
    };

    /**
     * err page
     */
    private void showErrorView(){
        // Each show* method makes exactly one of the error view, the empty view and the list
        // visible and hides the other two.
        mNetErrorView.setVisibility(View.VISIBLE);
        mNetErrorView.setReload(R.string.load_fail, onCliclListenr);
        mNoVisitorView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }
    /**
     * none page
     */
    private void showNoVisitorView(){
        mListView.setVisibility(View.GONE);
        mNoVisitorView.setVisibility(View.VISIBLE);
        mNetErrorView.setVisibility(View.GONE);
    }
    /**
     * content page
     */
    private void showListView() {
        mListView.setVisibility(View.VISIBLE);
        mNoVisitorView.setVisibility(View.GONE);
        mNetErrorView.setVisibility(View.GONE);
    }
}
