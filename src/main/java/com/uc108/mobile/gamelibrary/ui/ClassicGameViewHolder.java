/*
 * Binds one AppBean to a game list row: name, description, size, play count, icon, an optional
 * rounded background image, and an action area. Both the look and the click behavior of the action
 * area follow a DownloadBtnStatus. On each bind the game's download task and status are looked up
 * once and captured by the click listeners, so a row acts on the state from its last bind until it
 * is bound again. The type chosen at construction shows either the description or a rank number.
 * Clicks go to GameDownloadManager, GameUtils or the hall API to open, download, pause, resume,
 * update, install, or show details.
 */
package com.uc108.mobile.gamelibrary.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * 描    述：经典模式的ViewHolder
 */

public class ClassicGameViewHolder extends BaseViewHolder<AppBean> {

    /**
     * Display types. Classic shows the description and hides the rank. Download-top shows the rank
     * and hides the description. Any other value leaves both views as the layout defines them.
     */
    public static final int TYPE_CLASSIC = 0;
    public static final int TYPE_DOWNLOADTOP = 1;
    private Activity activity;
    private int type;
    private String itemBg;
    /**
     * Overwritten by the constructor argument, which may be null; the TextUtils.isEmpty checks
     * below treat null the same as empty.
     */
    private String fromStr = "";

    private CtSimpleDraweView ivIcon;
    private TextView tvName;
    private TextView tvSize;
    private TextView gamePlayNumTV;
    private View allRl;
    private TextView btnOperate;
    private ProgressBar pbDownload;
    private TextView gameDescTV;
    private TextView pauseOrResumeTV;
    private RelativeLayout pauseOrResumeRL;
    private LinearLayout downloadLL;
    private TextView gameNoTv;

