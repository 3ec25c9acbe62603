/*
 * Shows a header of three top-ranked games, each with an icon, a name, a tag-and-size line and one
 * action button that matches the game's install and download state. setData binds up to three
 * AppBeans (mid to top1, left to top2, right to top3), hides each slot whose bean is null, and
 * makes a tap on a slot open the game detail screen. Binding a bean through setMidData,
 * setLeftData or setRightData stores it on the slot's HeaderItem, attaches the button click
 * handlers and calls setProgressAndButton to show the right button. updateItem later matches a
 * package name against the stored beans to re-bind and refresh just that slot. setData must run
 * before any button is tapped, because it sets the Activity the handlers pass on.
 */
package com.uc108.mobile.gamecenter.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.fragment.GameDownloadTopFragment;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class GameDownloadListHeader extends LinearLayout {
    /**
     * Activity assigned in setData and passed to every GameUtils call in the button handlers; it
     * stays null until setData runs.
     */
    private Activity mContext;
    /**
     * Middle slot, filled from the "mid" bean; its event position is 0.
     */
    private HeaderItem top1;
    /**
     * Left slot, filled from the "left" bean; its event position is 1.
     */
    private HeaderItem top2;
    /**
     * Right slot, filled from the "right" bean; its event position is 2.
     */
    private HeaderItem top3;
    /**
     * Optional callback told about a started download, with the slot's icon view as argument; it
     * can stay null.
     */
    private GameDownloadTopFragment.GameCenterDownloadListener gameCenterDownloadClickListener;

    public GameDownloadListHeader(Context context) {
        super(context);
        init();
    }


    public GameDownloadListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        // Inflates the layout into this view. The initTop methods look up its children by id, so
        // inflation has to happen first.
        LayoutInflater.from(getContext()).inflate(R.layout.headerview_game_download_toplist, this);
        initTop1();
        initTop2();
        initTop3();
    }


    /**
     * Sets the middle slot's width to a third of the shorter screen side, for example min(1080,
     * 1920) / 3 = 360 px. Because the shorter side is used, the width is the same in portrait and
     * landscape. Only the middle slot is resized.
     */
    private void resetLayoutParams() {
        RelativeLayout top1Layout = (RelativeLayout) findViewById(R.id.realtivelayout_top1);
        ViewGroup.LayoutParams params = top1Layout.getLayoutParams();
        int windowWidth = Math.min(Utils.displayMetrics().widthPixels,
                Utils.displayMetrics().heightPixels);
        params.width = windowWidth / 3;
        top1Layout.setLayoutParams(params);
    }

    /**
     * 注册监听
     */
    private void initListener(HeaderItem hi, final AppBean appBean) {
        final HeaderItem item = hi;
        // Stores the bean on the slot so that updateItem and the isTop checks can find it later by
        // package name.
        item.appbean = appBean;
        setOpenBtnEvent(item, appBean);

        setPauseBtnEvent(item, appBean);

        setResumeBtnEvent(item, appBean);

        setUpdateBtnEvent(item, appBean);

        setDownloadBtnEvent(item, appBean);

        setInstallBtnEvent(item, appBean);

        // Shows the button for the current state. Any exception from the lookup or the view
        // updates is printed and swallowed, so binding carries on and the slot keeps its earlier
        // visibility.
        try {
            setProgressAndButton(GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName), appBean, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a slot to 0, 1 or 2, the same numbers used in the analytics event names. A null or
     * unknown item gives 0.
     */
    private int getPosition(HeaderItem item) {
        int position = 0;
        if (item != null) {
            if (top1 != null && item == top1) {
                position = 0;
            } else if (top2 != null && item == top2) {
                position = 1;
            } else if (top3 != null && item == top3) {
                position = 2;
            }
        }
        return position;
    }


    private void setInstallBtnEvent(final HeaderItem item, final AppBean bean) {
        // The download task is looked up once, when the handler is bound, not at each click. If it
        // is null at that time, clicks do nothing until the slot is bound again, for example
        // through updateItem.
        final DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(bean.gamePackageName);
        item.mButtonInstall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick() && task != null) {
                    ApiManager.getHallApi().installApk(task
                            .getDownloadSavePath(), bean.gamePackageName);
                }
            }
        });
    }


    private void setDownloadBtnEvent(final HeaderItem item, final AppBean bean) {
        item.mButtonDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    // For the right slot and an abbreviation "xyz", this builds
                    // "game_download_top_2xyz&download".
                    String mEventName = "game_download_top_" + getPosition(item) + bean.gameAbbreviation + "&download";
                    // The analytics event and the outside listener fire only from onDownloadClick.
                    // A cancel triggers nothing.
                    GameUtils.downloadGame(mContext, bean, new GameUtils.DownloadBtnListenr() {
                        @Override
                        public void onDownloadClick() {
                            EventUtil.onEvent(mEventName);

                            if (gameCenterDownloadClickListener != null) {

                                gameCenterDownloadClickListener.onDownloadClick(item.mImageviewGameIcon);

                            }
                        }

                        @Override
                        public void onDownloadCancel() {

                        }
                    },mEventName);

                }
            }
        });

    }


    private void setUpdateBtnEvent(final HeaderItem item, final AppBean bean) {
        item.mButtonUpdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    GameUtils.updateGame(mContext, bean);
                }
            }
        });
    }


    private void setResumeBtnEvent(final HeaderItem item, final AppBean bean) {
        item.mButtonResume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    GameUtils.resumeGame(mContext, bean);
                }
            }
        });
    }


    private void setPauseBtnEvent(final HeaderItem item, final AppBean bean) {
        item.mButtonPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                }
            }
        });
    }


    private void setOpenBtnEvent(final HeaderItem item, final AppBean bean) {
        item.mButtonOpen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    // When the host app needs an update first, a dialog is shown and the game is
                    // not opened.
                    if (GameUtils.isTcyAppNeedUpdate(mContext, bean)) {
                        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                    } else {
                        GameUtils.openGame(mContext, bean);
                    }
                }
            }
        });
    }


    /**
     * Looks up the middle slot's views, whose ids end in 1. The middle slot's icon uses the id
     * iv_give.
     */
    private void initTop1() {
        top1 = new HeaderItem();
        top1.mImageviewGameIcon = (CtSimpleDraweView) findViewById(R.id.iv_give);
        top1.mTextviewGameName = (TextView) findViewById(R.id.tv_name1);
        top1.mTextviewGameinfo = (TextView) findViewById(R.id.game_topic_size_tv1);
        top1.mButtonResume = (TextView) findViewById(R.id.btn_resume1);

        top1.mButtonPause = (TextView) findViewById(R.id.btn_pause1);
        top1.mButtonUpdate = (TextView) findViewById(R.id.btn_update1);
        top1.mButtonDownload = (TextView) findViewById(R.id.btn_download1);
        top1.mButtonInstall = (TextView) findViewById(R.id.btn_install1);
        top1.mButtonOpen = (TextView) findViewById(R.id.btn_open1);
        top1.mTextviewSpeed = (TextView) findViewById(R.id.tv_speed1);
        top1.pbDownload = (ProgressBar) findViewById(R.id.pb_download1);
        top1.mRelativeLayout = (RelativeLayout) findViewById(R.id.realtivelayout_top1);
    }


    /**
     * Same as initTop1, for the left slot's views, whose ids end in 2.
     */
    private void initTop2() {

        top2 = new HeaderItem();
        top2.mImageviewGameIcon = (CtSimpleDraweView) findViewById(R.id.iv_pay);
        top2.mTextviewGameName = (TextView) findViewById(R.id.tv_name2);
        top2.mTextviewGameinfo = (TextView) findViewById(R.id.game_topic_size_tv2);
        top2.mButtonResume = (TextView) findViewById(R.id.btn_resume2);

        top2.mButtonPause = (TextView) findViewById(R.id.btn_pause2);
        top2.mButtonUpdate = (TextView) findViewById(R.id.btn_update2);
        top2.mButtonDownload = (TextView) findViewById(R.id.btn_download2);
        top2.mButtonInstall = (TextView) findViewById(R.id.btn_install2);
        top2.mButtonOpen = (TextView) findViewById(R.id.btn_open2);
        top2.mTextviewSpeed = (TextView) findViewById(R.id.tv_speed2);
        top2.pbDownload = (ProgressBar) findViewById(R.id.pb_download2);
        top2.mRelativeLayout = (RelativeLayout) findViewById(R.id.realtivelayout_top2);

    }


    /**
     * Same as initTop1, for the right slot's views, whose ids end in 3.
     */
    private void initTop3() {

        top3 = new HeaderItem();
        top3.mImageviewGameIcon = (CtSimpleDraweView) findViewById(R.id.iv_icon3);
        top3.mTextviewGameName = (TextView) findViewById(R.id.tv_name3);
        top3.mTextviewGameinfo = (TextView) findViewById(R.id.game_topic_size_tv3);
        top3.mButtonResume = (TextView) findViewById(R.id.btn_resume3);

        top3.mButtonPause = (TextView) findViewById(R.id.btn_pause3);
        top3.mButtonUpdate = (TextView) findViewById(R.id.btn_update3);
        top3.mButtonDownload = (TextView) findViewById(R.id.btn_download3);
        top3.mButtonInstall = (TextView) findViewById(R.id.btn_install3);
        top3.mButtonOpen = (TextView) findViewById(R.id.btn_open3);
        top3.mTextviewSpeed = (TextView) findViewById(R.id.tv_speed3);
        top3.pbDownload = (ProgressBar) findViewById(R.id.pb_download3);
        top3.mRelativeLayout = (RelativeLayout) findViewById(R.id.realtivelayout_top3);
    }


    public void setData(final AppBean mid, final AppBean left, final AppBean right, Activity context) {
        // Set first, because the button handlers bound below pass this Activity to GameUtils.
        this.mContext = context;
        resetLayoutParams();
        if (left != null) {

            setLeftData(left);

            // The slot is made visible even when setLeftData bound nothing because gameSize is
            // null. In that case its views keep whatever they showed before.
            top2.setVisiable(true);

            top2.mRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDouleClick()) {
                        String string = "game_download_top_" + 1 + "&click";
                        // The detail screen is opened from the last Activity in
                        // BaseActivity.mActivities, not from mContext. The event
                        // "game_download_top_1&click" uses the same position number as getPosition
                        // gives for top2.
                        UIHelper.showGameDetailActivity(BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1), left, false, string);
                    }
                }
            });
        } else {
            top2.setVisiable(false);
        }

        if (mid != null) {
            setMidData(mid);
            top1.setVisiable(true);
            top1.mRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDouleClick()) {
                        String string = "game_download_top_" + 0 + "&click";
                        UIHelper.showGameDetailActivity(BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1), mid, false, string);
                    }
                }
            });
        } else {
            top1.setVisiable(false);
        }

        if (right != null) {
            setRightData(right);
            top3.setVisiable(true);

            top3.mRelativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtils.isFastDouleClick()) {
                        String string = "game_download_top_" + 2 + "&click";
                        UIHelper.showGameDetailActivity(BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1), right, false, string);
                    }
                }
            });
        } else {
            top3.setVisiable(false);
        }

    }

    /**
     * Binds only when the bean has a gameSize. The info line is the first tag, two spaces, then
     * the size, so a tag "Cards" and size "25M" give "Cards  25M". The name is read in classic
     * mode, and initListener then attaches the handlers and sets the buttons.
     */
    public void setMidData(final AppBean mid) {
        if (mid != null) {
            if (mid.gameSize != null) {
                top1.mTextviewGameinfo.setVisibility(VISIBLE);
                top1.mTextviewGameinfo.setText(getFirstTag(mid) + "  " + mid.gameSize);
                top1.mTextviewGameName.setText(mid.getGameAreaName(GameMode.MODE_CLASSIC, false));
                HallFrescoImageLoader.loadImage(top1.mImageviewGameIcon, mid.getClassicInfo().appIcon);
                initListener(top1, mid);
            }
        }
    }


    /**
     * Same as setMidData, for the left slot (top2).
     */
    public void setLeftData(final AppBean left) {
        if (left != null) {
            if (left.gameSize != null) {
                top2.mTextviewGameinfo.setVisibility(VISIBLE);
                top2.mTextviewGameinfo.setText(getFirstTag(left) + "  " + left.gameSize);
                top2.mTextviewGameName.setText(left.getGameAreaName(GameMode.MODE_CLASSIC, false));
                HallFrescoImageLoader.loadImage(top2.mImageviewGameIcon, left.getClassicInfo().appIcon);
                initListener(top2, left);
            }
        }
    }


    /**
     * Same as setMidData, for the right slot (top3).
     */
    public void setRightData(final AppBean right) {
        if (right != null) {
            if (right.gameSize != null) {
                top3.mTextviewGameinfo.setVisibility(VISIBLE);
                top3.mTextviewGameinfo.setText(getFirstTag(right) + "  " + right.gameSize);
                top3.mTextviewGameName.setText(right.getGameAreaName(GameMode.MODE_CLASSIC, false));
                HallFrescoImageLoader.loadImage(top3.mImageviewGameIcon, right.getClassicInfo().appIcon);
                initListener(top3, right);
            }
        }
    }

    public void setOnDownloadClickListener(GameDownloadTopFragment.GameCenterDownloadListener clickListener) {
        this.gameCenterDownloadClickListener = clickListener;
    }


    /**
     * Picks the slot's visible controls from three inputs: whether the game is installed, whether
     * it needs an update, and GameUtils' operate state for the task.
     */
    public void setProgressAndButton(DownloadTask downloadTask, AppBean bean, HeaderItem item) {

        boolean isInstalled = GameUtils.isGameInstalled(bean);
        boolean needUpdate = GameUtils.isGameNeedUpdate(bean);
        int operate = GameUtils.getOperateState(downloadTask, bean);
        // Hides every control first, so that only the one chosen below stays visible. If the
        // operate value matches none of the branches, the slot shows no button.
        item.pbDownload.setVisibility(View.GONE);
        item.mButtonPause.setVisibility(View.GONE);
        item.mButtonResume.setVisibility(View.GONE);
        item.mButtonUpdate.setVisibility(View.GONE);
        item.mButtonDownload.setVisibility(View.GONE);
        item.mButtonInstall.setVisibility(View.GONE);
        item.mButtonOpen.setVisibility(View.GONE);
        item.mTextviewSpeed.setVisibility(View.GONE);

        // When the game is installed and up to date, Open is shown whatever the operate state is.
        // Otherwise the operate state picks one branch, because the checks below compare a single
        // value.
        if (!isInstalled || needUpdate) {

            // download
            if (operate == GameUtils.OPERATE_DOWNLOAD) {
                item.mTextviewGameinfo.setVisibility(VISIBLE);
                item.mButtonDownload.setVisibility(View.VISIBLE);

            }
            // update
            if (operate == GameUtils.OPERATE_UPGRADE) {
                item.mTextviewGameinfo.setVisibility(VISIBLE);
                item.mButtonUpdate.setVisibility(View.VISIBLE);

            }
            // downloading, can pause
            if (operate == GameUtils.OPERATE_PAUSE) {
                // While a download runs, the info line gives way to the progress bar and the speed
                // text.
                item.mTextviewGameinfo.setVisibility(GONE);
                item.mButtonPause.setVisibility(View.VISIBLE);
                int downloadProgress = CommonUtil.getProgress(bean, downloadTask);
                item.pbDownload.setProgress(downloadProgress);
                item.pbDownload.setVisibility(View.VISIBLE);
                item.mTextviewSpeed.setVisibility(View.VISIBLE);
                String generateSpeed = CommonUtil.generateSpeed(downloadTask);

                item.mTextviewSpeed.setText(generateSpeed);
            }
            // paused, can resume
            if (operate == GameUtils.OPERATE_RESUME) {
                item.mButtonResume.setVisibility(View.VISIBLE);

                int downloadProgress = CommonUtil.getProgress(bean, downloadTask);
                item.pbDownload.setProgress(downloadProgress);
                item.pbDownload.setVisibility(View.VISIBLE);
                item.mTextviewSpeed.setVisibility(View.VISIBLE);
                item.mTextviewGameinfo.setVisibility(GONE);
                String generateSpeed = CommonUtil.generateSpeed(downloadTask);
                item.mTextviewSpeed.setText(generateSpeed);

            }
            // install
            if (operate == GameUtils.OPERATE_COMPLETE) {
                item.mTextviewGameinfo.setVisibility(VISIBLE);
                item.mButtonInstall.setVisibility(View.VISIBLE);
            }
        } else {
            item.mButtonOpen.setVisibility(View.VISIBLE);
            item.mTextviewGameinfo.setVisibility(VISIBLE);
        }
    }


    /**
     * Refreshes the slot whose stored bean has this package name. An empty or unmatched name
     * returns early, and slots are checked in the order top1, top2, top3, so a package bound to
     * two slots refreshes only the first.
     */
    public void updateItem(final String packagename) {
        HeaderItem item = null;
        if (!TextUtils.isEmpty(packagename)) {
            if (isTop1(packagename)) {
                item = top1;
                // Re-binding already runs setProgressAndButton through initListener. When gameSize
                // is null, re-binding is skipped and only the call below updates the buttons.
                setMidData(item.appbean);
            } else if (isTop2(packagename)) {
                item = top2;
                setLeftData(item.appbean);
            } else if (isTop3(packagename)) {
                item = top3;
                setRightData(item.appbean);
            } else {
                return;
            }
        } else {
            return;
        }

        try {
            // item and item.appbean are non-null here, because an isTop check has just matched on
            // them.
            setProgressAndButton(GameDownloadManager.getInstance().getDownloadTask(packagename), item.appbean, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false for a slot that has no bound bean yet, so updateItem ignores it.
     */
    private boolean isTop1(String packagename) {
        if ((top1 != null) && (top1.appbean != null) && top1.appbean.gamePackageName != null) {
            return packagename.equals(top1.appbean.gamePackageName);
        }
        return false;
    }


    private boolean isTop2(String packagename) {
        if ((top2 != null) && (top2.appbean != null) && top2.appbean.gamePackageName != null) {
            return packagename.equals(top2.appbean.gamePackageName);
        }
        return false;
    }


    private boolean isTop3(String packagename) {
        if ((top3 != null) && (top3.appbean != null) && top3.appbean.gamePackageName != null) {
            return packagename.equals(top3.appbean.gamePackageName);
        }
        return false;
    }

    /**
     * Holds one slot's views together with the bean last bound to it. appbean is set only in
     * initListener.
     */
    class HeaderItem {
        // top1,top2,top3共享的组件
        private TextView mButtonOpen;
        private TextView mButtonInstall;
        private TextView mButtonDownload;
        private TextView mButtonUpdate;
        private TextView mButtonPause;
        private TextView mButtonResume;
        private TextView mTextviewSpeed;
        private ProgressBar pbDownload;

        private CtSimpleDraweView mImageviewGameIcon;
        private TextView mTextviewGameName;
        private TextView mTextviewGameinfo;
        private RelativeLayout mRelativeLayout;
        private AppBean appbean;

        /**
         * Shows or hides the whole slot. GONE also frees the slot's space in the layout.
         */
        public void setVisiable(boolean visibility) {
            if (mRelativeLayout != null) {
                mRelativeLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Supplies the tag shown before the size on each slot's info line.
     */
    private String getFirstTag(AppBean appbean) {
        return GameUtils.getFirstTag(appbean);
    }

}
