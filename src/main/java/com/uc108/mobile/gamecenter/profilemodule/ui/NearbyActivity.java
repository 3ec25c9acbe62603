/*
 * Shows a paged list of other users near the device's location, filtered by a saved sex setting,
 * with cached results as a fallback. Startup runs initUi and then a location lookup. Success and
 * failure of that lookup both lead to isHaveLocation, which either shows a GPS or no-location
 * state or requests the first page. First-load and filter-change requests report to
 * nearbyListListener, which shows cached data after a timeout or on error and re-requests up to
 * twice when the server answers with status 304; pull-to-refresh and load-more use
 * nearbyListListener2, which has no cache handling. Shared flags switch between the list, the
 * empty layout and the loading/failure view, so a list already shown is not replaced by an empty
 * or failure state.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.widget.ConfirmButton;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.NearbyPerson;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.NearbyAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;

import ct.tcy.location.TcyLocation;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Coordinates read once in isHaveLocation and sent with every list request; both near zero
     * means no fix.
     */
    private double longitude;
    private double latitude;

    private EmptyView mEmptyView;

    /**
     * Backing list handed to NearbyAdapter; cleared and refilled for page one, appended for later
     * pages, and indexed directly by the item click handler.
     */
    private List<NearbyPerson> mStrings = new ArrayList<NearbyPerson>();

    private static final int FIRST_PAGE = 1;
    /**
     * Highest page load-more may request; capped at 5, lowered by showListview once the server's
     * total count is covered, and set back to 5 on refresh or filter change.
     */
    private int maxPageIndex = 5;
    private int pageIndex = FIRST_PAGE;
    private int pageSize = 20;

    private SwipeRefreshRecyclerView pullToRefreshListView;

    private LinearLayout nullLinearLayout;
    private NearbyAdapter nearbyAdapter;

    private Button selectButton;

    /**
     * Screen width in pixels, read in onCreate and passed to each new NearbyAdapter.
     */
    private int width;

    /**
     * mSex holds the choice being edited in the filter dialog, while sex holds the filter applied
     * to requests; the two are compared on confirm to decide whether to reload.
     */
    private String mSex;
    private RelativeLayout relativeLayout;

    private String sex;

    private LinearLayout gpsNotOpenLL;
    /**
     * Starts at 0, becomes 2 when onStart sees the GPS provider off with no fix, and becomes 1
     * once a new lookup is started after it is usable again.
     */
    private int lastLocateState;
    private ConfirmButton noNearbyBackBtn;

    // status code returned when the server answers with cached data
    private int cacheCode = 304;

    /**
     * Cache keyed by "nearbyList" plus the user ID, so each account reads back only its own saved
     * list.
     */
    private CacheHelper<List<NearbyPerson>> mNearbyCacheHelper = new CacheHelper<List<NearbyPerson>>();
    /**
     * Set when any result or error reaches nearbyListListener; the delayed cache display checks it
     * so cached data appears only while the first request is still pending.
     */
    private boolean isReponse;
    /**
     * Counts automatic re-requests after a 304 answer; repeatRunable increments it and getTrueData
     * resets it to zero once it reaches repeatMaxNumber.
     */
    private int repeatNumber;
    private int repeatMaxNumber = 2;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_nearby);

        width = Utils.displayMetrics().widthPixels;

        // Views must be looked up first because the location callback and every step after it use
        // them.
        initUi();
        getLocation();
    }

    /**
     * haveShowCache lets the cached list appear at most once, from either the 4 s timer or
     * loadCache; haveShowListview is set by showListview and keeps the empty and failure states
     * from hiding a list already on screen.
     */
    private boolean haveShowCache;
    private boolean haveShowListview;

    private Handler mHandler = new Handler();
    /**
     * Posted 4000 ms after the first-page request; if no answer has arrived by then it shows a
     * non-empty cached list with the saved total count instead of leaving the loading view up.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.e("cdh run ");
            if (!isReponse) {
                mNearbyCacheHelper.openObject("nearbyList" + UserDataCenter.getInstance().getUserID(), new CacheHelper.CacheListener<List<NearbyPerson>>() {
                    @Override
                    public void onRead(List<NearbyPerson> object) {
                        if (CollectionUtils.isNotEmpty(object) && !haveShowCache) {
                            showPulltorefreshListview();
                            showListview(ProfileConfigUtils.getInstance().getNearbyCacheAllNumber(UserDataCenter.getInstance().getUserID() + "") + "", object, pageIndex);
                            haveShowCache = true;
                        }
                    }
                });
            }
        }
    };

    /**
     * Re-requests page one with the saved filter through the cache-aware listener; each run bumps
     * repeatNumber, which makes that listener skip redrawing a 304 answer.
     */
    private Runnable repeatRunable = new Runnable() {

        @Override
        public void run() {
            repeatNumber++;
            sex = ProfileConfigUtils.getInstance().getNearbySetting();
            getNearbyPersonsOnly(FIRST_PAGE, pageSize, sex);

        }
    };


    /**
     * Cancels every in-flight request tagged for this activity, so a late answer from an earlier
     * page or filter cannot land on the refreshed list.
     */
    private void cancelRequest() {
        RequestManager.getInstance().cancelAll(getRequestTag());
    }

    /**
     * Both outcomes go to isHaveLocation, which reads the coordinates from HallLocationManager
     * itself rather than from the callback arguments.
     */
    private void getLocation() {
        HallLocationManager.getInstance().getLocationForResult(new HallLocationManager.HallLocationListener() {
            @Override
            public void onResult(String province, String city, String distinct, String district) {
                LogUtil.e("province:" + province);
                isHaveLocation();
            }

            @Override
            public void onError(TcyLocation errorReason) {
                super.onError(errorReason);
                isHaveLocation();
            }
        });
    }

    /**
     * GPS off with no fix shows the location-failure view without a retry button; GPS on but a
     * zero fix shows a non-cancelable dialog whose button closes the activity; otherwise the
     * filter is loaded, the refresh listener attached, and page one requested if the network is
     * up.
     */
    private void isHaveLocation() {
        if (needShowGpsOpenText()) {
            showFailEmptyView(false);
        } else {
            longitude = HallLocationManager.getInstance().getLongitude();
            latitude = HallLocationManager.getInstance().getLatitude();
            // Both coordinates within 0.00001 of zero count as no fix; for example 0.000003 and
            // -0.000007 qualify, while 0.00002 in either one does not.
            if ((Math.abs(longitude) < 0.00001f) && (Math.abs(latitude) < 0.00001f)) {
                mEmptyView.setVisibility(View.INVISIBLE);
                new HallAlertDialog.Builder(NearbyActivity.this)
                        .setCancelable(false)
                        .setTitle(getString(R.string.dialog_title_tips))
                        .setDescription(getString(R.string.dialog_tips_not_locate))
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                finish();
                            }
                        }).show();

            } else {
                sex = ProfileConfigUtils.getInstance().getNearbySetting();
                // The refresh listener is attached only once a usable location exists, so pulling
                // cannot send a request with zero coordinates.
                initListener();
                if (!NetUtils.hasNetWork()) {
                    showFailEmptyView();
                } else {
                    getNearbyPersons(pageIndex, pageSize, sex);
                }
            }
        }
    }

    private void initListener() {
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
    }


    private void initUi() {

        mEmptyView = (EmptyView) findViewById(R.id.emptyview_nearby);
        mEmptyView.setLoading(R.string.loading);
        nullLinearLayout = (LinearLayout) findViewById(R.id.no_nearby_ll);

        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        relativeLayout = (RelativeLayout) findViewById(R.id.toolbar_rl);

        selectButton = (Button) findViewById(R.id.bt_nearby_select);
        selectButton.setOnClickListener(this);

        pullToRefreshListView = (SwipeRefreshRecyclerView) findViewById(R.id.lv_nearby);
        gpsNotOpenLL = (LinearLayout) findViewById(R.id.ll_gps_not_open);
        noNearbyBackBtn = (ConfirmButton) findViewById(R.id.btn_back_no_nearby);
        noNearbyBackBtn.setOnClickListener(this);
        // Opens the system location settings; onStart rechecks the provider when the user comes
        // back.
        gpsNotOpenLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

    }

    /**
     * Builds the sex filter dialog, preselecting the saved setting, with an empty setting treated
     * as "all".
     */
    private void showDialog() {
        View contentView = LayoutInflater.from(NearbyActivity.this).inflate(R.layout.popwindow_nearby, null);

        final Button positiveButton = (Button) contentView.findViewById(R.id.btn_nearby_positive);
        Button negativeButton = (Button) contentView.findViewById(R.id.btn_nearby_negative);
        final RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_nearby);
        final RadioButton allRadioButton = (RadioButton) contentView.findViewById(R.id.rb_all);
        final RadioButton manRadioButton = (RadioButton) contentView.findViewById(R.id.rb_man);
        final RadioButton womanRadioButton = (RadioButton) contentView.findViewById(R.id.rb_woman);

        mSex = ProfileConfigUtils.getInstance().getNearbySetting();

        if ("all".equals(mSex) || "".equals(mSex)) {
            allRadioButton.setChecked(true);
        }

        if ("man".equals(mSex)) {
            manRadioButton.setChecked(true);
        }

        if ("woman".equals(mSex)) {
            womanRadioButton.setChecked(true);
        }
        final Dialog dialog = new HallAlertDialog.Builder(NearbyActivity.this).setContentView(contentView).create();
        dialog.show();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == allRadioButton.getId()) {
                    mSex = "all";
                }
                if (checkedId == manRadioButton.getId()) {
                    mSex = "man";
                }
                if (checkedId == womanRadioButton.getId()) {
                    mSex = "woman";
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileConfigUtils.getInstance().setNearbySetting(mSex);
                // Only a changed filter resets paging and haveShowListview and reloads page one,
                // so an empty result may replace the old list; this reload uses the cache-aware
                // listener but starts no 4 s cache timer.
                if (!mSex.equals(sex)) {
                    pageIndex = FIRST_PAGE;
                    maxPageIndex = 5;
                    haveShowListview = false;
                    getNearbyPersonsOnly(pageIndex, pageSize, mSex);
                }
                sex = mSex;
                dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_nearby_select) {
            showDialog();
        } else if (id == R.id.btn_back_no_nearby || id == R.id.ibtn_back || id == R.id.tv_back) {
            finish();
        }
    }

    /**
     * Used for the first load; for page one it also starts the 4 s timer that may show cached data
     * while waiting.
     */
    public void getNearbyPersons(int pageIndex, int pageSize, String sex) {
        getNearbyPersonsOnly(pageIndex, pageSize, sex);
        if (pageIndex == FIRST_PAGE) {
            showListviewFromTime();
        }

    }

    /**
     * Sends the current coordinates, the sex code from returnSex and the three-day cutoff; the
     * answer goes to nearbyListListener.
     */
    public void getNearbyPersonsOnly(int pageIndex, int pageSize, String sex) {
        int mSex = returnSex(sex);
        // only people active within the last three days (in seconds)
        long mSeconds = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 3;
        ProfileRequestManager.getNearbyPersonListData(nearbyListListener, longitude, latitude, pageSize, pageIndex, mSex, mSeconds, getRequestTag());
    }

    /**
     * Same request as getNearbyPersonsOnly, but answered by nearbyListListener2, which ignores 304
     * and the cache; used by pull-to-refresh and load-more.
     */
    public void getNearbyPersonsNotCache(int pageIndex, int pageSize, String sex) {
        int mSex = returnSex(sex);
        long mSeconds = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 3;
        ProfileRequestManager.getNearbyPersonListData(nearbyListListener2, longitude, latitude, pageSize, pageIndex, mSex, mSeconds, getRequestTag());
    }

    /**
     * A "true" flag with people shows them on the page held in the field pageIndex and saves them
     * as the new cache; a non-true flag or an error asks for the failure view, which stays hidden
     * if a list is already shown.
     */
    ProfileRequestManager.NearbyListListener nearbyListListener2 = new ProfileRequestManager.NearbyListListener() {
        @Override
        public void onResult(int statues, String countNum, String flag, List<NearbyPerson> nearbyPerson) {
            pullToRefreshListView.refreshComplete();
            selectButton.setVisibility(View.VISIBLE);
            if (!"true".equals(flag)) {
                showFailEmptyView();
            } else if ("true".equals(flag) && CollectionUtils.isEmpty(nearbyPerson)) {
                showNullLinearlayout();
            } else {
                showPulltorefreshListview();
                showListview(countNum, nearbyPerson, pageIndex);
                saveCache(countNum, nearbyPerson);
            }

        }

        @Override
        public void onError(int statues) {
            pullToRefreshListView.refreshComplete();
            showFailEmptyView();
        }
    };

    /**
     * A non-true flag falls back to the cache and then to the failure view. On status 304 the data
     * is drawn only while repeatNumber is 0, then getTrueData schedules a fresh request. Trace: a
     * first 304 draws and posts a retry; the retry sets repeatNumber to 1, and a second 304 is not
     * drawn but posts another; at 2, a third 304 makes getTrueData reset to 0 and stop.
     */
    ProfileRequestManager.NearbyListListener nearbyListListener = new ProfileRequestManager.NearbyListListener() {
        @Override
        public void onResult(int statues, String countNum, String flag, List<NearbyPerson> nearbyPerson) {
            selectButton.setVisibility(View.VISIBLE);
            pullToRefreshListView.refreshComplete();
            isReponse = true;
            if (!"true".equals(flag)) {
                loadCache(TYPE_ERROR);
            } else if ("true".equals(flag) && CollectionUtils.isEmpty(nearbyPerson)) {
                if (statues == cacheCode) {
                    if (repeatNumber <= 0)
                        showNullLinearlayout();
                    getTrueData();
                } else {
                    showNullLinearlayout();
                }
                // An empty result saves an empty list with a count of zero, so a later cache read
                // finds nothing to show.
                saveCache("0", nearbyPerson);

            } else {
                if (statues == cacheCode) {
                    if (repeatNumber <= 0) {
                        showPulltorefreshListview();
                        showListview(countNum, nearbyPerson, pageIndex);
                        saveCache(countNum, nearbyPerson);
                    }
                    getTrueData();
                } else {
                    showPulltorefreshListview();
                    showListview(countNum, nearbyPerson, pageIndex);
                    saveCache(countNum, nearbyPerson);
                }
            }

        }

        @Override
        public void onError(int statues) {
            pullToRefreshListView.refreshComplete();
            isReponse = true;
            // Error -1005 shows the no-nearby layout rather than cached data; every error path
            // still schedules a retry through getTrueData.
            if (-1005 == statues) {
                showNullLinearlayout();
            } else {
                loadCache(TYPE_ERROR);
            }
            getTrueData();
        }
    };


    private static final int TYPE_ERROR = 1;
    private static final int TYPE_ZERO = 2;

    /**
     * Works with isReponse; the timer is removed on refresh and on destroy.
     */
    private void showListviewFromTime() {
        mHandler.postDelayed(runnable, 4000);
    }

    /**
     * Skipped while a list is shown, so an empty later answer leaves the existing rows in place.
     */
    private void showNullLinearlayout() {
        if (!haveShowListview) {
            mEmptyView.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
            nullLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPulltorefreshListview() {
        mEmptyView.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
        nullLinearLayout.setVisibility(View.GONE);
    }

    /**
     * A non-empty cache is shown once, with the total count stored by saveCache; an empty or
     * missing cache falls back by type, TYPE_ERROR to the failure view and TYPE_ZERO to the
     * no-nearby layout.
     */
    private void loadCache(final int type) {
        mNearbyCacheHelper.openObject("nearbyList" + UserDataCenter.getInstance().getUserID(), new CacheHelper.CacheListener<List<NearbyPerson>>() {
            @Override
            public void onRead(List<NearbyPerson> object) {
                if (CollectionUtils.isNotEmpty(object)) {
                    if (!haveShowCache) {
                        showPulltorefreshListview();
                        showListview(ProfileConfigUtils.getInstance().getNearbyCacheAllNumber(UserDataCenter.getInstance().getUserID() + "") + "", object,
                                pageIndex);
                        haveShowCache = true;
                    }
                } else {
                    if (type == TYPE_ERROR) {
                        showFailEmptyView();
                    } else if (type == TYPE_ZERO) {
                        showNullLinearlayout();
                    }
                }
            }
        });
    }

    /**
     * While repeatNumber is below repeatMaxNumber (2) it posts repeatRunable 5000 ms later; at or
     * above it resets the counter instead, ending the retry chain so the next chain starts from
     * zero.
     */
    private void getTrueData() {
        if (repeatNumber >= repeatMaxNumber) {
            repeatNumber = 0;
        } else {
            mHandler.postDelayed(repeatRunable, 5000);
        }

    }

    /**
     * Stores the list and the total count for this user; countNum must parse as an int, otherwise
     * Integer.parseInt throws.
     */
    private void saveCache(String countNum, List<NearbyPerson> nearbyPerson) {
        mNearbyCacheHelper.saveObject("nearbyList" + UserDataCenter.getInstance().getUserID(), nearbyPerson);
        ProfileConfigUtils.getInstance().setKeyNearbycacheAllNumber(Integer.parseInt(countNum), UserDataCenter.getInstance().getUserID() + "");
    }

    /**
     * Maps the filter to the request code: "woman" gives 1, "man" gives 0, and anything else,
     * including "all", empty or null, gives -1.
     */
    private int returnSex(String sex) {
        if ("woman".equals(sex))
            return 1;
        else if ("man".equals(sex))
            return 0;
        return -1;
    }


    /**
     * Skips the signed-in user's own entry and marks each remaining person as friend or not before
     * adding. Page one builds a new adapter and click listener; later pages only notify the
     * adapter that page one created.
     */
    private void showListview(String countNum, List<NearbyPerson> nearbyPerson, int pageIndex) {
        haveShowListview = true;
        if (pageIndex == FIRST_PAGE) {
            mStrings.clear();
        }
        for (NearbyPerson n : nearbyPerson) {
            if (!n.getUserid().equals(ProfileManager.getInstance().getUserProfile().getUserId() + "")) {
                if (isFriend(n)) {
                    n.setFriend(true);
                } else {
                    n.setFriend(false);
                }
                mStrings.add(n);
            }
        }

        if (pageIndex == FIRST_PAGE) {
            nearbyAdapter = new NearbyAdapter(NearbyActivity.this, mStrings, width);
            pullToRefreshListView.setAdapter(nearbyAdapter);
            pullToRefreshListView.setRefreshEnabled(true);
            pullToRefreshListView.setLoadMoreEnable(true);


            nearbyAdapter.setOnItemClickListener(new Section.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                    if (!CommonUtils.isFastDouleClick()) {
                        LogUtil.e("cdh:   " + position);
                        NearbyPerson mNearbyPerson = mStrings.get(position);


                        UIHelper.showUserinfoActivity(mContext, ProfileManager.getInstance().getUserProfile().getUserId() + "", mNearbyPerson.getUserid(), "附近的人");
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, Object item, int position) {
                    return false;
                }
            });
        } else {
            nearbyAdapter.notifyDataSetChanged();
        }


        // Stops load-more once the server's total fits in the pages loaded: with 35 people and
        // pageSize 20, page 1 gives 35 > 20 so the limit stays, and page 2 gives 35 <= 40 so
        // maxPageIndex becomes 2.
        if (Integer.parseInt(countNum) <= pageSize * pageIndex) {
            maxPageIndex = pageIndex;//可加载最大更多数量
        }
        pullToRefreshListView.refreshComplete();
    }

    /**
     * Does nothing while a list is shown, so a failed later page keeps the current rows.
     */
    private void showFailEmptyView() {
        if (!haveShowListview) {
            showFailEmptyView(true);
        }

    }

    /**
     * With showRetryBtn the view shows the load-failure text and a reload action that refetches
     * page one; without it, only the location-failure text appears.
     */
    private void showFailEmptyView(boolean showRetryBtn) {
        selectButton.setVisibility(View.INVISIBLE);
        nullLinearLayout.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        if (showRetryBtn) {
            mEmptyView.setLoadFailReason(getString(R.string.load_fail));
            mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.hasNetWork()) {
                        ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                    } else {
                        mEmptyView.setLoading(R.string.loading);
                        // Resetting the counter means a 304 answer to this manual retry is drawn
                        // as on first load, and getTrueData may then schedule automatic retries.
                        repeatNumber = 0;
                        getNearbyPersonsOnly(FIRST_PAGE, pageSize, sex);
                    }
                }
            });
        } else {
            mEmptyView.setNoContent(getString(R.string.gps_location_fail));
        }
    }

    /**
     * Also copies the friend's remark onto the person, so the adapter has it for display.
     */
    public boolean isFriend(NearbyPerson n) {
        boolean isFriend = false;
        if (ApiManager.getFriendApi().isMyFriend(n.getUserid())) {
            n.setRemark(ApiManager.getFriendApi().getFriendRemark(n.getUserid()));
            isFriend = true;
        }
        return isFriend;
    }


    /**
     * onRefresh clears pending requests, timers and paging state before refetching page one
     * without the cache timer or retries.
     */
    SwipeRefreshRecyclerView.OnRefreshListener2 onRefreshListener2 = new SwipeRefreshRecyclerView.OnRefreshListener2() {
        @Override
        public void onRefresh() {
            LogUtil.e("cdh pull");
            cancelRequest();
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacks(repeatRunable);
            repeatNumber = 0;
            pageIndex = FIRST_PAGE;
            maxPageIndex = 5;
            haveShowListview = false;
            getNearbyPersonsNotCache(pageIndex, pageSize, sex);
        }

        @Override
        public void onLoadMore() {
            // Load-more never goes past page 5, whatever maxPageIndex holds.
            if (maxPageIndex > 5) {
                maxPageIndex = 5;
            }
            if (pageIndex >= maxPageIndex) {
                // At the last allowed page no request is sent; the task ends the loading indicator
                // after a pause.
                new TextTask().execute();
            } else {
                pageIndex++;
                getNearbyPersonsNotCache(pageIndex, pageSize, sex);
            }


        }
    };

    /**
     * True only when at least one coordinate is near zero and the GPS provider is disabled; any
     * exception during the check leaves it false.
     */
    private boolean needShowGpsOpenText() {
        boolean needShow = false;
        try {
            if ((Math.abs(HallLocationManager.getInstance().getLongitude()) < 0.00001f)
                    || (Math.abs(HallLocationManager.getInstance().getLatitude()) < 0.00001f)) {
                LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    needShow = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return needShow;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from location settings; if GPS was off earlier
        // and is now usable, a new lookup restarts the whole load.
        if (needShowGpsOpenText()) {
            lastLocateState = 2;
            gpsNotOpenLL.setVisibility(View.VISIBLE);
        } else {
            gpsNotOpenLL.setVisibility(View.GONE);
            if (lastLocateState == 2) {
                lastLocateState = 1;
                getLocation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending cache and retry timers are removed so they cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(repeatRunable);
    }

    /**
     * Waits 1 s on a background thread, then on the main thread shows the no-more toast and ends
     * the load-more indicator.
     */
    class TextTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Toast.makeText(NearbyActivity.this, getString(R.string.toast_not_more_nearby), Toast.LENGTH_LONG).show();
            pullToRefreshListView.refreshComplete();
            super.onPostExecute(result);
        }
    }
}
