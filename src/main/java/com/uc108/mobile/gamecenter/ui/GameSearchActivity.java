/*
 * Implements the game search screen: the user types or picks a keyword, and games matching it are
 * looked up in the local search cache and shown in a two-part result list. While the field is
 * being edited, a TextWatcher switches between a suggestion list, the history and hot-keyword
 * chips, and cleared results. The flag mNeedCleanSearchResult lets code put a keyword into the
 * field without that reset. Each search records the keyword both in the history string and in a
 * database table, which is uploaded at most once a day. Download broadcasts and a
 * GAME_CENTER_UPDATE event refresh rows of the shared result adapter.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.eventbus.EventBusManager;
import com.uc108.mobile.basecontent.eventbus.Subscriber;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.ConfirmButton;
import com.uc108.mobile.basecontent.widget.FlowLayout;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.SearchGameAdapter;
import com.uc108.mobile.gamecenter.ui.adapter.SimpleSearchAdapter;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.SearchGameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * @desc: 游戏的搜索页面
 */

public class GameSearchActivity extends BaseActivity {

    /**
     * Cache key under which hot keywords fetched from the server are saved;
     * showHotKeywordCacheData reads the same key.
     */
    private static final String HOT_WORDS_CACHE_KEY = "mHotKeywordList";

    private ImageButton mBackIB;
    private ImageView mCleanIV, mCleanHistoryIgv;
    private EditText mSearchET;
    private LinearLayout mSearchGameResultLL, mSearchKeyLL;
    private RelativeLayout mNoDataRL, mGameSearchHistoryRL, mGameHotSearchRL;
    private ListView mSearchKeyLV;
    private CustomRecyclerView mSearchGameResultLV;

    private View mRootView;
    private ConfirmButton mGoGameCenterBTN;
    private CtSimpleDraweView bgIgv;
    private String fromStr;

    private List<String> mSearchKeyList = new ArrayList<>();
    private List<AppBean> mSearchGameList = new ArrayList<>();
    private List<AppBean> mSearchPlaytogetherGameList = new ArrayList<>();
    private SearchGameAdapter mSearchGameAdapter;
    private SimpleSearchAdapter mSimpleSearchAdapter;
    private String mSearchKeywordHistoryStr;
    private FlowLayout mHistoryFlowLayout, mHotKeywordFlowLayout;

    /**
     * Updated by the global layout listener set up in initToolBar; true while the root view is
     * more than 100 px shorter than the window.
     */
    private boolean mKeyBoardIsShowing = false;
    // 标识是否要清空搜索结果列表的数据
    private boolean mNeedCleanSearchResult = true;
    /**
     * Routes every download and install callback to a single-row refresh of mSearchGameAdapter.
     */
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadBroadcastReceiver;
    /**
     * The first hot keyword, also shown as the field's hint; an Enter press on an empty field
     * searches it. renderEditView clears it on any text change.
     */
    private String mDefaultSearchKeyword;
    /**
     * Registered on the GAME_CENTER_UPDATE channel in registerBroadcastReceiver and unregistered
     * in onDestroy, so both must use this same instance.
     */
    private Subscriber gameCenterUpdateSubscriber;
    private List<HotKeyword> mHotKeywordList = new ArrayList<>();
    private CacheHelper<List<HotKeyword>> mHotKeywordCacheHelper = new CacheHelper<>();
    private String lastInputString = "";
    /**
     * Fallback chips used when neither the cache nor the server has supplied a non-empty hot
     * keyword list.
     */
    private static final String[] DEFAULT_HOT_KEYWORDS = {"斗地主", "斗牛", "十三水", "赢三张", "德州扑克", "中国象棋", "打大A", "保皇", "够级", "逮狗腿", "双扣", "掼蛋"};
    /**
     * Runs the delayed focus request; its pending callbacks are dropped in onDestroy.
     */
    private Handler mHandler = new Handler();


