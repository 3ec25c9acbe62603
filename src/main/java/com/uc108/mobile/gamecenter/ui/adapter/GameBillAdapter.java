/*
 * Shows a list of game round records for the signed-in user. Each row gives the game name, round
 * count, room number, a room-type icon, the end time, and a result that is a signed score or a win
 * or loss icon, chosen by the record's column flag. The user's own entry is picked from the
 * record's score list by matching the current user id. The game icon comes from the game cache,
 * looked up by the record's app code.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.GameBill;
import com.uc108.mobile.gamecenter.bean.ScoreListBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GameBillAdapter extends BaseAdapter {
    /**
     * Held by reference as given; the caller must call notifyDataSetChanged after changing it.
     */
    private List<GameBill> gameBills;
    private Context mContext;

    public GameBillAdapter(Context context, List<GameBill> gameBillList) {
        this.gameBills = gameBillList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return gameBills.size();
    }

    @Override
    public Object getItem(int i) {
        return gameBills.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();

            // With a null parent, the layout_ attributes on the row layout's root are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gamebill, null);

            viewHolder.gameIgv = (CtSimpleDraweView) view.findViewById(R.id.igv_game);
            viewHolder.gameNameTv = (TextView) view.findViewById(R.id.tv_gamename);
            viewHolder.gameNumTv = (TextView) view.findViewById(R.id.tv_gamenumber);
            viewHolder.roomCodeTv = (TextView) view.findViewById(R.id.tv_roomcode);
            viewHolder.socialTypeIgv = (ImageView) view.findViewById(R.id.igv_socialtype);
            viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.resultTv = (TextView) view.findViewById(R.id.tv_result);
            viewHolder.resultIgv = (ImageView) view.findViewById(R.id.igv_result);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setView(i, viewHolder);

        return view;
    }

    private void setView(int i, ViewHolder viewHolder) {
        GameBill gamebill = gameBills.get(i);

        viewHolder.gameNameTv.setText(gamebill.getGameName());
        viewHolder.gameNumTv.setText(gamebill.getGameRoundCount() + "局");
        viewHolder.roomCodeTv.setText(gamebill.getRoomNo() + "号房");
        // A room type of 0 selects one icon, and any other value selects the other.
        viewHolder.socialTypeIgv.setImageResource(gamebill.getRoomType() == 0 ? R.drawable.icon_gamebill_weixin : R.drawable.icon_gamebill_qq);
        // Month-day, three spaces, then 24-hour time in the device's default time zone; a new
        // formatter is made for every bind.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd   HH:mm:ss");
        // The timestamp is in seconds; the long literal makes the product long, so 1000 seconds
        // becomes 1,000,000 ms without int overflow.
        Date date = new Date(gamebill.getRoundEndTimestamp() * 1000L);
        String time = df.format(date);
        viewHolder.timeTv.setText(time);

        // These defaults stay if the user has no entry: a score of 0 is shown in the win color,
        // and winflag -2 shows the loss icon.
        int winflag = -2;
        int score = 0;
        int showType = gamebill.getColumnFlag();

        // Every entry is checked, so if the user appears more than once, the last entry wins.
        for (ScoreListBean s : gamebill.getScoreList()) {
            if (s.getUserId() == UserDataCenter.getInstance().getUserID()) {
                winflag = s.getWinFlag();
                score = s.getScore();
            }
        }

        // Flags 1, 3, 5 and 7 show the score text and flags 2 and 6 show the icon; any other flag
        // hides both, which stay INVISIBLE so they still take up space.
        if (showType == 1 || showType == 3 || showType == 5 || showType == 7) {//score
            viewHolder.resultTv.setVisibility(View.VISIBLE);
            viewHolder.resultIgv.setVisibility(View.INVISIBLE);
            // A score of 12 shows "+12" and 0 shows "0", both in the win color; -5 shows "-5" in
            // the fail color.
            if (score > 0) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                viewHolder.resultTv.setText("+" + score);
            } else if (score == 0) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
                viewHolder.resultTv.setText(score + "");
            } else if (score < 0) {
                viewHolder.resultTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
                viewHolder.resultTv.setText(score + "");
            }
        } else if (showType == 2 || showType == 6) {//win
            viewHolder.resultTv.setVisibility(View.INVISIBLE);
            viewHolder.resultIgv.setVisibility(View.VISIBLE);
            // Any winflag of 0 or more counts as a win; negative values, including the default -2,
            // show the loss icon.
            if (winflag >= 0) {
                viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebilllist_item_win);
            } else {
                viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebilllist_item_fail);
            }
        } else {//其他类型
            viewHolder.resultTv.setVisibility(View.INVISIBLE);
            viewHolder.resultIgv.setVisibility(View.INVISIBLE);
        }

        AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gamebill.getAppCode());
        if (appBean != null) {
            // Uses the classic-mode icon when it is non-empty, otherwise the app's iconUrl; with
            // no cached app, null is passed as the url.
            if (!TextUtils.isEmpty(appBean.getClassicInfo().appIcon)) {
                HallFrescoImageLoader.displaySmallAvatar(viewHolder.gameIgv, appBean.getClassicInfo().appIcon);
            } else {
                HallFrescoImageLoader.displaySmallAvatar(viewHolder.gameIgv, appBean.iconUrl);
            }

        } else {
            HallFrescoImageLoader.displaySmallAvatar(viewHolder.gameIgv, null);
        }
    }

    class ViewHolder {
        CtSimpleDraweView gameIgv;//游戏图标
        TextView gameNameTv;//游戏名称
        TextView gameNumTv;//游戏局数
        TextView roomCodeTv;//游戏房间号
        ImageView socialTypeIgv;//房间类型
        TextView timeTv;//结束时间
        TextView resultTv;//结果文本
        ImageView resultIgv;//结果图片
    }
}
