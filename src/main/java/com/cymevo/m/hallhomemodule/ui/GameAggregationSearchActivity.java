/*
 * Runs a game search screen. Text typed into the box is matched against a cached game list, and
 * the matching suggestion words are cut to fit the screen height. A confirmed search (button,
 * Enter key, suggestion tap or history tag tap) saves the keyword to the hall history and shows up
 * to 15 matching games, or a no-data panel. The searchKey field and the mNeedCleanSearchResult
 * flag are shared between the text watcher and every search trigger. onCreate must find views,
 * then load data, then attach listeners and finally register receivers. Download broadcasts and
 * event bus messages keep the local game strip and the result list in step with download and
 * install state, and an aggregation-data broadcast reloads both.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.download.util.StringUtil;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.SimpleSearchAggrationAdapter;
import com.cymevo.m.hallhomemodule.ui.aggregation.HomeShowLogic;
import com.cymevo.m.hallhomemodule.ui.aggregation.LocalGameSearchView;
import com.cymevo.m.hallhomemodule.ui.aggregation.SearchResultView;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.widget.FlowLayout;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.SearchGameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索页
 */
public class GameAggregationSearchActivity extends BaseActivity {

    private ImageView mCleanIV; // 清除输入框
    private EditText mSearchET; // 搜索输入框
    /**
     * Container around the suggestion list; it is visible only while the trimmed text has at least
     * one suggestion after the size cut.
     */
    private LinearLayout mSearchKeyLL;
    private ListView mSearchKeyLV; // 搜索过程中对应的词
    private RelativeLayout mGameSearchHistoryRL; //历史记录模块
    private FlowLayout mHistoryFlowLayout;
    private TextView searchTv;
    private LocalGameSearchView localGameSearchView;
    private SearchResultView searchResultView;
    private ImageView mCleanHistoryIgv;
    private TextView localTitleTv;
    private TextView locationTv;

    private SimpleSearchAggrationAdapter mSimpleSearchAdapter;

    /**
     * Reassigned from the search cache on each non-empty edit, not refilled, and it may be cut to
     * a subList; the adapter gets each new list through setSearchResult.
     */
    private List<String> mSearchKeyList = new ArrayList<String>();  //输入关键字匹配到的搜索词
    /**
     * Reassigned by every search and by the aggregation-data receiver, and emptied by the clear
     * icon.
     */
    private List<AppBean> mSearchGameList = new ArrayList<>();  //搜索结果游戏列表

    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadBroadcastReceiver;
    private RelativeLayout mNoDataRL;
    private Subscriber locationModifySubscriber;
    private Subscriber<String> openGameSubscriber;

    /**
     * Set to false just before a programmatic setText so the afterTextChanged call that setText
     * triggers skips cleanSearchResult. afterTextChanged then sets it back to true for the next
     * user edit.
     */
    private boolean mNeedCleanSearchResult = true; //是否需要清空搜索结果