    /**
     * The order of the init calls matters: initData creates both adapters before initListener
     * registers receivers and listeners that call them. initFlowLayoutData sets the default hint
     * keyword before Enter can use it. setFocus runs last, once the field exists.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {

        // The styling flags are chosen from the global white-style setting before super.onCreate.
        if(!CtGlobalDataCenter.isWhiteStyle){
            setIsTint(false);
        }else{
            setIsWhiteToolbar(true);
        }
        super.onCreate(onSavedInstanceState);
        overridePendingTransition(R.anim.scale_in_big, R.anim.activity_stay);
        setContentView(R.layout.activity_game_search);
        // The optional "from" extra identifies the entry point; it is passed to the adapter and
        // used as the prefix of hot-keyword click events. If it is absent it stays null.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            fromStr = bundle.getString("from");
        }
        initToolBar();
        initView();
        initData();
        initFlowLayoutData();
        initListener();
        setFocus();
    }

    private void setFocus(){
        // Focus and the soft keyboard are requested 500 ms after creation rather than at once.
        // Because the runnable is posted on mHandler, onDestroy can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchET.requestFocus();
                AndroidInputBoard.showInputMethod(mSearchET);
            }
        },500);
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed first, so a delayed focus request cannot run against a
        // destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Pairs with the register call in registerBroadcastReceiver.
        EventBusManager.unregister("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void initView() {
        mBackIB = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit animation must be set after finish() for it to apply to closing this
                // screen.
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        mCleanIV = (ImageView) findViewById(R.id.clear_iv);
        mSearchET = (EditText) findViewById(R.id.search_et);
        mSearchGameResultLL = (LinearLayout) findViewById(R.id.search_game_result_ll);
        mSearchGameResultLV = (CustomRecyclerView) findViewById(R.id.search_game_result_lv);
        // A change duration of zero makes updateItem calls from download progress redraw rows
        // without a change animation.
        mSearchGameResultLV.getItemAnimator().setChangeDuration(0);
        mSearchKeyLL = (LinearLayout) findViewById(R.id.search_key_ll);
        mSearchKeyLV = (ListView) findViewById(R.id.search_key_lv);
        mNoDataRL = (RelativeLayout) findViewById(R.id.no_data_rl);
        mGoGameCenterBTN = (ConfirmButton) findViewById(R.id.go_gamecenter_btn);
        mHistoryFlowLayout = (FlowLayout) findViewById(R.id.history_flowlayout);
        mHotKeywordFlowLayout = (FlowLayout) findViewById(R.id.hot_keywords_flowlayout);
        mCleanHistoryIgv = (ImageView) findViewById(R.id.clean_history_tv);
        mGameSearchHistoryRL = (RelativeLayout) findViewById(R.id.game_search_history_rl);
        mGameHotSearchRL = (RelativeLayout) findViewById(R.id.rl_game_hot_keywords);
        bgIgv = (CtSimpleDraweView) findViewById(R.id.igv_bg);

        View statusBar = findViewById(R.id.view_status_bar);
        int statusBarHeight = Utils.getStatusBarHeight();
        // Only on KitKat and later in the non-white style, the placeholder view is given the
        // status bar's height so the content below it starts under the status bar.
        if(!CtGlobalDataCenter.isWhiteStyle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,statusBarHeight);
            statusBar.setLayoutParams(params);
        }
    }

    private void initData() {
        // The suggestion adapter starts on the empty mSearchKeyList; later results reach it
        // through setSearchResult.
        mSimpleSearchAdapter = new SimpleSearchAdapter(mContext, mSearchKeyList);
        mSearchKeyLV.setAdapter(mSimpleSearchAdapter);

        mSearchGameAdapter = new SearchGameAdapter(mContext, mSearchGameResultLV);
        mSearchGameResultLV.setAdapter(mSearchGameAdapter);

        HallImageLoader.getInstance().loadImage(bgIgv,ApiManager.getHallHomeApi().getHomePageBg(),true,null);
    }

    private void initFlowLayoutData() {
        setHistoryFlowLayout();
        showHotKeywordCacheData();
    }

    private void showHotKeywordCacheData() {
        // The chips are built from whatever the cache holds; an empty or missing entry leaves
        // mHotKeywordList unchanged, so the defaults or an already fetched list are shown.
        mHotKeywordCacheHelper.openObject(HOT_WORDS_CACHE_KEY, new CacheHelper.CacheListener<List<HotKeyword>>() {
            @Override
            public void onRead(List<HotKeyword> object) {
                if(CollectionUtils.isNotEmpty(object)){
                    mHotKeywordList = object;
                }
                setKeywordFlowLayout();
            }
        });
    }

    /**
     * Rebuilds the history chips from scratch on each call, so it can be called again after every
     * search or clear. The history section is hidden when the stored string is empty.
     */
    private void setHistoryFlowLayout() {
        mHistoryFlowLayout.removeAllViews();
        mSearchKeywordHistoryStr = ApiManager.getHallApi().getSearchKeywordHistory();
        if(TextUtils.isEmpty(mSearchKeywordHistoryStr)){
            mGameSearchHistoryRL.setVisibility(View.GONE);
        }else{
            mGameSearchHistoryRL.setVisibility(View.VISIBLE);
            // Stored history is one string joined with the "!&!&" separator.
            final String[] searchHistorys = mSearchKeywordHistoryStr.split("!&!&");
            for (int i = 0; i < searchHistorys.length; i++) {
                TextView historyView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tv_search_history, mHistoryFlowLayout,false);
                // Labels longer than 6 characters are cut to 5 plus "...". For example "abcdefg"
                // (7) shows "abcde...", while a 6-character entry is shown whole.
                if(searchHistorys[i].length()>6){
                    historyView.setText(searchHistorys[i].substring(0,5)+"...");
                }else{
                    historyView.setText(searchHistorys[i]);
                }


                final int postion = i;
                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared before setText, so the TextWatcher skips
                        // cleanSearchResult for this one change. The full, untruncated entry is
                        // both placed in the field and searched.
                        mNeedCleanSearchResult = false;
                        mSearchET.setText(searchHistorys[postion]);
                        searchGame(searchHistorys[postion]);
                    }
                });
                mHistoryFlowLayout.addView(historyView);
            }
        }
    }

    /**
     * Shows server titles when there are any, otherwise DEFAULT_HOT_KEYWORDS. Both arrays are
     * non-empty here, so index 0 always exists for the hint.
     */
    private void setKeywordFlowLayout() {
        mHotKeywordFlowLayout.removeAllViews();
        String[] hotKeywords;
        if (CollectionUtils.isNotEmpty(mHotKeywordList)) {
            hotKeywords = new String[mHotKeywordList.size()];
            for (int i = 0; i < mHotKeywordList.size(); i++) {
                hotKeywords[i] = mHotKeywordList.get(i).getTitle();
            }
        } else {
            hotKeywords = DEFAULT_HOT_KEYWORDS;
        }
        mDefaultSearchKeyword = hotKeywords[0];
        mSearchET.setHint(mDefaultSearchKeyword);
        for (int i = 0; i < hotKeywords.length; i++) {
            TextView keywordView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tv_hot_keyword, mHotKeywordFlowLayout, false);
            keywordView.setText(hotKeywords[i]);
            final int postion = i;
            final String[] keywords = hotKeywords;
            keywordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNeedCleanSearchResult = false;
                    mSearchET.setText(keywords[postion]);
                    // The event name joins the entry point, the chip index and the step. For
                    // example, fromStr "home" and index 2 give "home&hot_postion2&click". A null
                    // fromStr is joined as the text "null".
                    String gameSearchTopicStr = fromStr + "&hot_postion" + postion;
                    String step = "&click";
                    String gameSearchClickEvent = gameSearchTopicStr + step;

                    EventUtil.onEvent(gameSearchClickEvent);
                    // A hot-keyword search is marked as not direct, and the topic string without
                    // the click step is handed to the adapter.
                    searchGame(keywords[postion], false, gameSearchTopicStr);

                }
            });
            mHotKeywordFlowLayout.addView(keywordView);
        }
    }

    private void initListener() {

        // Locally logged keywords (type "1") are uploaded only when more than 86400000 ms (24
        // hours) have passed since the last successful upload.
        if (System.currentTimeMillis() - HallConfigManager.getInstance().getLastUploadKeywordsTime() > 86400000L) {
            List<HotKeyword> keywordList = HallDbManager.getKeyWordsList("1");
            uploadSearKeywords(keywordList);
        }

        // Refreshes the hot keyword cache for later visits; the chips now on screen come from the
        // cache read in showHotKeywordCacheData.
        getHotKeywords();

        registerBroadcastReceiver();

        mSearchKeyLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As with history chips, the TextWatcher reset is skipped for the text set from
                // the chosen suggestion.
                mNeedCleanSearchResult = false;
                String searchKey = (String) parent.getItemAtPosition(position);
                mSearchET.setText(searchKey);
                searchGame(searchKey);
            }
        });

        // Returns to the start state: history and hot sections shown, field emptied, results and
        // the no-data view hidden. The result adapter is given the emptied classic list.
        mCleanIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHistoryFlowLayout();
                mGameHotSearchRL.setVisibility(View.VISIBLE);
                // This setText runs with the flag still true, so cleanSearchResult also takes its
                // empty-key branch.
                mSearchET.setText("");
                mSearchGameResultLL.setVisibility(View.GONE);
                mNoDataRL.setVisibility(View.GONE);
                mSearchGameList.clear();
                mSearchGameAdapter.setAppBeans(mSearchGameList, mSearchPlaytogetherGameList);
            }
        });

        TextView searchTV = (TextView) findViewById(R.id.tv_search);
        searchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchKey = mSearchET.getText().toString().trim();
                // Blank or whitespace-only input is ignored by the search button.
                if(!TextUtils.isEmpty(searchKey)){
                    mCleanIV.setVisibility(View.VISIBLE);
                    searchGame(searchKey);
                }
            }
        });


        mSearchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // On Enter the trimmed text is searched; if it is empty, the hint keyword is
                // searched instead. Once the user has typed anything that keyword is empty, and
                // nothing is searched.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String searchKey = mSearchET.getText().toString().trim();
                    mCleanIV.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(searchKey)){
                        searchGame(searchKey);
                    }else{
                        if(!TextUtils.isEmpty(mDefaultSearchKeyword)){
                            searchGame(mDefaultSearchKeyword);
                        }
                    }
                }


                // Returning false leaves the key event unconsumed, so the EditText still gets
                // default handling.
                return false;
            }
        });

        mSearchET.addTextChangedListener(textWatcher);
        mGoGameCenterBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showHallHomeActivity(GameSearchActivity.this);
                finish();
            }
        });
        mCleanHistoryIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager.getHallApi().cleanSearchKeywordHistory();
                setHistoryFlowLayout();
            }
        });
    }

    /**
     * Each text change updates the hint and the clear button, then usually resets the panels to
     * match the new text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            renderEditView(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit hides the no-data message left from an earlier search.
            mNoDataRL.setVisibility(View.GONE);
            if (mNeedCleanSearchResult) {
                cleanSearchResult(s);
            }
            // Resetting to true here means a caller's false covers only the single setText that
            // follows it.
            mNeedCleanSearchResult = true;
        }
    };

    /**
     * With an empty key, the start view with history and hot chips comes back. Otherwise old
     * results are cleared and cached suggestions for the key are looked up. If there are
     * suggestions they replace the chip sections; if not, the chips stay.
     */
    private void cleanSearchResult(Editable s) {
        String searchKey = s.toString().trim();

        if (TextUtils.isEmpty(searchKey)) {
            // 如果搜索关键词为空，隐藏搜索关键词列表、隐藏搜索结果列表、显示推荐列表
            mSearchKeyLL.setVisibility(View.GONE);
            mSearchGameResultLL.setVisibility(View.GONE);
            setHistoryFlowLayout();
            mGameHotSearchRL.setVisibility(View.VISIBLE);
        } else {
            mSearchGameResultLL.setVisibility(View.GONE);
            mSearchGameList.clear();
            mSearchGameAdapter.setAppBeans(mSearchGameList, mSearchPlaytogetherGameList);

            // The field is reassigned to the cache's list, and the adapter receives it through
            // setSearchResult below rather than through the reference it was built with.
            mSearchKeyList = (List<String>) SearchGameCacheManager.getInstance().getSearchGameListBoth(searchKey, true);
            if (CollectionUtils.isNotEmpty(mSearchKeyList)) {
                mSearchKeyLL.setVisibility(View.VISIBLE);
                mSimpleSearchAdapter.setSearchResult(mSearchKeyList, searchKey);
                mGameSearchHistoryRL.setVisibility(View.GONE);
                mGameHotSearchRL.setVisibility(View.GONE);
            } else {
                mSearchKeyLL.setVisibility(View.GONE);
                setHistoryFlowLayout();
                mGameHotSearchRL.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null or empty list sends no request.
     */
    private void uploadSearKeywords(List<HotKeyword> keywordList) {
        if (CollectionUtils.isNotEmpty(keywordList)) {
            HallRequestManager.getInstance().uploadSearchKeyword(new HallRequestManager.UploadDataListener() {
                @Override
                public void onResult(int result) {
                    // Only on success are the uploaded rows deleted and the time stamp renewed. A
                    // failure is only logged, so the next visit retries.
                    HallDbManager.delAllKeyword("1");
                    HallConfigManager.getInstance().setLastUploadKeywordsTime();
                }

                @Override
                public void onError(String error) {
                    LogUtil.e(error);
                }
            }, keywordList, getRequestTag());
        }
    }

    private void getHotKeywords() {
        HallRequestManager.getInstance().getHotKeyWords(new HallRequestManager.HotKeyWordsListener() {
            @Override
            public void onResult(List<HotKeyword> result) {
                // The server list replaces the field and is cached under HOT_WORDS_CACHE_KEY; the
                // chips are not rebuilt here.
                mHotKeywordList = result;
                mHotKeywordCacheHelper.saveObject(HOT_WORDS_CACHE_KEY, mHotKeywordList);
            }

            @Override
            public void onError(String error) {
                LogUtil.e(error);
            }
        }, getRequestTag());
    }

    /**
     * Any text change drops the default keyword and hint. The clear button is made INVISIBLE
     * rather than GONE when the text is blank, so the layout keeps its space.
     */
    private void renderEditView(CharSequence s) {
        mDefaultSearchKeyword = "";
        mSearchET.setHint(mDefaultSearchKeyword);
        String searchKey = s.toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            mCleanIV.setVisibility(View.INVISIBLE);
        } else {
            mCleanIV.setVisibility(View.VISIBLE);
        }
    }

    private void initToolBar() {
        mRootView = findViewById(R.id.root_view);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A difference above 100 px is taken as the keyboard being open. For example, a
                // window of 1920 with a root view of 1100 gives 820, so mKeyBoardIsShowing becomes
                // true.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                if (heightDiff > 100) {
                    mKeyBoardIsShowing = true;
                } else {
                    mKeyBoardIsShowing = false;
                }
            }
        });
    }

    private void registerBroadcastReceiver() {
        mDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask downloadTask) {
                // Download events refresh the row by task id; the install, uninstall and
                // ignore-update events below use the package name instead.
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadRetry(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                mSearchGameAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onApkInstall(String packageName) {
                mSearchGameAdapter.updateItem(packageName);
            }

            @Override
            public void onIngoreUpdate(AppBean updateGame) {
                mSearchGameAdapter.updateItem(updateGame.gamePackageName);
            }

            @Override
            public void onApkUnInstall(String packageName) {
                mSearchGameAdapter.updateItem(packageName);
            }
        });

        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadBroadcastReceiver);

        gameCenterUpdateSubscriber = new Subscriber<Boolean>() {
            @Override
            @Subscribe
            public void onChange(Boolean dataChanged) {

                // Only a true value triggers a full redraw of the result list; false is ignored.
                if (dataChanged) {
                    if(null != mSearchGameAdapter){
                        mSearchGameAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        EventBusManager.register("GAME_CENTER_UPDATE", gameCenterUpdateSubscriber);

    }

    /**
     * A search started by typing, the button, Enter, history or a suggestion counts as direct and
     * carries the activity's own entry point.
     */
    private void searchGame(final String searchKey) {
        searchGame(searchKey, true,fromStr);
    }

    /**
     * The fromStr parameter shadows the field, so hot-keyword searches can pass their topic
     * string. An empty key only hides the suggestion list.
     */
    private void searchGame(final String searchKey, boolean isDirectSearch,String fromStr) {

        mSearchKeyLL.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(searchKey)){
            HallConfigManager.getInstance().addSearchKeywordHistory(searchKey);
            // setHistoryFlowLayout may make the history section visible again, so the hide that
            // follows must come after it.
            setHistoryFlowLayout();
            mGameSearchHistoryRL.setVisibility(View.GONE);
            mGameHotSearchRL.setVisibility(View.GONE);
            // Also logged in the database as type "1", the table the daily upload in initListener
            // reads.
            HallDbManager.replaceKeyWord(searchKey, "1");
            // Both game modes are looked up in the local cache. If either list has entries,
            // results are shown and the keyboard is closed; if both are empty, only the no-data
            // view appears.
            mSearchPlaytogetherGameList = (List<AppBean>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, false, GameMode.MODE_OPEN_ROOM);
            mSearchGameList = (List<AppBean>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, false, GameMode.MODE_CLASSIC);
            if (CollectionUtils.isNotEmpty(mSearchGameList) || CollectionUtils.isNotEmpty(mSearchPlaytogetherGameList)) {
                mSearchGameResultLL.setVisibility(View.VISIBLE);
                mNoDataRL.setVisibility(View.GONE);
                mSearchGameAdapter.setAppBeans(mSearchGameList, mSearchPlaytogetherGameList);
                mSearchGameAdapter.setIsDirectSearch(isDirectSearch,fromStr);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && mKeyBoardIsShowing) {
                    AndroidInputBoard.dismissInputMethod(mSearchET);
                } else {
                    AndroidInputBoard.dismissInputMethod(mSearchET);
                }
            } else {
                mSearchGameResultLL.setVisibility(View.GONE);
                mNoDataRL.setVisibility(View.VISIBLE);
            }
        }

    }




}
