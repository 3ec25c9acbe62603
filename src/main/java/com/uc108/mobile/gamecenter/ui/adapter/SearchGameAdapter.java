/*
 * Shows game search results in a sectioned RecyclerView with up to two sections: classic games and
 * play-together games. setAppBeans drives everything in order. It works out which rows each
 * section shows, builds fresh sections with their delegates, headers and footers, then registers
 * the sections that have data and refreshes. When both kinds have results, each section shows at
 * most three rows, and a footer under a cut section opens a results screen with the full list.
 * Play-together rows size their banner to the screen and create a room when tapped; classic rows
 * are drawn by ClassicGameDelegate.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.SearchGameResultActivity;
import com.uc108.mobile.gamelibrary.ui.ClassicGameDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchGameAdapter extends MultiSectionAdapter implements AdapterView.OnItemClickListener {

    /**
     * The row cap per section, applied only when both sections have results.
     */
    public static final int MAX_DATA_NUM = 3;
    Section<AppBean> jiandianSection;
    Section<AppBean> yiqiwanSection;
    View jingdianHeader;
    View jingdianFoot;
    View yiqiwanHeader;
    View yiqiwanFoot;
    private Activity mContext;
    private RecyclerView mListView;
    private List<AppBean> mAppBeans = new ArrayList<>();       //经典游戏全部数据
    private List<AppBean> mAppBeansView = new ArrayList<>();    //经典游戏展示数据
    private List<AppBean> mPlayAppBeans = new ArrayList<>();        //一起玩游戏全部数据
    private List<AppBean> mPlayAppBeansView = new ArrayList<>();    //一起玩游戏展示数据
    private boolean isDirectSearch = true;
    /**
     * A source tag passed to the classic delegate, to the results screen and into room creation.
     */
    private String fromStr = "";
    /**
     * True only when the classic section is the sole section; left unchanged when both lists are
     * empty.
     */
    boolean isOnlyJdian = false;

    public SearchGameAdapter(Activity context, RecyclerView listView) {
        mContext = context;
        mListView = listView;
    }

    /**
     * 设置数据,并开始一个新的section
     *
     * @param appBeanList
     */
    public void setAppBeans(List<AppBean> appBeanList, List<AppBean> playAppBeanList) {
        // The order matters: the display lists must exist before the sections wrap them, and the
        // sections must be new before dealData adds headers, so repeated calls never stack headers
        // onto old sections.
        mAppBeans = appBeanList;
        mPlayAppBeans = playAppBeanList;
        initListData();
        initDelegate();
        dealData();
        notifyDataSetChanged();
    }

    /**
     * 处理展示数据
     */
    private void initListData() {
        // A list is cut to its first three rows only when it has more than three and the other
        // list is non-empty. For example, 5 classic and 2 play-together games show 3 and 2 rows,
        // while 5 classic and none show all 5.
        if (mAppBeans != null && mAppBeans.size() > MAX_DATA_NUM && mPlayAppBeans != null && !mPlayAppBeans.isEmpty()) {
            // subList gives a view backed by mAppBeans, not a copy.
            mAppBeansView = mAppBeans.subList(0, MAX_DATA_NUM);
        } else {
            mAppBeansView = mAppBeans;
        }

        if (mPlayAppBeans != null && mPlayAppBeans.size() > MAX_DATA_NUM && mAppBeans != null && !mAppBeans.isEmpty()) {
            mPlayAppBeansView = mPlayAppBeans.subList(0, MAX_DATA_NUM);
        } else {
            mPlayAppBeansView = mPlayAppBeans;
        }
    }

    //初始化Delegate
    private void initDelegate() {
        jiandianSection = new Section<>(mAppBeansView);
        // fromStr is read here, so setIsDirectSearch must run before setAppBeans for classic rows
        // to get the tag.
        jiandianSection.getItemViewDelegateManager().addDelegate(new ClassicGameDelegate(mContext, fromStr));
        yiqiwanSection = new Section<>(mPlayAppBeansView);
        yiqiwanSection.getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
            @Override
            public boolean isViewTypeMatch(Object item, int position) {
                // This is the section's only delegate, so it takes every play-together item.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                // Inflated without a parent, so the root's layout attributes from XML are not
                // applied.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_game_two, null);
                YiQiWanViewHolder holder = new YiQiWanViewHolder(view);
                view.setTag(holder);
                return holder;
            }
        });
        // Headers and footers use the RecyclerView only for layout parameters and are not attached
        // to it.
        jingdianHeader = LayoutInflater.from(mContext).inflate(R.layout.header_searchgame,
         mListView, false);
        jingdianFoot = LayoutInflater.from(mContext).inflate(R.layout.foot_searchgame, mListView,
         false);
        yiqiwanHeader = LayoutInflater.from(mContext).inflate(R.layout.header_searchgame_two, mListView,
         false);
        yiqiwanFoot = LayoutInflater.from(mContext).inflate(R.layout.foot_searchgame_two,
         mListView, false);

        initListener();
    }

    private void initListener() {
        //经典游戏查看更多
        jingdianFoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                 SearchGameResultActivity.class);
                // The full list is sent, not the cut view; the cast requires the runtime list to
                // be Serializable.
                intent.putExtra("appbeans", (Serializable) mAppBeans);
                //标示经典游戏
                intent.putExtra("gametype", true);
                intent.putExtra("fromStr", fromStr);
                mContext.startActivity(intent);
            }
        });

        //一起玩游戏查看更多
        yiqiwanFoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                 SearchGameResultActivity.class);
                intent.putExtra("appbeans", (Serializable) mPlayAppBeans);
                //标示一起玩游戏
                intent.putExtra("gametype", false);
                intent.putExtra("fromStr", fromStr);
                mContext.startActivity(intent);
            }
        });
    }

    //数据处理
    private void dealData() {
        // Old sections are dropped first, so each call starts from an empty section list.
        getSectionManager().clearSectionList();
        // There are four cases: only play-together results, only classic, none (no section at
        // all), or both. Headers are added in every case but none, and footers only in the both
        // case, when a list exceeds three.
        if (CollectionUtils.isEmpty(mAppBeans) && !CollectionUtils.isEmpty(mPlayAppBeans)) {
            yiqiwanSection.addHeaderViewHolder(new MyViewHolder(yiqiwanHeader));
            getSectionManager().addSection(yiqiwanSection);
            isOnlyJdian = false;
        } else if (CollectionUtils.isEmpty(mPlayAppBeans) && !CollectionUtils.isEmpty(mAppBeans)) {
            jiandianSection.addHeaderViewHolder(new MyViewHolder(jingdianHeader));
            getSectionManager().addSection(jiandianSection);
            isOnlyJdian = true;
        } else if (CollectionUtils.isEmpty(mAppBeans) && CollectionUtils.isEmpty(mPlayAppBeans)) {
        } else {
            isOnlyJdian = false;
            jiandianSection.addHeaderViewHolder(new MyViewHolder(jingdianHeader));
            // This compares the full list size, matching the cut in initListData, so a footer
            // appears exactly when rows were hidden.
            if (mAppBeans.size() > MAX_DATA_NUM) {
                jiandianSection.addFootViewHolder(new MyViewHolder(jingdianFoot));
            }
            getSectionManager().addSection(jiandianSection);
            yiqiwanSection.addHeaderViewHolder(new MyViewHolder(yiqiwanHeader));
            if (mPlayAppBeans.size() > MAX_DATA_NUM) {
                yiqiwanSection.addFootViewHolder(new MyViewHolder(yiqiwanFoot));
            }
            getSectionManager().addSection(yiqiwanSection);
        }
    }

    /**
     * Only stores the values. The classic delegate picks up fromStr at the next setAppBeans, while
     * footers and room creation read it at click time.
     */
    public void setIsDirectSearch(boolean direct, String fromstr) {
        isDirectSearch = direct;
        fromStr = fromstr;
    }

    /**
     * Holder for headers and footers; binding does nothing.
     */
    class MyViewHolder extends BaseViewHolder<AppBean> {

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(AppBean appbean) {
        }
    }

    class YiQiWanViewHolder extends MyViewHolder {
        TextView gameNameTv, playNumTv, needCoinTv;
        CtSimpleDraweView backgroundIgv;
        RelativeLayout textRelativeLayout, allRelativeLayout;
        View emptyView;

        public YiQiWanViewHolder(View itemView) {
            super(itemView);
            gameNameTv = (TextView) itemView.findViewById(R.id.tv_game_name);
            playNumTv = (TextView) itemView.findViewById(R.id.tv_player_num);
            needCoinTv = (TextView) itemView
             .findViewById(R.id.tv_happy_coin_num);
            backgroundIgv = (CtSimpleDraweView) itemView.findViewById(R.id.logo_iv);
            emptyView = itemView.findViewById(R.id.empty_view);
            textRelativeLayout = (RelativeLayout) itemView
             .findViewById(R.id.rl_text);
            allRelativeLayout = (RelativeLayout) itemView
             .findViewById(R.id.rl_all);
        }

        @Override
        public void onBindViewHolder(final AppBean appbean) {
            if (appbean != null) {
                // The position comes from the display list, so only the first play-together row
                // hides emptyView.
                int positoin = mPlayAppBeansView.indexOf(appbean);
                if (positoin == 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                gameNameTv.setText(appbean.getGameAreaName(GameMode.MODE_OPEN_ROOM, false) + "");
                // 背景图片
                String imgUrl = appbean.iconUrl;
                int width = 0;
                // The width is the shorter screen side less 30dp, so it is the same in either
                // orientation, and the height keeps an 11:34 ratio. For example, 1080px wide at
                // density 3 gives 1080 - 90 = 990, and 990 * 11 / 34 = 320 after integer division.
                if (Utils.displayMetrics().widthPixels < Utils.displayMetrics().heightPixels) {
                    width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(30);
                } else {
                    width = Utils.displayMetrics().heightPixels - PxUtils.dip2px(30);
                }
                int height = width * 11 / 34;
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                 ViewGroup.LayoutParams.MATCH_PARENT, height);
                // The image spans the row width at that height, pinned to the top centre.
                params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                backgroundIgv.setLayoutParams(params2);
                HallFrescoImageLoader.displaySmallAvatar(backgroundIgv, imgUrl);
                // textRelativeLayout
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                 PxUtils.dip2px(175), height);
                // A 175dp text block sits over the image's right edge and matches its top and
                // bottom.
                params3.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
                params3.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
                params3.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);
                textRelativeLayout.setLayoutParams(params3);

                allRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that come too close together are ignored.
                        if (!CommonUtils.isFastDouleClick()) {
                            String profix = "playtogether.start_";
                            String abbr = appbean.gameAbbreviation;
                            String after = "_click";
                            // The analytics event name is playtogether.start_, then the game
                            // abbreviation, then _click.
                            String event = profix + abbr + after;
                            EventUtil.onEvent(event);
                            // The source tag is extended with the game abbreviation for room
                            // creation.
                            String fromStrTemp = fromStr + "&" + appbean.gameAbbreviation;
                            // The activity must be a BaseActivity, or this cast throws.
                            PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11, "已经选择了游戏创建房间", appbean.appId, appbean.gameAbbreviation, 3, fromStrTemp);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    public void updateItem(String packageName) {
        // Only the classic section's shown rows are searched, and i is passed with that section as
        // an index within it.
        if (CollectionUtils.isNotEmpty(mAppBeansView)) {
            for (int i = 0; i < mAppBeansView.size(); i++) {
                if (mAppBeansView.get(i) != null && TextUtils.equals(mAppBeansView.get(i).gamePackageName, packageName)) {
                    ctNotifyItemChanged(jiandianSection, i);
                }
            }
        }
    }
}
