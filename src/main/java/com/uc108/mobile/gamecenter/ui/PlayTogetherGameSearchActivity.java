/*
 * Implements a game search screen for open-room mode games, with a history list, a hot-keyword
 * list, live suggestions and a result list. Typing runs the TextWatcher into dealTextChanged,
 * which looks up matching keywords in SearchGameCacheManager. Submitting a keyword runs
 * searchGame, which stores it in the config-backed history and in HallDbManager under type "2",
 * then queries the same cache for games. Hot keywords are drawn from a disk cache first and
 * replaced from the network, and stored keywords are uploaded at most once a day. Clicks that fill
 * the box in code set mNeedCleanSearchResult to false first, so that text change does not also
 * show suggestions.
 */
package com.uc108.mobile.gamecenter.ui;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.ui.adapter.PlayTogetherAdapter;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.ConfirmButton;
import com.uc108.mobile.basecontent.widget.FlowLayout;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.SimpleSearchAdapter;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.SearchGameCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are created and filled in onCreate, and the init steps rely on fields set by the steps
 * before them, so the call order there matters.
 */
public class PlayTogetherGameSearchActivity extends BaseActivity
{

    private ImageButton mBackIB;                                 // 返回按钮
    private View mRootView;                                      // 根布局
    private EditText mSearchET;                                  // 输入框
    private ListView mSearchKeyLV;                               // 搜索词ListView
    private ListView mSearchGameResultLv;                        // 搜索结果ListView
    private ImageView mCleanIV;                                  // 清除文本按钮
    private List<String> mSearchKeyList = new ArrayList<String>();        // 搜索词列表
    private List<AppBean> mSearchGameList = new ArrayList<AppBean>();        // 搜索结果列表


    private SimpleSearchAdapter mSimpleSearchAdapter;            // 简单搜索适配器
    private PlayTogetherAdapter mSearchGameAdapter;         // 游戏适配器

    private RelativeLayout mGameSearchHistoryRL;                 // 搜索历史记录
    private RelativeLayout mGameHotKeywordsRL;                   // 搜索热词
    private LinearLayout mSearchKeyLL;                           // 搜索模糊列表LL
    private LinearLayout mSearchGameResultLL;                    // 搜索结果LL

    private RelativeLayout mNoDataRL;                            // 无数据页面
    private ConfirmButton mGoGameCenterBTN;                      // 逛逛游戏中心按钮

    private FlowLayout mHistoryFlowLayout;                       // 搜索历史记录列表
    private FlowLayout mHotKeywordFlowLayout;                    // 热词列表
    private String mSearchKeywordHistoryStr;                     // 历史记录
    private ImageView mCleanHistoryTV;                           // 清除历史记录

    private boolean mKeyBoardIsShowing = false;                  // 键盘弹起标志
    /**
     * Set to false just before a click fills the box in code. dealTextChanged then skips the
     * suggestion lookup once and sets the flag back to true.
     */
    private boolean mNeedCleanSearchResult = true;               // 是否需要清除搜索结果

    /**
     * Starts empty and is replaced by the cached list, then by the network result.
     * setKeywordFlowLayout draws whatever this list holds at the moment it runs.
     */
    private List<HotKeyword> mHotKeywordList = new ArrayList<>();
    /**
     * Disk cache key that both the reader in showHotKeywordCacheData and the writer in
     * getHotKeyWords use, so the two must stay equal.
     */
    private final static String HOT_WORDS_CACHE_KEY = "YiQiWanHotKeywordList";

    private CacheHelper<List<HotKeyword>> mHotKeywordCacheHelper;


    /**
     * Default source tag given to the result adapter through setFrom. It is also the prefix of the
     * hot-keyword click event name.
     */
    private final String fromStr = "playtogether_search";

    /**
     * Created in the constructor and so bound to the thread that builds the activity. It only
     * carries the delayed focus task, which onDestroy clears.
     */
    private Handler mHandler;