    public ClassicGameViewHolder(Activity activity, View convertView, String fromStr, int type, String itemBg) {
        super(convertView);
        this.activity = activity;
        this.fromStr = fromStr;
        this.type = type;
        this.itemBg = itemBg;

        ivIcon = (CtSimpleDraweView) getView(R.id.iv_icon);
        tvName = (TextView) getView(R.id.tv_name);
        gameDescTV = (TextView) getView(R.id.game_desc_tv);
        gamePlayNumTV = (TextView) getView(R.id.play_num_tv);
        tvSize = (TextView) getView(R.id.game_size_tv);
        allRl = getView(R.id.rl_all);
        btnOperate = (TextView) getView(R.id.btn_download);
        pbDownload = (ProgressBar) getView(R.id.pb_download);
        pauseOrResumeTV = (TextView) getView(R.id.tv_pause_or_resume);
        pauseOrResumeRL = (RelativeLayout) getView(R.id.rl_pause_or_resume);
        downloadLL = (LinearLayout) getView(R.id.ll_download);
        gameNoTv = (TextView) getView(R.id.game_number);
        if (type == TYPE_CLASSIC) {
            gameNoTv.setVisibility(View.GONE);
            gameDescTV.setVisibility(View.VISIBLE);
        } else if (type == TYPE_DOWNLOADTOP) {
            gameNoTv.setVisibility(View.VISIBLE);
            gameDescTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(final AppBean bean) {
        if (bean != null) {
            try {
                // Task and status are computed once here and handed to all three steps, so
                // listeners and visuals agree for this bind.
                final DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(bean.gamePackageName);
                final DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(bean, task);
                // An exception in any step is caught below and skips the remaining steps, so a
                // recycled row can keep views from its previous bean.
                setListener(bean, task, btnStatus);

                setAppInfo(bean);
                setDownLoadInfo(bean, task, btnStatus);
                if (type == TYPE_DOWNLOADTOP) {
                    // The rank is one-based: position 0 shows "1".
                    gameNoTv.setText("" + (position + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each case sets the visibility of both btnOperate and pauseOrResumeRL. This keeps a recycled
     * row from showing the view left over from its previous state. PAUSE means a download is
     * running, so the row offers to pause it; RESUME means it is paused.
     */
    private void setDownLoadInfo(final AppBean appBean, final DownloadTask task, DownloadBtnStatus btnStatus) {
        switch (btnStatus) {
            case OPEN:
                // 开玩
                btnOperate.setVisibility(View.VISIBLE);
                pauseOrResumeRL.setVisibility(View.GONE);
                btnOperate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_btn_kaishiwan));
                btnOperate.setText(R.string.open_app_btn);
                btnOperate.setTextColor(activity.getResources().getColor(R.color.color_white));
                break;
            case PAUSE:
                // 暂停
                pauseOrResumeRL.setVisibility(View.VISIBLE);
                btnOperate.setVisibility(View.GONE);
                // Progress is set only in the two states where the progress area is visible.
                pbDownload.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                pauseOrResumeTV.setText(R.string.click_to_pause);
                break;
            case DOWNLOAD:
                // 下载
                pauseOrResumeRL.setVisibility(View.GONE);
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                btnOperate.setText(R.string.download_btn);
                btnOperate.setTextColor(activity.getResources().getColor(R.color.color_wanwankan_btn_text));
                break;
            case UPDATE:
                pauseOrResumeRL.setVisibility(View.GONE);
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_btn_wanwankan));
                btnOperate.setText(R.string.update_btn);
                btnOperate.setTextColor(activity.getResources().getColor(R.color.color_wanwankan_btn_text));
                break;
            case RESUME:
                pauseOrResumeRL.setVisibility(View.VISIBLE);
                btnOperate.setVisibility(View.GONE);
                pbDownload.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                pauseOrResumeTV.setText(R.string.click_to_resume);
                break;
            case COMPLETE:
                pauseOrResumeRL.setVisibility(View.GONE);
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_btn_kaishiwan));
                btnOperate.setText(R.string.install_btn);
                btnOperate.setTextColor(activity.getResources().getColor(R.color.color_white));
                break;
        }
    }

    private void setAppInfo(AppBean bean) {
        tvName.setText(bean.getGameAreaName(GameMode.MODE_CLASSIC));
        gameDescTV.setText(bean.gameName);
        tvSize.setText(bean.gameSize);
        // A zero count hides the text with INVISIBLE rather than GONE, so the row keeps its layout
        // space.
        if (bean.startNum != 0) {
            gamePlayNumTV.setVisibility(View.VISIBLE);
            String playNum = ApiManager.getHallApi().getShowPlayNum(bean.startNum);
            SpannableString spannableString = new SpannableString(playNum + " 在玩");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.text_orange));
            // Only the number is colored. For example, a playNum of "12" gives "12 在玩" with
            // characters 0 to 2 in orange.
            spannableString.setSpan(colorSpan, 0, playNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            gamePlayNumTV.setText(spannableString);
        } else {
            gamePlayNumTV.setVisibility(View.INVISIBLE);
        }
        HallFrescoImageLoader.loadImage(ivIcon, bean.getClassicInfo().appIcon);
        // The background image is optional per delegate. The result is posted with runOnUiThread
        // before the view is touched, because the callback is not assumed to run on the UI thread.
        HallImageLoader.getInstance().loadImage(itemBg, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingComplete(int status, String s, View view, final Bitmap bitmap, String s2) {
                // 0 means the image loaded successfully
                if (status == 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                RoundedBitmapDrawable roundedBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                                // A 5dp radius converted to pixels for the current screen density.
                                roundedBitmapDrawable.setCornerRadius(PxUtils.dip2px(5));
                                roundedBitmapDrawable.setAntiAlias(true);
                                // Sets the background of the whole item view, not just the icon.
                                getConvertView().setBackground(roundedBitmapDrawable);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The listeners capture this bind's bean, task and status. downloadLL handles all six states;
     * pauseOrResumeRL handles only PAUSE and RESUME, the two states in which it is visible.
     */
    private void setListener(final AppBean bean, final DownloadTask task, final DownloadBtnStatus btnStatus) {
        downloadLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (btnStatus) {
                    case OPEN:
                        open(bean);
                        break;
                    case PAUSE:
                        GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                        break;
                    case DOWNLOAD:
                        download(bean);
                        break;
                    case UPDATE:
                        GameUtils.updateGame(activity, bean);
                        break;
                    case RESUME:
                        GameUtils.resumeGame(activity, bean);
                        break;
                    case COMPLETE:
                        // The task is used only here, in the COMPLETE state, to find the
                        // downloaded file's path.
                        ApiManager.getHallApi().installApk(task.getDownloadSavePath(), bean.gamePackageName);
                        break;
                }
            }
        });
        pauseOrResumeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (btnStatus) {
                    case PAUSE:
                        GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                        break;
                    case RESUME:
                        GameUtils.resumeGame(activity, bean);
                        break;
                }
            }
        });
        allRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != bean) {
                    String fromStrTemp = "";
                    if (!TextUtils.isEmpty(fromStr)) {
                        // Builds the detail page's source tag. For example, a fromStr of "home"
                        // and an abbreviation of "xyz" give "home&xyz". An empty fromStr passes an
                        // empty tag.
                        fromStrTemp = fromStr + "&" + bean.gameAbbreviation;
                    }
                    ApiManager.getHallApi().showGameDetailActivity(activity, bean, false, fromStrTemp);
                }
            }
        });
    }

    /**
     * If GameUtils reports that the host app needs an update for this game, a dialog is shown
     * instead of opening the game.
     */
    private void open(AppBean appBean) {
        if (GameUtils.isTcyAppNeedUpdate(activity, appBean)) {
            ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog(activity);
        } else {
            GameUtils.openGame(activity, appBean);
        }
    }

    /**
     * The analytics event fires only when fromStr is set, for example "home&xyz&download_click".
     * The download starts either way, with an empty tag when fromStr is empty.
     */
    private void download(AppBean appBean) {
        if (appBean != null) {
            String fromStrTemp = "";
            if (!TextUtils.isEmpty(fromStr)) {
                fromStrTemp = fromStr + "&" + appBean.gameAbbreviation;
                // 点击下载
                EventUtil.onEvent(fromStrTemp + "&download_click");
            }
            GameUtils.downloadGame(activity, appBean, null, fromStrTemp);
        }
    }
}