    /**
     * getSearchKeySize overwrites this on every non-empty edit. The default of 5 applies only
     * until then, or as the clamp when the computed value is negative.
     */
    private int searchKeyListSize = DEFALUT_SEARHCKEY_SIZE; // 默认关键字显示个数
    private final int TIME_ANIMATION_SHADE = 450;
    /**
     * Upper bound passed to the search cache for one result list.
     */
    private final int SIZE_MAX_SEARCH_RESULT = 15;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setShowSoftKeyboard();
        setContentView(R.layout.activity_aggregation_game_search);
        // Order matters: initdata fills views found by initUi and builds addH5GameReceiver, which
        // registerAddH5GameReceiver registers last. Registering earlier would hand a null receiver
        // to the broadcast manager.
        initUi();
        initdata();
        initListener();
        registerDownloadBrodacastReceiver();
        registerAggregationDataReceiver();
        registerLocationBroadcastReceiver();
        registerGameOpenBroadcastReceiver();
        registerAddH5GameReceiver();
    }

    private void setShowSoftKeyboard() {
        // A missing extra reads as 0, so the keyboard starts hidden unless the caller passes a
        // nonzero showKeyboard value. Any nonzero value leaves the window's default soft input
        // mode.
        int showKeyboardFlag = getIntent().getIntExtra("showKeyboard",0);
        if(showKeyboardFlag == 0){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void initListener() {
        mSearchET.addTextChangedListener(textWatcher);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击搜索按钮进行搜索
                searchGame(mSearchET.getText().toString());
            }
        });

        mSearchKeyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 搜索框里搜索词匹配的按钮
                mNeedCleanSearchResult = false;
                searchKey = (String)parent.getItemAtPosition(position);
                // Because of the flag set above, this setText skips cleanSearchResult, so the
                // tapped suggestion goes straight to searchGame without the suggestion list being
                // rebuilt.
                mSearchET.setText(searchKey);
                searchGame(searchKey);
            }
        });

        mCleanIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除搜索框里面的字
                setHistoryFlowLayout();
                // History is redrawn first. The setText below then fires the watcher with empty
                // text, whose cleanSearchResult path also hides the suggestion list.
                mSearchET.setText("");
                searchResultView.setVisibility(View.GONE);
                mNoDataRL.setVisibility(View.GONE);
                // Only the result list is emptied here; searchKey is reset by the watcher when the
                // box becomes empty.
                mSearchGameList.clear();
            }
        });

        mSearchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 设置点击搜索按键后的操作（通过回车键来做为搜索按键）
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // For Enter the listener sees both ACTION_DOWN and ACTION_UP. The search runs
                    // only on ACTION_UP with non-blank trimmed text, but the keyboard is dismissed
                    // on both.
                    searchKey = mSearchET.getText().toString().trim();

                    // 恢复清空搜索框图标的显示
                    mCleanIV.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(searchKey) && event.getAction() == KeyEvent.ACTION_UP) {
                        searchGame(searchKey);
                    }
                    AndroidInputBoard.dismissInputMethod(mContext);
                }
                // Returning false leaves the key event to the EditText's own handling as well.
                return false;
            }
        });
        mSearchET.addTextChangedListener(textWatcher); //监听输入框字符改变
        mCleanHistoryIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager.getHallApi().cleanSearchKeywordHistory();
                // Rebuilds the tags from storage right after the clear call, so the block reflects
                // whatever history remains stored.
                setHistoryFlowLayout();
            }
        });
        locationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiManager.getHallApi().showChooseLocationActivity(mContext);
            }
        });

        // The location label is filled once here and again each time the aggregation-data
        // broadcast arrives.
        setLocationData();
    }

    private void setLocationData() {
        UserDistrict userDistrict = ApiManager.getProfileApi().getMyLocationForRequestHeader(true);
        String city = userDistrict.getCityName();
        String district = userDistrict.getDistrictName();
        String displayCity = ApiManager.getProfileApi().getDisplayCurrentCity(city, district);
        // The city and district names feed getDisplayCurrentCity. An empty display name falls back
        // to the country string, and a non-empty one is passed to getStringWithLength with a limit
        // of 5.
        if (!TextUtils.isEmpty(displayCity)) {
            locationTv.setText(StringUtil.getStringWithLength(displayCity, 5));
        } else {
            locationTv.setText(mContext.getString(R.string.country));
        }
    }

    private void initdata() {
        // The adapter starts on the empty mSearchKeyList; later suggestion lists reach it only
        // through setSearchResult.
        mSimpleSearchAdapter = new SimpleSearchAggrationAdapter(mContext, mSearchKeyList);
        mSearchKeyLV.setAdapter(mSimpleSearchAdapter);
        List<AppBean> appBeans = HomeShowLogic.getInstance().getLocalAppBeans();
        // With no local games the strip is made INVISIBLE, which keeps its layout space unlike
        // GONE, and is given one blank AppBean; the title is removed with GONE.
        if (CollectionUtils.isEmpty(appBeans)) {
            localGameSearchView.setVisibility(View.INVISIBLE);
            ArrayList<AppBean> tempApps = new ArrayList<>();
            tempApps.add(new AppBean());
            localGameSearchView.setData(tempApps);
            localTitleTv.setVisibility(View.GONE);
        } else {
            showLocalTitle();
            localGameSearchView.setVisibility(View.VISIBLE);
            localGameSearchView.setData(appBeans);
        }
        setHistoryFlowLayout();
        // 86400000 ms is 24 × 60 × 60 × 1000. The stored keywords are uploaded only when more than
        // one day has passed since the stored last-upload time.
        if (System.currentTimeMillis() - ApiManager.getHallApi().getLastUploadKeywordsTime() > 86400000L) {
            uploadSearKeywords(ApiManager.getHallApi().getKeyWordsList());
        }
        // Created here but registered later by registerAddH5GameReceiver, which onCreate calls
        // after initdata.
        addH5GameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<AppBean> appBeans = HomeShowLogic.getInstance().getLocalAppBeans();
                int appBeansSize = appBeans == null?0:appBeans.size();
                // Reloads the strip only when the current local list is non-empty and its size
                // differs from what the view holds. For example, 8 held and 8 loaded means no
                // reload, even if the entries changed.
                if(appBeansSize>0 && localGameSearchView.getAppBeanSize()!=appBeansSize){
                    localGameSearchView.setData(appBeans);

                }
            }
        };
    }

    private void initUi() {
        mCleanIV = (ImageView) findViewById(R.id.clear_iv);
        mSearchET = (EditText) findViewById(R.id.search_et);
        mSearchKeyLL = (LinearLayout) findViewById(R.id.search_key_ll);
        mSearchKeyLV = (ListView) findViewById(R.id.search_key_lv);
        mGameSearchHistoryRL = (RelativeLayout) findViewById(R.id.game_search_history_rl);
        mHistoryFlowLayout = (FlowLayout) findViewById(R.id.history_flowlayout);
        searchTv = (TextView) findViewById(R.id.tv_search);
        localGameSearchView = (LocalGameSearchView) findViewById(R.id.view_localgame);
        searchResultView = (SearchResultView) findViewById(R.id.view_searchresult);
        mCleanHistoryIgv = (ImageView) findViewById(R.id.clean_history_tv);
        localTitleTv = (TextView) findViewById(R.id.tv_localtitle);
        locationTv = (TextView) findViewById(R.id.tv_location);
        mNoDataRL = (RelativeLayout) findViewById(R.id.no_data_rl);
        ImageButton mBackIB = (ImageButton) findViewById(R.id.ibtn_back);
        // Both back controls finish the screen with the same exit animation pair.
        mBackIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        View backTv = findViewById(R.id.tv_back);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        bgView = (ImageView) findViewById(R.id.igv_bg_blur);
        // The background falls back from the blurred bitmap to the default bitmap and then to the
        // bundled default_bg drawable.
        if (ApiManager.getHallHomeApi().getBlurBgBitmap() != null) {
            bgView.setImageBitmap(ApiManager.getHallHomeApi().getBlurBgBitmap());
        } else if (ApiManager.getHallHomeApi().getDefalutBitmap() != null) {
            bgView.setImageBitmap(ApiManager.getHallHomeApi().getDefalutBitmap());
        } else {
            bgView.setImageResource(R.drawable.default_bg);
        }

        View statusBar = findViewById(R.id.view_status_bar);
        int height = Utils.getStatusBarHeight();
        // 如果android系统版本不低于19，则进行相应处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    height);
            statusBar.setLayoutParams(params);
        }
    }

    /**
     * Written by the watcher on every change and by the Enter key and suggestion tap. The
     * aggregation-data receiver reruns the search with whatever this holds, which is the live
     * typed text rather than the last confirmed search.
     */
    private String searchKey = "";   //搜索的关键字

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, including programmatic setText calls, so the clear icon and
            // searchKey always follow the box content.
            renderEditView(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mNeedCleanSearchResult) {
                cleanSearchResult(s);
            }
            mNeedCleanSearchResult = true;
        }
    };

    private void cleanSearchResult(Editable s) {
        // Trimmed, so input that is only whitespace counts as empty and brings the history back.
        searchKey = s.toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            mSearchKeyLL.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            setHistoryFlowLayout();
        } else {

            mNoDataRL.setVisibility(View.GONE);
            searchResultView.setVisibility(View.GONE);
            // The true flag with MODE_CLASSIC asks the cache for suggestion words, cast to
            // strings. searchGame passes false to get AppBean results.
            mSearchKeyList = (List<String>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, true, GameMode.MODE_CLASSIC);
            getSearchKeySize();
            if(mSearchKeyList.size() > searchKeyListSize){
                // Reached only when the list is longer than the size, and a negative size always
                // passes that test. It is then clamped to min(5, list size), so 7 matches with
                // size −2 keep 5.
                if(searchKeyListSize < 0){
                    searchKeyListSize = Math.min(DEFALUT_SEARHCKEY_SIZE, mSearchKeyList.size());
                }
                // subList gives a view backed by the list returned from the cache, not a copy. A
                // size of 0 leaves an empty list, so the history is shown instead.
                mSearchKeyList = mSearchKeyList.subList(0, searchKeyListSize);
            }
            if (CollectionUtils.isNotEmpty(mSearchKeyList)) {
                mSearchKeyLL.setVisibility(View.VISIBLE);

                mSimpleSearchAdapter.setSearchResult(mSearchKeyList, searchKey);
                // On this path suggestions and history are never shown together.
                mGameSearchHistoryRL.setVisibility(View.GONE);
            } else {
                mSearchKeyLL.setVisibility(View.GONE);
                setHistoryFlowLayout();
            }
        }
    }

    private static final int DEFALUT_SEARHCKEY_SIZE = 5;

    private void getSearchKeySize() {
        // Worked example at density 3 with a 1920 px height: 438 dp is 1314 px and 45 dp is 135
        // px, so (1920 − 1314) / 135 = 4 rows. A 1000 px height gives (1000 − 1314) / 135 = −2
        // after Java's truncating division.
        searchKeyListSize = (Utils.displayMetrics().heightPixels - PxUtils.dip2px(438))/(PxUtils.dip2px(45));
    }

    private void renderEditView(CharSequence s) {
        //显示或隐藏清空按钮
        searchKey = s.toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            // INVISIBLE rather than GONE, so the search box does not shift when the icon hides.
            mCleanIV.setVisibility(View.INVISIBLE);
        } else {
            mCleanIV.setVisibility(View.VISIBLE);
        }
    }

    private void setHistoryFlowLayout() {
        // Rebuilt from storage on every call. The stored history is a single string whose entries
        // are joined by the "!&!&" separator.
        mHistoryFlowLayout.removeAllViews();
        String mSearchKeywordHistoryStr = ApiManager.getHallApi().getSearchKeywordHistory();
        if (TextUtils.isEmpty(mSearchKeywordHistoryStr)) {
            mGameSearchHistoryRL.setVisibility(View.GONE);
        } else {
            mGameSearchHistoryRL.setVisibility(View.VISIBLE);
            final String[] searchHistorys = mSearchKeywordHistoryStr.split("!&!&");
            for (int i = 0; i < searchHistorys.length; i++) {
                // Copies the loop index into a final local so each tag's listener searches its own
                // entry.
                final int postion = i;
                TextView view = (TextView)LayoutInflater.from(this)
                        .inflate(R.layout.layout_tv_search_history_aggretation, mHistoryFlowLayout, false);
                // Entries longer than 6 characters show their first 5 plus "...", so a 7-character
                // keyword becomes 5 characters and an ellipsis while a 6-character one is shown
                // whole. The click still uses the full entry.
                if (searchHistorys[i].length()>6) {
                    view.setText(searchHistorys[i].substring(0, 5) + "...");
                }else{
                    view.setText(searchHistorys[i]);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //显示上一次搜索结果展示
                        mNeedCleanSearchResult = false;
                        mSearchET.setText(searchHistorys[postion]);
                        searchGame(searchHistorys[postion]);
                    }
                });
                mHistoryFlowLayout.addView(view);
            }
        }
    }

    /**
     * 搜索游戏
     */
    private void searchGame(String searchKey) {
        // Delegates with isDirectSearch set to true.
        searchGame(searchKey, true);
    }

    /**
     * 搜索游戏
     */
    private void searchGame(String searchKey, boolean isDirectSearch) {
        // Suggestions hide even for empty input. Everything else is skipped for an empty key, so
        // the current results and panels stay as they are.
        mSearchKeyLL.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(searchKey)) {
            // The keyword is saved before the tags are redrawn. setHistoryFlowLayout may show the
            // history block, so it is hidden again right after.
            ApiManager.getHallApi().addSearchKeywordHistory(searchKey);
            ApiManager.getHallApi().replaceKeyWord(searchKey);
            setHistoryFlowLayout();
            mGameSearchHistoryRL.setVisibility(View.GONE);
            // The false flag with MODE_CLASSIC asks for AppBean games, capped at
            // SIZE_MAX_SEARCH_RESULT (15).
            mSearchGameList = (List<AppBean>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, false, GameMode.MODE_CLASSIC, SIZE_MAX_SEARCH_RESULT);
            if (CollectionUtils.isNotEmpty(mSearchGameList)) {
                searchResultView.setVisibility(View.VISIBLE);
                searchResultView.setData(mSearchGameList);
                mNoDataRL.setVisibility(View.GONE);
                // The keyboard is closed only when matches exist; with no matches it stays open
                // beside the no-data panel.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    AndroidInputBoard.dismissInputMethod(mSearchET);
                }
            } else {
                searchResultView.setVisibility(View.GONE);
                mNoDataRL.setVisibility(View.VISIBLE);
            }
        }
    }

    private void registerDownloadBrodacastReceiver() {
        // Each callback forwards a task id or package name to the local strip and the result list
        // with a boolean. Start, resume, pause, retry, update and success pass true. Failure,
        // cancel, install, uninstall and ignored update pass false. A new download passes true to
        // the strip and false to the results. Except for a new download, the result list is
        // updated only when the local strip is non-null.
        mDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), true);
                }
                if(searchResultView!=null){
                    searchResultView.updateDownload(task.getId(),false);
                }
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                // Updates go through only when the task is not silent or its status equals 128. A
                // silent task at any other status leaves both views untouched.
                if ((!task.getIsSilent() || task.getStatus() == 128) && localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), true);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),true);
                    }
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), true);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),true);
                    }
                }
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), true);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),true);
                    }
                }
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), true);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),true);
                    }
                }
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), true);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),true);
                    }
                }
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), true);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),true);
                    }
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), false);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),false);
                    }
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(task.getId(), false);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(task.getId(),false);
                    }
                }
            }

            @Override
            public void onApkInstall(String packagename) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(packagename, false);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(packagename,false);
                    }
                }
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                if(localGameSearchView!=null && appBean!=null){
                    // An ignored update carries an AppBean, so the task is looked up by package
                    // name. Nothing is refreshed when no task exists for that package.
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    if(task!=null){
                        localGameSearchView.updateDownload(task.getId(),false);
                        if(searchResultView!=null){
                            searchResultView.updateDownload(task.getId(),false);
                        }
                    }
                }
            }

            @Override
            public void onApkUnInstall(String packagename) {
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(packagename, false);
                    if(searchResultView!=null){
                        searchResultView.updateDownload(packagename,false);
                    }
                }
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadBroadcastReceiver);
    }

    /**
     * Turns an absolute position into margins: left and top are x and y, and right is the screen
     * width minus x minus the view's width. For example, screen 1080, x 100 and width 200 give a
     * right margin of 780. The bottom margin is found the same way from the height.
     */
    public static void setLayout(View view, int x, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, Utils.displayMetrics().widthPixels - x - margin.width,
                Utils.displayMetrics().heightPixels - y - margin.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    private void registerAggregationDataReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_AGGREGATION_DATA_INITED");
        BroadcastManager.getInstance().registerLocalReceiver(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Closes the progress dialog that the location subscriber opens after a location
                // change.
                dismissProgressDialog();
                if(CollectionUtils.isEmpty(HomeShowLogic.getInstance().getLocalAppBeans())){
                    localGameSearchView.setVisibility(View.INVISIBLE);
                    localTitleTv.setVisibility(View.INVISIBLE);
                }else{
                    localGameSearchView.setVisibility(View.VISIBLE);
                    // Returns the strip to its first page before loading the fresh list.
                    localGameSearchView.showFirstPage();
                    localGameSearchView.setData(HomeShowLogic.getInstance().getLocalAppBeans());
                    showLocalTitle();
                }
                if(searchResultView != null){
                    // Reruns the search for the current searchKey, so the result list matches the
                    // reloaded data, then calls updateDownload with a null id and true.
                    mSearchGameList = (List<AppBean>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, false, GameMode.MODE_CLASSIC, SIZE_MAX_SEARCH_RESULT);
                    searchResultView.setData(mSearchGameList);
                    searchResultView.updateDownload(null, true);
                }
                setLocationData();
            }
        }, intentFilter);
    }

    public void showLocalTitle(){
        // Uses the local app bean's game name when one exists, otherwise the fixed "本地游戏" label.
        localTitleTv.setText(HomeShowLogic.getInstance().getLocalAppBean() != null ? HomeShowLogic.getInstance().getLocalAppBean().gameName : "本地游戏");
        localTitleTv.setVisibility(View.VISIBLE);
    }

    private void registerLocationBroadcastReceiver() {
        locationModifySubscriber = new Subscriber() {
            @Override
            @Subscribe
            public void onChange(Object obj) {
                // The dialog is shown 100 ms later through a Handler created on the thread that
                // runs this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                    }
                },100);
            }
        };
        // Subscribers are registered by key; onDestroy removes this one with the same
        // "LOCATION_MODIFY" key.
        EventBusManager.register("LOCATION_MODIFY", locationModifySubscriber);
    }

    private BroadcastReceiver addH5GameReceiver;
    private void registerAddH5GameReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_ADD_H5_GAME");
        // addH5GameReceiver must already have been built by initdata when this runs.
        BroadcastManager.getInstance().registerLocalReceiver(this, addH5GameReceiver, intentFilter);
    }

    private ImageView bgView;



    private void registerGameOpenBroadcastReceiver() {
        openGameSubscriber = new Subscriber<String>() {
            @Override
            @Subscribe
            public void onChange(String packagename) {
                // Empty package names are ignored. Otherwise both views are refreshed for that
                // package with true.
                if (TextUtils.isEmpty(packagename)) {
                    return;
                }
                if (localGameSearchView != null) {
                    localGameSearchView.updateDownload(packagename, true);
                }
                if(searchResultView!=null){
                    searchResultView.updateDownload(packagename,true);
                }
            }
        };
        EventBusManager.register("_OPEN_GAME", openGameSubscriber);
    }

    private void uploadSearKeywords(List<HotKeyword> keywordList) {
        // Nothing is sent for a null or empty list. The request carries this activity's request
        // tag.
        if (CollectionUtils.isNotEmpty(keywordList)) {
            ApiManager.getHallApi().uploadSearchKeyword(keywordList, getRequestTag());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both event bus subscribers using the same keys they were registered with.
        EventBusManager.unregister("LOCATION_MODIFY", locationModifySubscriber);
        EventBusManager.unregister("_OPEN_GAME", openGameSubscriber);
    }
}