    /**
     * onTextChanged only toggles the clear icon. All list and visibility changes happen in
     * afterTextChanged, after the Editable holds its final text.
     */
    TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // The hint is blanked on every change, including the empty text set by the clear
            // button, and nothing here puts it back.
            mSearchET.setHint("");//一输入内容，就把提示控件置空
            String searchKey = s.toString().trim();
            if (TextUtils.isEmpty(searchKey))
            {
                mCleanIV.setVisibility(View.INVISIBLE);
            }
            else
            {
                mCleanIV.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            dealTextChanged(s);
        }
    };

    public PlayTogetherGameSearchActivity()
    {
        // Built here rather than in onCreate so that setFocus can post to it right away.
        this.mHandler = new Handler();
        mHotKeywordCacheHelper = new CacheHelper<>();

    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState)
    {
        // setIsTint runs before super.onCreate so BaseActivity reads it during its own setup. It
        // only runs in the non-white style.
        if (!CtGlobalDataCenter.isWhiteStyle)
        {
            setIsTint(false);
        }
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_play_together_game_search);
        // initView must run before initData and initListener, because both use the views it finds.
        // initListener also attaches the TextWatcher only after the flow layouts are filled.
        initToolBar();
        initView();
        initData();
        initFlowLayoutData();
        initListener();
        setFocus();
    }


    private void setFocus()
    {
        // The 500 ms delay lets the first layout finish before the box takes focus and the soft
        // keyboard opens.
        mHandler.postDelayed(new Runnable()
        {//之所以加延迟，是因为Activity刚创建完毕，可能还没加载完，就弹出软键盘，会有问题，所以加延迟，基本解决问题
            public void run()
            {
                mSearchET.requestFocus();
                AndroidInputBoard.showInputMethod(mSearchET);
            }
        }, 500);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mHandler != null)
        {
            // Drops the pending focus task if the activity closes within the delay, so it cannot
            // touch views of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);

        }

    }

    private void initView()
    {
        mBackIB = findViewById(R.id.ibtn_back);
        mBackIB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);

            }
        });

        mCleanIV = findViewById(R.id.clear_iv);
        mSearchET = findViewById(R.id.search_et);
        mSearchGameResultLL = findViewById(R.id.search_game_result_ll);
        mSearchGameResultLv = findViewById(R.id.search_game_result_lv);
        mSearchKeyLL = findViewById(R.id.search_key_ll);
        mSearchKeyLV = findViewById(R.id.search_key_lv);

        mNoDataRL = findViewById(R.id.no_data_rl);

        mHistoryFlowLayout = findViewById(R.id.history_flowlayout);
        mHotKeywordFlowLayout = findViewById(R.id.hot_keywords_flowlayout);
        mCleanHistoryTV = findViewById(R.id.clean_history_tv);
        mGameSearchHistoryRL = findViewById(R.id.game_search_history_rl);
        mGameHotKeywordsRL = findViewById(R.id.rl_game_hot_keywords);

        mGoGameCenterBTN = findViewById(R.id.go_gamecenter_btn);
        // bgIgv is declared further down but must be assigned here, because initData loads the
        // home background image into it.
        bgIgv = findViewById(R.id.igv_bg);


        View view = findViewById(com.cymevo.m.hallhomemodule.R.id.view_status_bar);
        int statusBarHeight = Utils.getStatusBarHeight();
        // In non-white style on API 19 and up, the placeholder view is resized to the status bar
        // height, so the content starts below the status bar.
        if (!CtGlobalDataCenter.isWhiteStyle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            view.setLayoutParams(params);
        }

    }

    private void initData()
    {
        // Both adapters are given the live field lists. Later code either replaces a list through
        // setSearchResult or setDatas, or clears it in place.
        mSimpleSearchAdapter = new SimpleSearchAdapter(mContext, mSearchKeyList);
        mSearchKeyLV.setAdapter(mSimpleSearchAdapter);

        mSearchGameAdapter = new PlayTogetherAdapter(mContext, mSearchGameList);
        mSearchGameResultLv.setAdapter(mSearchGameAdapter);

        HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
    }

    private CtSimpleDraweView bgIgv;

    private void initFlowLayoutData()
    {
        setHistoryFlowLayout();
        showHotKeywordCacheData();
    }

    private void showHotKeywordCacheData()
    {
        // Reads the cached hot keywords through a callback. A null or empty result keeps the
        // current list, but the flow layout is redrawn either way, which hides the section when
        // the list is empty.
        mHotKeywordCacheHelper.openObject(HOT_WORDS_CACHE_KEY, new CacheHelper.CacheListener<List<HotKeyword>>()
        {
            @Override
            public void onRead(List<HotKeyword> object)
            {
                if (CollectionUtils.isNotEmpty(object))
                {
                    mHotKeywordList = object;

                }
                setKeywordFlowLayout();
            }
        });
    }

    private void setHistoryFlowLayout()
    {
        //设置搜索历史的FlowLayout
        mHistoryFlowLayout.removeAllViews();
        // History is one stored string. It is split on the separator "!&!&", so "a!&!&b" gives two
        // chips, "a" and "b".
        mSearchKeywordHistoryStr = HallConfigManager.getInstance().getYiQiWanSearchKeywordHistory();

        if (TextUtils.isEmpty(mSearchKeywordHistoryStr))
        {
            mGameSearchHistoryRL.setVisibility(View.GONE);
        }
        else
        {
            mGameSearchHistoryRL.setVisibility(View.VISIBLE);
            final String[] searchHistorys = mSearchKeywordHistoryStr.split("!&!&");
            for (int i = 0; i < searchHistorys.length; i++)
            {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tv_search_history, mHistoryFlowLayout, false);
                // Words longer than six characters are cut to five plus an ellipsis. A
                // seven-character word "abcdefg" shows as "abcde...", while a six-character word
                // is shown whole. The click still searches the full word.
                if (searchHistorys[i].length() > 6)
                {
                    tv.setText(searchHistorys[i].substring(0, 5) + "...");
                }
                else
                {
                    tv.setText(searchHistorys[i]);
                }
                final int postion = i;
                tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The flag must be cleared before setText, because setText fires the
                        // TextWatcher at once and dealTextChanged would otherwise show suggestions
                        // over the results.
                        mNeedCleanSearchResult = false;
                        mSearchET.setText(searchHistorys[postion]);
                        searchGame(searchHistorys[postion]);
                    }
                });
                mHistoryFlowLayout.addView(tv);

            }
        }
    }

    private void setKeywordFlowLayout()
    {
        mHotKeywordFlowLayout.removeAllViews();
        if (CollectionUtils.isNotEmpty(mHotKeywordList))
        {
            mGameHotKeywordsRL.setVisibility(View.VISIBLE);
            // Titles are copied into a final array so each click listener can read its own word by
            // index.
            final String[] hotKeywords = new String[mHotKeywordList.size()];
            for (int i = 0; i < mHotKeywordList.size(); i++)
            {
                hotKeywords[i] = mHotKeywordList.get(i).getTitle();
            }
            // One color resource is picked per keyword, in the same order, so index i of colorList
            // colors chip i.
            List<Integer> colorList = getTextColorRandomList(hotKeywords.length);
            for (int i = 0; i < hotKeywords.length; i++)
            {
                TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tv_hot_keyword, mHotKeywordFlowLayout, false);
                tv.setText(hotKeywords[i]);
                tv.setTextColor(getResources().getColor(colorList.get(i)));
                final int postion = i;
                tv.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        mNeedCleanSearchResult = false;
                        mSearchET.setText(hotKeywords[postion]);
                        // For a click on the chip at index 3, the event sent is
                        // "playtogether_search&hot_postion3&click". The search gets
                        // "playtogether_search&hot_postion3" as its source tag.
                        String gameSearchTopicStr = fromStr + "&hot_postion" + postion;
                        String step = "&click";
                        String gameSearchClickEvent = gameSearchTopicStr + step;
                        EventUtil.onEvent(gameSearchClickEvent);
                        searchGame(hotKeywords[postion], false, gameSearchTopicStr);
                    }
                });
                mHotKeywordFlowLayout.addView(tv);

            }
        }
        else
        {
            mGameHotKeywordsRL.setVisibility(View.GONE);
        }
    }

    /**
     * 获取热词的文本颜色集合列表（全部随机）
     *
     * @param hotKeywordSize
     * @return
     */
    private List<Integer> getTextColorRandomList(int hotKeywordSize)
    {
        List<Integer> colorList = new ArrayList<>();
        // Integer division sets the split. For 10 keywords it gives 2 orange, 2 green and 6 black.
        // For 4 keywords, 4*2/10 is 0, so all four are black.
        int orangeSize = hotKeywordSize * 2 / 10;
        int greenSize = hotKeywordSize * 2 / 10;
        for (int i = 0; i < hotKeywordSize; i++)
        {
            if (i < orangeSize)
            {
                colorList.add(R.color.text_tag_orange);
            }
            else if (i < (orangeSize + greenSize))
            {
                colorList.add(R.color.green_complete);
            }
            else
            {
                colorList.add(R.color.searchgame_hot_black);
            }
        }
        // The ordered list is passed to CommonUtils.getRandomList, and the cast assumes it returns
        // Integer elements.
        return (List<Integer>) CommonUtils.getRandomList(colorList);
    }


    /**
     * 上传关键字
     *
     * @param keywordList
     */
    private void uploadSearchKeyword(List<HotKeyword> keywordList)
    {
        HallRequestManager.getInstance().uploadSearchKeyword(new HallRequestManager.UploadDataListener()
        {

            @Override
            public void onResult(int result)
            {
                // Local type "2" keywords are deleted and the upload time is stamped only when the
                // callback reports a result. On error both stay unchanged, so the next launch
                // after a day tries the upload again.
                HallDbManager.delAllKeyword("2");
                HallConfigManager.getInstance().setLastUploadYiQiWanKeywordsTime();
            }

            @Override
            public void onError(String error)
            {
                LogUtil.e(error);
            }
        }, keywordList, getRequestTag(), "2");
    }

    /**
     * 获取热词
     */
    private void getHotKeyWords()
    {
        HallRequestManager.getInstance().getHotKeyWords(new HallRequestManager.HotKeyWordsListener()
        {
            @Override
            public void onResult(List<HotKeyword> result)
            {
                // The chips are redrawn only when nothing was shown yet, such as on an empty or
                // missing cache. Otherwise the fresh list is just kept and saved, and appears on a
                // later launch through the cache.
                if (CollectionUtils.isEmpty(mHotKeywordList))
                {
                    mHotKeywordList = result;
                    setKeywordFlowLayout();
                }
                else
                {
                    mHotKeywordList = result;

                }
                // The network result is written to the cache on every success, whether or not the
                // chips were redrawn.
                mHotKeywordCacheHelper.saveObject(HOT_WORDS_CACHE_KEY, mHotKeywordList);

            }

            @Override
            public void onError(String error)
            {
                LogUtil.e(error);

            }
        }, getRequestTag(), "2");
    }


    /**
     * Uploads stored type "2" keywords when more than 86,400,000 ms (one day) have passed since
     * the last successful upload, and skips the upload if the database has none. It then starts
     * the hot keyword request and wires every input handler.
     */
    private void initListener()
    {
        // 初始化上传关键字,上传成功清除数据库数据，同时置空文件记录
        if (System.currentTimeMillis() - HallConfigManager.getInstance().getLastUploadYiQiWanKeywordsTime() > 1 * 24 * 60 * 60 * 1000)
        {
            List<HotKeyword> keywordList = HallDbManager.getKeyWordsList("2");
            if (CollectionUtils.isNotEmpty(keywordList))
            {
                uploadSearchKeyword(keywordList);
            }
        }

        //获得热词
        getHotKeyWords();


        mSearchKeyLV.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Choosing a suggestion fills the box without rerunning suggestions, then searches
                // the chosen keyword.
                mNeedCleanSearchResult = false;
                String searchKey = (String) parent.getItemAtPosition(position);
                mSearchET.setText(searchKey);
                searchGame(searchKey);
            }
        });
        mCleanIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // setText("") below also fires dealTextChanged with empty text. That hides the
                // suggestion and result lists and rebuilds the history again.
                setHistoryFlowLayout();
                mSearchET.setText("");//清除文本内容
                //清除本地搜索结果
                mSearchGameResultLL.setVisibility(View.GONE);
                mNoDataRL.setVisibility(View.GONE);
                mSearchGameList.clear();
                mSearchGameAdapter.setDatas(mSearchGameList);
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The search button ignores blank input, so whitespace only triggers nothing. The
                // text is trimmed before searching.
                String searchKey = mSearchET.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey))
                {
                    mCleanIV.setVisibility(View.VISIBLE);
                    searchGame(searchKey);
                }

            }
        });

        mSearchET.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                //按下回车
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    // The key code alone is checked, so any Enter key event for the box reaches
                    // this branch. Returning false lets the EditText still handle the key itself.
                    String searchKey = mSearchET.getText().toString().trim();
                    mCleanIV.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(searchKey))
                    {
                        searchGame(searchKey);
                    }
                }
                return false;
            }
        });

        mGoGameCenterBTN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        // The watcher is added after the flow layouts are filled, so the setup steps before this
        // line do not trigger it.
        mSearchET.addTextChangedListener(textWatcher);
        mCleanHistoryTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the stored history, and the rebuild then hides the history section
                // because the string is now empty.
                HallConfigManager.getInstance().cleanYiQiWanSearchKeywordHistory();
                setHistoryFlowLayout();
            }
        });
    }

    /**
     * Runs after every text change, and always hides the no-data page first. For empty text it
     * hides both lists and shows history. For non-empty text it clears old results and shows
     * keyword suggestions from the local cache, or falls back to history when none match.
     */
    private void dealTextChanged(Editable s)
    {
        //清除无数据页面
        mNoDataRL.setVisibility(View.GONE);

        if (mNeedCleanSearchResult)
        {
            String searchKey = s.toString().trim();
            if (TextUtils.isEmpty(searchKey))
            {
                // 如果关键字为空，则隐藏列表并刷新搜索历史
                mSearchKeyLL.setVisibility(View.GONE);
                mSearchGameResultLL.setVisibility(View.GONE);
                setHistoryFlowLayout();
            }
            else
            {
                // 如果关键字不为空，则搜索相似关键字(本地缓存)
                mSearchGameResultLL.setVisibility(View.GONE);
                mSearchGameList.clear();
                mSearchGameAdapter.setDatas(mSearchGameList);

                // A true second argument asks the cache for keyword strings. searchGame passes
                // false for game beans, and the casts depend on that.
                mSearchKeyList = (List<String>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, true, GameMode.MODE_OPEN_ROOM);

                if (CollectionUtils.isNotEmpty(mSearchKeyList))
                {
                    mSearchKeyLL.setVisibility(View.VISIBLE);
                    mSimpleSearchAdapter.setSearchResult(mSearchKeyList, searchKey);
                    //隐藏搜索历史
                    mGameSearchHistoryRL.setVisibility(View.GONE);
                }
                else
                {
                    mSearchKeyLL.setVisibility(View.GONE);
                    setHistoryFlowLayout();
                }
            }
        }
        // Reset on every call, so the skip applies only to the one change made right after a
        // click.
        mNeedCleanSearchResult = true;
    }


    private void initToolBar()
    {
        mRootView = findViewById(R.id.root_view);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {

                // The gap between the window root height and this layout's height grows when the
                // soft keyboard shrinks the layout.
                int heightDiff = mRootView.getRootView().getHeight() - mRootView.getHeight();
                // A gap above 100 pixels is taken as an open keyboard, which leaves room for small
                // decorations such as the status bar.
                if (heightDiff > 100)
                { // 大小超过100时，一般为显示虚拟键盘事件
                    mKeyBoardIsShowing = true;
                }
                else
                {
                    mKeyBoardIsShowing = false;
                }
            }
        });
    }

    /**
     * 根据搜索条件搜索应用
     *
     * @param searchKey
     */
    private void searchGame(String searchKey)
    {
        // Direct searches from typing, history or suggestions use the default source tag.
        searchGame(searchKey, true, fromStr);
    }

    /**
     * 根据搜索条件搜索应用
     *
     * @param searchKey
     */
    private void searchGame(String searchKey, boolean isDirectSearch, String fromStr)
    {
        // The suggestion list is hidden even for an empty keyword, which then does nothing else.
        mSearchKeyLL.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(searchKey))
        {
            //文件记录关键字
            HallConfigManager.getInstance().addYiQiWanSearchKeywordHistory(searchKey);
            //刷新历史记录
            setHistoryFlowLayout();
            //隐藏历史记录
            mGameSearchHistoryRL.setVisibility(View.GONE);

            //记录关键字，用于上传
            HallDbManager.replaceKeyWord(searchKey, "2");

            // Reads games for the keyword from the local cache only, with no network call. The
            // field is replaced by the returned list.
            mSearchGameList = (List<AppBean>) SearchGameCacheManager.getInstance().getSearchGameList(searchKey, false, GameMode.MODE_OPEN_ROOM);
            // With matches, the results are shown and the keyboard is dismissed. With none, only
            // the no-data page is shown, and the keyword has still been saved to history and the
            // database.
            if (CollectionUtils.isNotEmpty(mSearchGameList))
            {
                mSearchGameResultLL.setVisibility(View.VISIBLE);
                mNoDataRL.setVisibility(View.GONE);
                mSearchGameAdapter.setDatas(mSearchGameList);
                // The source tag is set on the adapter after its data, so the rows tell the
                // default search apart from a hot-keyword click.
                mSearchGameAdapter.setFrom(fromStr);
                AndroidInputBoard.dismissInputMethod(mSearchET);
            }
            else
            {
                mSearchGameResultLL.setVisibility(View.GONE);
                mNoDataRL.setVisibility(View.VISIBLE);
            }
        }
    }

}
