/*
 * Lists open-room games as tappable cards whose logo strip is sized to a 34:11 ratio from the
 * screen's shorter side. Data comes from the constructor or setDatas, which refreshes the list.
 * Tapping a card logs a click event and asks PlaytogetherManager to create a room for that game,
 * with the setFrom value joined to the game abbreviation as the button event.
 */
package com.cymevo.m.hallhomemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.logic.PlaytogetherManager;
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

import java.util.List;

/**
 * 游戏选择界面
 */

public class PlayTogetherAdapter extends BaseAdapter {

    /**
     * Also cast to BaseActivity when a card is tapped, so it must be one.
     */
    private Context mContext;
    private List<AppBean> mAppBeans;
    private final static String TYPE_WEIXIN = "1";
    private final static String TYPE_QQ = "2";
    /**
     * Origin tag set by setFrom; when empty, no button event is passed on.
     */
    private String fromStr;

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(mAppBeans) ? 0 : mAppBeans.size();
    }

    public void setFrom(String s){
        fromStr = s;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    public PlayTogetherAdapter(Context mContext, List<AppBean> list) {
        this.mContext = mContext;
        mAppBeans = list;
    }

    /**
     * Replaces the list reference and redraws; a null list gives zero rows.
     */
    public void setDatas(List<AppBean> gameList) {
        mAppBeans = gameList;
        this.notifyDataSetChanged();
    }

    /**
     * Reuses recycled rows through the ViewHolder kept in the view's tag, so findViewById runs
     * only when a row is first inflated.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_game,
                    null);
            holder.gameNameTv = (TextView) convertView.findViewById(R.id.tv_game_name);
            holder.playNumTv = (TextView) convertView.findViewById(R.id.tv_player_num);
            holder.needCoinTv = (TextView) convertView.findViewById(R.id.tv_happy_coin_num);
            holder.backgroundIgv = (CtSimpleDraweView) convertView.findViewById(R.id.logo_iv);
            holder.emptyView = convertView.findViewById(R.id.empty_view);
            holder.textRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_text);
            holder.allRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setView(i, holder);
        return convertView;
    }

    private void setView(int position, ViewHolder holder) {
        // Only the first row shows emptyView, as space above the top card.
        final AppBean appbean = mAppBeans.get(position);
        if (position == 0) {
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
        }
        String appName = appbean.getGameAreaName(GameMode.MODE_OPEN_ROOM, false);
        holder.gameNameTv.setText("" + appName);
        String imagePath = appbean.iconUrl;
        // 图片宽高比 34:11
        int photoh = 11;
        int photow = 34;
        int screenWidth = Utils.displayMetrics().widthPixels;
        int screenHight = Utils.displayMetrics().heightPixels;
        int marginWidth;
        // The shorter screen side minus a 24dp margin sets the width. Example: 1080 px wide in
        // portrait at density 3 gives 1080 - 72 = 1008, and a height of 1008 * 11 / 34 = 326 px.
        if (screenWidth < screenHight) {
            marginWidth = PxUtils.dip2px(24);
            screenWidth = screenWidth - marginWidth;
        } else {
            marginWidth = PxUtils.dip2px(24);
            screenWidth = screenHight - marginWidth;
        }
        int photoHight = screenWidth * photoh / photow;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, photoHight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.backgroundIgv.setLayoutParams(params);

        HallFrescoImageLoader.displaySmallAvatar(holder.backgroundIgv, imagePath);
        // The 175dp text block takes the logo's height and sits on its right edge, top and bottom.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(PxUtils.dip2px(175), photoHight);
        textParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
        textParams.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
        textParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);
        holder.textRelativeLayout.setLayoutParams(textParams);
        holder.allRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored, so one tap opens only one room request.
                if(!CommonUtils.isFastDouleClick()) {
                    String eventLogKey = "playtogether.start_" + appbean.gameAbbreviation + "_click";
                    EventUtil.onEvent(eventLogKey);
                    String btnEvent = "";
                    if(!TextUtils.isEmpty(fromStr))
                        btnEvent = fromStr + "&" + appbean.gameAbbreviation ;
                    PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11, "已经选择了游戏创建房间", appbean.appId, appbean.gameAbbreviation, 3,btnEvent);
                }
            }
        });
    }


    class ViewHolder {
        TextView gameNameTv;
        TextView playNumTv;
        TextView needCoinTv;
        CtSimpleDraweView backgroundIgv;
        View emptyView;
        RelativeLayout textRelativeLayout;
        RelativeLayout allRelativeLayout;
    }
}
