/*
 * Displays the part of a ranked game list that follows the first three games, beneath two header
 * views. Each row shows its rank, name, size, first tag and icon, and one action button chosen
 * from the game's download state. To draw a row, setViewHolder looks up the game's DownloadTask,
 * derives a DownloadBtnStatus, binds click listeners and then sets the info and download views.
 * updateItem redraws one visible row in place. Both updateItem and onItemClick convert between
 * data index i and list position 2+i, because the two header rows come first.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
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
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.fragment.GameDownloadTopFragment;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class GameTopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Activity mContext;
    private ListView mListView;
    /**
     * Rows shown by this adapter; the bean at index i appears at list position 2+i.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * Told when a download starts from a row and handed that row's icon view; may stay null.
     */
    private GameDownloadTopFragment.GameCenterDownloadListener gameCenterDownloadClickListener;

    public GameTopAdapter(Activity context, ListView listview) {
        mContext = context;
        mListView = listview;
        // The adapter handles taps on every list position, header rows included, so onItemClick
        // must skip the first two.
        mListView.setOnItemClickListener(this);
    }

    public void setOnDownloadClickListener(GameDownloadTopFragment.GameCenterDownloadListener listener) {
        gameCenterDownloadClickListener = listener;
    }

    public void setAppBeans(List<AppBean> mAppBeans) {
        this.mAppBeans.clear();
        // The first three entries are dropped. A list of 10 keeps indices 3..9, which is 7 rows. A
        // list of exactly 3 keeps nothing, and a shorter list leaves the adapter empty.
        if (mAppBeans.size() >= 3) {
            this.mAppBeans.addAll(mAppBeans.subList(3, mAppBeans.size()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppBeans.size();
    }

    @Override
    public AppBean getItem(int position) {
        // Returns null for an empty list or a negative position. setViewHolder and onItemClick
        // both treat a null bean as "draw or do nothing".
        if (CollectionUtils.isEmpty(mAppBeans) || position > mAppBeans.size() || position < 0) {
            return null;
        }
        return mAppBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so onItemClick finds its bean by position and ignores the id.
        return 0;
    }

    /**
     * Stores a fresh bean for the game with the same package name, but only if that row is on
     * screen. Off-screen rows keep their old bean until the list is reset.
     */
    public void updateItem(AppBean appBean) {
        if (CollectionUtils.isNotEmpty(mAppBeans)) {
            int i = 0;
            for (; i < mAppBeans.size(); i++) {
                if (mAppBeans.get(i).gamePackageName.equals(appBean.gamePackageName)) break;
            }
            // A game that is not found leaves i equal to size and stops here. The visibility test
            // uses list positions, so with i=3 the row sits at position 5 and must lie between the
            // first and last visible positions.
            if (i >= mAppBeans.size() || 2 + i < mListView.getFirstVisiblePosition() || 2 + i > mListView.getLastVisiblePosition()) return;

            mAppBeans.set(i, appBean);
            updateItem(appBean.gamePackageName);
        }
    }

    /**
     * Redraws one row from the stored bean without calling notifyDataSetChanged, so the rest of
     * the list is not rebound.
     */
    public void updateItem(String packagename) {
        try {
            //只需要刷新当前状态时的item
            int i = 0;
            for (; i < mAppBeans.size(); i++) {
                if (mAppBeans.get(i).gamePackageName.equals(packagename)) break;
            }
            //  headerview 占了 2个
            View view = mListView.getChildAt(2 + i - mListView.getFirstVisiblePosition());
            // getChildAt counts only attached children, so the list position 2+i is shifted by the
            // first visible position. For example, i=3 with first visible 4 gives child 1. A null
            // view means the row is not on screen.
            if (view != null && view.getTag() != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                setViewHolder(holder, mAppBeans.get(i), i);
            }
        } catch (Exception e) {
            // An exception here, such as one from a package name with no match, is printed and
            // logged and not passed to the caller.
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * Kept as the row view's tag, so a recycled row reuses these references instead of calling
     * findViewById again.
     */
    class ViewHolder {
        CtSimpleDraweView ivIcon;                      //游戏icon
        TextView tvOrder;                            //排名
        TextView tvName;                            //游戏名称
        TextView tvSize;                            //游戏大小
        TextView btnPause, btnResume, btnOpen, btnUpdate, btnDownload, btnInstall;     //游戏状态
        ProgressBar pbDownload;                        //下载进度条
        TextView tvSpeed;                            //下载速度
        TextView tvTag;                                //游戏标签
    }

    private void initViewHolder(ViewHolder holder, View view) {
        holder.ivIcon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon);
        holder.tvOrder = (TextView) view.findViewById(R.id.textview_rankvalue);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tvSize = (TextView) view.findViewById(R.id.game_size_tv);
        holder.btnOpen = (TextView) view.findViewById(R.id.btn_open);
        holder.btnPause = (TextView) view.findViewById(R.id.btn_pause);
        holder.btnResume = (TextView) view.findViewById(R.id.btn_resume);
        holder.btnUpdate = (TextView) view.findViewById(R.id.btn_update);
        holder.btnInstall = (TextView) view.findViewById(R.id.btn_install);
        holder.pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        holder.btnDownload = (TextView) view.findViewById(R.id.btn_download);
        holder.tvSpeed = (TextView) view.findViewById(R.id.tv_speed);
        holder.tvTag = (TextView) view.findViewById(R.id.tag_tv);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a new row is inflated and its holder attached. Otherwise the
        // recycled row's holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_game_download_list, parent, false);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppBean appBean = getItem(position);
        setViewHolder(holder, appBean, position);
        return convertView;
    }

    /**
     * Does nothing for a null holder or bean. Reads the live download task on every call, so a
     * redraw reflects the current download progress.
     */
    public void setViewHolder(ViewHolder holder, final AppBean appBean, int position) {
        if (holder == null || appBean == null) {
            return;
        }
        final DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        DownloadBtnStatus downloadBtnStatus = GameUtils.getBtnStatus(appBean, downloadTask);
        setListener(holder, appBean, downloadTask, downloadBtnStatus, position);
        // Order matters: updateAppInfoLayout makes the tag visible first, and updateDownloadLayout
        // may then hide it while a download is in progress.
        updateAppInfoLayout(holder, appBean, downloadTask, downloadBtnStatus, position);
        updateDownloadLayout(holder, appBean, downloadTask, downloadBtnStatus, position);
    }

    /**
     * All six listeners are set again on each bind. A recycled row then acts on its current game,
     * not on the game it showed before.
     */
    private void setListener(ViewHolder holder, final AppBean appBean, final DownloadTask downloadTask, DownloadBtnStatus downloadBtnStatus, int position) {
        setOpenBtnEvent(holder, appBean);
        setResumeBtnEvent(holder, appBean);
        setPauseBtnEvent(holder, appBean);
        setUpdateBtnEvent(holder, appBean);
        setDownloadBtnEvent(holder, appBean, position);
        setInstallBtnEvent(holder, appBean, downloadTask);
    }


    private void updateAppInfoLayout(final ViewHolder holder, final AppBean appBean, DownloadTask downloadTask, DownloadBtnStatus downloadBtnStatus, int position) {
        // Ranks continue after the three dropped games, so index 0 shows "4".
        holder.tvOrder.setText(Integer.toString(position + 4));
        holder.tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
        holder.tvSize.setText(appBean.gameSize);
        String tag = GameUtils.getFirstTag(appBean);
        holder.tvTag.setText(tag);
        if (TextUtils.isEmpty(tag)) {
            holder.tvTag.setVisibility(View.GONE);
        } else {
            holder.tvTag.setVisibility(View.VISIBLE);
        }
        HallFrescoImageLoader.loadImage(holder.ivIcon, appBean.getClassicInfo().appIcon);
    }

    private void updateDownloadLayout(ViewHolder holder, AppBean appBean, DownloadTask downloadTask, DownloadBtnStatus downloadBtnStatus, int position) {
        // Everything is hidden first because recycled rows keep their previous visibility. The
        // switch then shows only what the current status needs.
        holder.pbDownload.setVisibility(View.GONE);
        holder.btnPause.setVisibility(View.GONE);
        holder.btnResume.setVisibility(View.GONE);
        holder.btnOpen.setVisibility(View.GONE);
        holder.btnDownload.setVisibility(View.GONE);
        holder.btnInstall.setVisibility(View.GONE);
        holder.btnUpdate.setVisibility(View.GONE);
        holder.tvSpeed.setVisibility(View.GONE);
        holder.tvSize.setVisibility(View.VISIBLE);

        switch (downloadBtnStatus) {
            case OPEN:
                holder.btnOpen.setVisibility(View.VISIBLE);
                break;
            // While a download runs, the pause button, progress bar and speed replace the size and
            // tag.
            case PAUSE:
                holder.btnPause.setVisibility(View.VISIBLE);
                holder.pbDownload.setProgress(CommonUtil.getProgress(appBean, downloadTask));
                holder.pbDownload.setVisibility(View.VISIBLE);
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSpeed.setText(CommonUtil.generateSpeed(downloadTask));
                holder.tvSize.setVisibility(View.GONE);
                holder.tvTag.setVisibility(View.GONE);
                break;
            case DOWNLOAD:
                holder.btnDownload.setVisibility(View.VISIBLE);
                break;
            case UPDATE:
                holder.btnUpdate.setVisibility(View.VISIBLE);
                break;
            // A paused download shows resume with the same progress and speed layout as the PAUSE
            // case.
            case RESUME:
                holder.btnResume.setVisibility(View.VISIBLE);
                holder.pbDownload.setProgress(CommonUtil.getProgress(appBean, downloadTask));
                holder.pbDownload.setVisibility(View.VISIBLE);
                holder.tvSpeed.setVisibility(View.VISIBLE);
                holder.tvSize.setVisibility(View.GONE);
                holder.tvTag.setVisibility(View.GONE);
                holder.tvSpeed.setText(CommonUtil.generateSpeed(downloadTask));
                break;
            case COMPLETE:
                holder.btnInstall.setVisibility(View.VISIBLE);
                break;
            // Any other status leaves all action buttons and the progress views hidden.
            default:
                break;
        }
    }

    private void setOpenBtnEvent(ViewHolder holder, final AppBean appBean) {
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each button handler returns early on a fast repeated click, so one double tap
                // starts a single action.
                if (CommonUtils.isFastDouleClick()) {
                    return;
                }
                // The game is not launched while the result is true; an update dialog is shown in
                // its place.
                if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                    //同城游有更新
                    TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                } else {
                    GameUtils.openGame(mContext, appBean);
                }

            }
        });
    }

    private void setResumeBtnEvent(ViewHolder holder, final AppBean appBean) {
        holder.btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isFastDouleClick()) {
                    return;
                }
                GameUtils.resumeGame(mContext, appBean);
            }
        });
    }

    private void setPauseBtnEvent(ViewHolder holder, final AppBean appBean) {
        holder.btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isFastDouleClick()) {
                    return;
                }
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            }
        });
    }

    private void setUpdateBtnEvent(ViewHolder holder, final AppBean appBean) {
        holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isFastDouleClick()) {
                    return;
                }
                GameUtils.updateGame(mContext, appBean);
            }
        });
    }

    private void setDownloadBtnEvent(final ViewHolder holder, final AppBean appBean, final int postion) {
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isFastDouleClick()) {
                    return;
                }
                // The event name is built from the row index plus 3. Index 0 gives
                // "game_download_top_3&download", the same number onItemClick uses for that row.
                final String gameTopTopicDownloadEvent = "game_download_top_" + (postion + 3) + "&download";
                GameUtils.downloadGame(mContext, appBean, new GameUtils.DownloadBtnListenr() {
                    @Override
                    public void onDownloadClick() {
                        // Runs only when GameUtils reports that the download was accepted. A
                        // cancel does nothing.
                        EventUtil.onEvent(gameTopTopicDownloadEvent);
                        if (null != gameCenterDownloadClickListener)
                            gameCenterDownloadClickListener.onDownloadClick(holder.ivIcon);
                    }

                    @Override
                    public void onDownloadCancel() {
                    }
                }, gameTopTopicDownloadEvent);
            }
        });
    }

    private void setInstallBtnEvent(ViewHolder holder, final AppBean appBean, final DownloadTask downloadTask) {
        holder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CommonUtils.isFastDouleClick()) {
                    return;
                }
                // Uses the download task captured when the row was last bound, and installs from
                // that task's save path.
                ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), appBean.gamePackageName);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CommonUtils.isFastDouleClick()) {
            return;
        }
        // 列表前两项是 headerview
        if (position >= 2 && ((position - 1) <= getCount())) {
            // List position 2 maps to data index 0 and the event "game_download_top_3&click".
            // Positions beyond the last row fail the getCount bound and are ignored.
            final AppBean appBean = getItem(position - 2);
            if (appBean != null) {
                String gameTopTopicClickEvent = "game_download_top_" + (position + 1) + "&click";
                UIHelper.showGameDetailActivity(mContext, appBean, false, gameTopTopicClickEvent);
            }
        }
    }

}
