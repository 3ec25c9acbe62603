/*
 * Shows search results as one section of a sectioned RecyclerView adapter, and picks the row
 * layout each time the list is set. setAppBeans stores the list and a mode flag, then initDelegate
 * swaps in a fresh section. In play-together mode every row is a YiQiWanViewHolder with a scaled
 * banner whose tap asks PlaytogetherManager to create a room; otherwise ClassicGameDelegate draws
 * the rows. Call setFromStr before setAppBeans, because ClassicGameDelegate receives the value
 * when it is built. updateItem redraws the rows whose package name matches.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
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
import com.uc108.mobile.gamelibrary.ui.ClassicGameDelegate;

import java.util.ArrayList;
import java.util.List;

public class SearchGameResultAdapter extends MultiSectionAdapter implements AdapterView.OnItemClickListener {

    private Activity mContext;
    private List<AppBean> mAppBeans = new ArrayList<>();
    private RecyclerView mParent;
    private boolean mIsPlayAppbean;
    /**
     * Defaults to empty. ClassicGameDelegate copies it when built, while the room-creation click
     * reads the current value when the tap happens.
     */
    private String fromStr = "";
    private boolean isDirectSearch = true;
    /**
     * The section now registered with the section manager, replaced on every setAppBeans.
     */
    private Section section;

    public SearchGameResultAdapter(Activity context, RecyclerView viewGroup) {
        this.mContext = context;
        this.mParent = viewGroup;
    }

    public void setAppBeans(List<AppBean> appBeans, boolean isPlayAppbean) {
        // Kept by reference, not copied, so updateItem and the indexOf in onBindViewHolder search
        // this same list.
        this.mAppBeans = appBeans;
        this.mIsPlayAppbean = isPlayAppbean;
        initDelegate();

        notifyDataSetChanged();
    }

    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }


    private void initDelegate() {
        // Each call builds a new section in place of the previous one, so a second setAppBeans
        // shows only the new list.
        getSectionManager().removeSection(section);
        section = new Section<AppBean>(mAppBeans);
        if (mIsPlayAppbean) {
            section.getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
                @Override
                public boolean isViewTypeMatch(Object item, int position) {
                    // Matches every item, so this single delegate renders all rows of the section.
                    return true;
                }

                @Override
                public BaseViewHolder createHolderView(ViewGroup parent) {
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_game_two, null);
                    // The holder is stored as the view's tag and read straight back, so the view
                    // and its holder stay paired.
                    convertView.setTag(new YiQiWanViewHolder(convertView));
                    return (YiQiWanViewHolder) convertView.getTag();

                }
            });
        } else {
            // fromStr is passed now, so a later setFromStr reaches this delegate only after
            // another setAppBeans.
            section.getItemViewDelegateManager().addDelegate(new ClassicGameDelegate(mContext,fromStr));
        }
        getSectionManager().addSection(section);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Binds nothing itself and serves as the base for YiQiWanViewHolder.
     */
    class MyViewHolder extends BaseViewHolder<AppBean> {

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(AppBean appBean) {

        }
    }


    class YiQiWanViewHolder extends MyViewHolder {

        TextView gameNameTv; // 游戏名称
        TextView playNumTv; // 玩家人数
        TextView needCoinTv;//需要多少欢乐币
        CtSimpleDraweView backgroundIgv;
        View emptyView;
        RelativeLayout textRelativeLayout;
        RelativeLayout allRelativeLayout;


        public YiQiWanViewHolder(View view) {
            super(view);
            gameNameTv = (TextView) view.findViewById(R.id.tv_game_name);
            playNumTv = (TextView) view.findViewById(R.id.tv_player_num);
            needCoinTv = (TextView) view.findViewById(R.id.tv_happy_coin_num);
            backgroundIgv = (CtSimpleDraweView) view.findViewById(R.id.logo_iv);
            emptyView = view.findViewById(R.id.empty_view);
            textRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_text);
            allRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
        }


        @Override
        public void onBindViewHolder(final AppBean appbean) {
            if (appbean != null) {
                // indexOf returns the earliest equal element, so an item equal to the first bean
                // also hides the spacer. An item missing from the list gives -1 and shows it.
                int positionInMainList = mAppBeans.indexOf(appbean);
                if (positionInMainList == 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                gameNameTv.setText(appbean.getGameAreaName(GameMode.MODE_OPEN_ROOM,false) + "");
                String bgImgUrl = appbean.iconUrl;
                // The banner width is the shorter screen side minus 30dp, and the height is width
                // × 11/34 with integer division. With a 1080px short side at density 3, 30dp is
                // 90px, so width = 990 and height = 10890/34 = 320.
                int screen_width = Utils.displayMetrics().widthPixels;
                int screen_height = Utils.displayMetrics().heightPixels;
                int width = 0;
                if (screen_width < screen_height) {
                    width = screen_width - PxUtils.dip2px(30);
                } else {
                    width = screen_height - PxUtils.dip2px(30);
                }
                int height = width * 11 / 34;

                RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(width, height);
                imgParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                backgroundIgv.setLayoutParams(imgParam);
                HallFrescoImageLoader.displaySmallAvatar(backgroundIgv, bgImgUrl);


                // The text block is a fixed 175dp wide and as tall as the banner. It is pinned to
                // the banner's right, top and bottom edges, so it overlays the right end of the
                // image.
                RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(PxUtils.dip2px(175), height);
                textParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
                textParam.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
                textParam.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);
                textRelativeLayout.setLayoutParams(textParam);

                // The listener is set again on every bind, so a recycled row always acts on the
                // bean it currently shows.
                allRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeat taps are ignored. The click logs an event named from the
                        // abbreviation, so "abc" gives "playtogether.start_abc_click", and it
                        // casts mContext to BaseActivity for the room request, so the activity
                        // must be one.
                        if (!CommonUtils.isFastDouleClick()) {
                            String event = "playtogether.start_" + appbean.gameAbbreviation + "_click";
                            EventUtil.onEvent(event);

                            //调用创建
                            PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11, "已经选择了游戏创建房间", appbean.appId, appbean.gameAbbreviation,
                                    3, fromStr);

                        }
                    }
                });

            }


        }
    }

    /**
     * Notifies every index whose bean has the given package name, so duplicates each get
     * refreshed. Null beans are skipped, and an empty or null list does nothing. Indexes are
     * positions within the section.
     */
    public void updateItem(String pkgName) {
        if (CollectionUtils.isNotEmpty(mAppBeans)) {
            for (int i = 0; i < mAppBeans.size(); i++) {
                if (mAppBeans.get(i) != null && TextUtils.equals(mAppBeans.get(i).gamePackageName, pkgName)) {
                    ctNotifyItemChanged(section, i);
                }
            }

        }
    }

}
