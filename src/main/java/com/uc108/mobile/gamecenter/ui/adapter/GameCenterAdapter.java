/*
 * Binds a list of games to ListView rows, each showing the game's icon, names, size, play count
 * and one action button whose label and click action follow the game's download state. getView and
 * both updateItem methods all go through setViewHolder, which looks up the game's DownloadTask by
 * package name and derives a DownloadBtnStatus from it. That status then drives setListener,
 * updateAppInfoLayout and updateDownloadLayout. The ListView holds one leading row ahead of the
 * adapter's items, so list row p+1 shows adapter item p; onItemClick and updateItem(String) both
 * apply that offset. fromCategoryStr prefixes every analytics event name, so set it before rows
 * are clicked.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCenterAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Passed to the image loader, the layout inflater, resources and the GameUtils and UIHelper
     * calls.
     */
    private Activity mContext;
    /**
     * Holds the caller's list as given; getCount calls size() on it directly, so it must never be
     * set to null.
     */
    private List<AppBean> mAppBeans = new ArrayList<AppBean>();
    /**
     * Event-name prefix read by download and onItemClick; it stays null until a
     * setGameAdapterFromType overload sets it.
     */
    public String fromCategoryStr;
    private GameCenterListener gameCenterDownloadClickListener;
    /**
     * Used only to map adapter positions to the row views currently on screen, so single rows can
     * be refreshed without rebinding the whole list.
     */
    private ListView mListView;

    public GameCenterAdapter(Activity context, ListView listView) {
        mContext = context;
        mListView = listView;
    }

    /**
     * Example: fromPostion 2 gives "game_category_2_parent", and a download click on item 5 then
     * logs "game_category_2_parent_5_<abbreviation>&download".
     */
    public void setGameAdapterFromType(int fromPostion) {
        this.fromCategoryStr = "game_category_" + fromPostion + "_parent";
    }

    public void setOnDownloadClickListener(GameCenterListener listenr) {
        this.gameCenterDownloadClickListener = listenr;
    }

    /**
     * Stores the reference itself rather than a copy, so later edits by the caller show up in the
     * list after the next notify.
     */
    public void setAppBeans(List<AppBean> appBeans) {
        mAppBeans = appBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppBeans.size();
    }

    @Override
    public AppBean getItem(int position) {
        // Returns null instead of throwing for an empty list or a position at or past the end;
        // setViewHolder and onItemClick both skip null beans.
        return CollectionUtils.isNotEmpty(mAppBeans) && position < mAppBeans.size() ? mAppBeans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and onItemClick ignores the id it receives.
        return 0;
    }

    /**
     * Replaces the stored bean and refreshes its row only when the matching item is inside the
     * visible range; otherwise the list keeps the old bean. If no package name matches, the loop
     * leaves position equal to size(), and the size check below rejects it.
     */
    public void updateItem(AppBean appBean) {
        if (CollectionUtils.isEmpty(mAppBeans)) {
            return;
        }
        int position = 0;
        for (; position < mAppBeans.size(); position++) {
            if (mAppBeans.get(position).gamePackageName.equals(appBean.gamePackageName)) {
                break;
            }
        }

        if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()
                && position < mAppBeans.size()) {
            mAppBeans.set(position, appBean);
            updateItem(appBean.gamePackageName);
        }
    }

    /**
     * Redraws one on-screen row in place from the stored bean, without calling
     * notifyDataSetChanged. Any exception from the lookup or the binding is printed and swallowed.
     */
    public void updateItem(String packagename) {

        try {
            int position = 0;
            for (; position < mAppBeans.size(); position++) {
                if (mAppBeans.get(position).gamePackageName.equals(packagename)) {
                    break;
                }
            }

            // Adapter item p sits at list row p+1, so the lower bound is lowered by one. Example:
            // with first visible row 3, item 5 is list row 6, which is child 5 + 1 - 3 = 3.
            if (position >= mListView.getFirstVisiblePosition() - 1 && position <= mListView.getLastVisiblePosition() && position < mAppBeans
                    .size()) {
                View convertView = mListView.getChildAt(position + 1 - mListView.getFirstVisiblePosition());
                // getChildAt returns null for an index outside the attached children, and the tag
                // check skips any view not built by getView, such as the leading row.
                if (convertView != null && convertView.getTag() != null) {
                    final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                    setViewHolder(viewHolder, mAppBeans.get(position), position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            // Recycled rows already carry their ViewHolder as the tag; only new rows inflate the
            // layout and look up their views once.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_game_center, parent, false);
                viewHolder.ivIcon = (CtSimpleDraweView) convertView.findViewById(R.id.iv_icon);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvGameDesc = (TextView) convertView.findViewById(R.id.game_desc_tv);
                viewHolder.gamePlayNumTV = (TextView) convertView.findViewById(R.id.play_num_tv);
                viewHolder.tvSize = (TextView) convertView.findViewById(R.id.game_size_tv);
                viewHolder.btnOperate = (TextView) convertView.findViewById(R.id.btn_download);
                viewHolder.pbDownload = (ProgressBar) convertView.findViewById(R.id.pb_download);
                viewHolder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            AppBean bean = getItem(position);
            // A null bean from getItem is skipped inside setViewHolder, so the recycled view keeps
            // whatever it showed before.
            setViewHolder(viewHolder, bean, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Each bind re-reads the download task and status, so calling this again is what brings a row
     * up to date after a download changes state. updateAppInfoLayout must run before
     * updateDownloadLayout, because the download layout hides the play count during PAUSE and
     * RESUME.
     */
    public void setViewHolder(ViewHolder viewHolder, AppBean appBean, int position) {
        if (viewHolder == null || appBean == null) {
            return;
        }
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, task);
        setListener(viewHolder, appBean, task, btnStatus, position);
        updateAppInfoLayout(viewHolder, appBean, task, btnStatus, position);
        updateDownloadLayout(viewHolder, appBean, task, btnStatus, position);
    }

    private void setListener(final ViewHolder viewHolder, final AppBean appBean, final DownloadTask task, final DownloadBtnStatus btnStatus, final int
            position) {

        // The status is captured when the row is bound, so a click acts on the state from the last
        // bind, not on the current one, until the row is rebound.
        viewHolder.btnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (btnStatus) {
                    case PAUSE:
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                        break;
                    case DOWNLOAD:
                        download(viewHolder, appBean, position);
                        break;
                    case OPEN:
                        open(appBean);
                        break;
                    case UPDATE:
                        GameUtils.updateGame(mContext, appBean);
                        break;
                    case RESUME:
                        GameUtils.resumeGame(mContext, appBean);
                        break;
                    case COMPLETE:
                        // Installs from the task's save path; this branch reads task, which the
                        // earlier statuses do not need.
                        ApiManager.getHallApi().installApk(task.getDownloadSavePath(), appBean.gamePackageName);
                        break;
                }
            }
        });
    }

    private void updateAppInfoLayout(ViewHolder viewHolder, AppBean appBean, final DownloadTask task, final DownloadBtnStatus btnStatus, int position) {
        HallFrescoImageLoader.loadImage(viewHolder.ivIcon, appBean.getClassicInfo().appIcon);
        viewHolder.tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
        viewHolder.tvGameDesc.setText(appBean.gameName);
        viewHolder.tvSize.setText(appBean.gameSize);

        // A zero start count hides the play-count line. Otherwise only the number is colored: if
        // playNum is "120", the span covers indices 0 to 3 and the suffix keeps the default color.
        if (appBean.startNum != 0) {
            viewHolder.gamePlayNumTV.setVisibility(View.VISIBLE);
            String playNum = CommonUtils.getShowPlayNum(appBean.startNum);
            SpannableString spannableString = new SpannableString(playNum + " 在玩");
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange)), 0, playNum.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.gamePlayNumTV.setText(spannableString);
        } else {
            viewHolder.gamePlayNumTV.setVisibility(View.GONE);
        }

    }

    /**
     * Starts by hiding the progress bar and speed and showing the size, because recycled rows may
     * still carry a downloading layout; only PAUSE and RESUME show progress and speed again.
     */
    private void updateDownloadLayout(ViewHolder viewHolder, AppBean appBean, DownloadTask task, final DownloadBtnStatus btnStatus, int position) {
        viewHolder.pbDownload.setVisibility(View.GONE);
        viewHolder.tvSpeed.setVisibility(View.GONE);
        viewHolder.tvSize.setVisibility(View.VISIBLE);
        switch (btnStatus) {
            case PAUSE:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.pause_btn);
                viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                viewHolder.tvSize.setVisibility(View.GONE);
                viewHolder.gamePlayNumTV.setVisibility(View.GONE);
                break;
            case DOWNLOAD:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.download_btn);
                break;
            case OPEN:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_kaishiwan));
                viewHolder.btnOperate.setText(R.string.open_app_btn);
                break;
            case UPDATE:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.update_btn);
                break;
            case RESUME:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                viewHolder.btnOperate.setText(R.string.resume_btn);
                viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.tvSize.setVisibility(View.GONE);
                viewHolder.gamePlayNumTV.setVisibility(View.GONE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                break;
            case COMPLETE:
                viewHolder.btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_btn_kaishiwan));
                viewHolder.btnOperate.setText(R.string.install_btn);
                break;
        }
    }


    private void open(AppBean appBean) {
        // When GameUtils reports that the app itself needs an update, a dialog is shown instead of
        // opening the game.
        if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
            TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
        } else {
            GameUtils.openGame(mContext, appBean);
        }
    }

    private void download(final ViewHolder viewHolder, final AppBean appBean, int postion) {
        // The topic joins the category prefix, the adapter position and the game abbreviation. The
        // same event name is passed to GameUtils.downloadGame and logged in onDownloadClick.
        String gameCateGoryTopic = fromCategoryStr + "_" + postion + "_" + appBean.gameAbbreviation;
        final String gameGategoryDownloadEvent = gameCateGoryTopic + "&download";

        GameUtils.downloadGame(mContext, appBean, new GameUtils.DownloadBtnListenr() {

            @Override
            public void onDownloadClick() {
                EventUtil.onEvent(gameGategoryDownloadEvent);
                if (gameCenterDownloadClickListener != null) {
                    // Passes the row's icon view to the registered listener; no listener means
                    // only the event is logged.
                    gameCenterDownloadClickListener.onDownloadClick(viewHolder.ivIcon);
                }

            }

            @Override
            public void onDownloadCancel() {
            }
        }, gameGategoryDownloadEvent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the leading row with no adapter item, and rapid repeat clicks are dropped.
        if (CommonUtils.isFastDouleClick() || position == 0) {
            return;
        }

        // Shifts the list position back by one to reach the adapter item, the same offset
        // updateItem(String) applies in reverse.
        AppBean appBean = getItem(position - 1);

        if (appBean != null) {
            String gameCategoryTopic = fromCategoryStr + "_" + (position - 1) + "_" + appBean.gameAbbreviation;
            final String gameCategoryItemClickEvent = gameCategoryTopic + "&click";
            UIHelper.showGameDetailActivity(mContext, appBean, false, gameCategoryItemClickEvent);

            EventUtil.onEvent(gameCategoryItemClickEvent);

        }
    }

    /**
     * Cached child views of one row, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        CtSimpleDraweView ivIcon;
        TextView tvName;
        TextView tvGameDesc;
        TextView gamePlayNumTV;
        TextView tvSize;
        TextView btnOperate;
        TextView tvSpeed;
        ProgressBar pbDownload;
    }

    public interface GameCenterListener {
        /**
         * Receives the icon view of the row whose download button was clicked.
         */
        void onDownloadClick(CtSimpleDraweView view);

        void onRefreshStart();
    }
}
