/*
 * Renders one ranked game row. setData looks up the game's current download task and derives a
 * button status from it. It then wires the click handlers, fills in name, size, play count, icon
 * and background, and sets the download controls for that status. The status is fixed at bind time
 * and captured by the handlers, so the row reflects a new download state only when setData runs
 * again. The background image is applied through runOnUiThread, and the detail page and update
 * dialog also cast the Context to Activity, so the row must be created with an Activity context.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/*
* 下载排行的每一个游戏子项
* */
public class DownloadTopItem extends RelativeLayout{
    /**
     * Context given at construction. It is cast to Activity for UI-thread posting, the detail page
     * and the update dialog.
     */
    private Context mContext;

    private CtSimpleDraweView ivIcon;
    private TextView tvName;
    private TextView tvSize;
    private View allRl;
    private TextView btnOperate;
    private RelativeLayout pauseOrResumeRL;
    private ProgressBar pbDownload;
    private TextView pauseOrResumeTV;
    private LinearLayout downloadLL;
    private TextView gameDescTV;
    private TextView gamePlayNumTV;



    private TextView gameNoTv;
    private RelativeLayout contentRl;
    /**
     * Background URL from the most recent setData, read by setAppInfo when it starts the image
     * load.
     */
    private String itemBg;


    /**
     * Source tag prefix. When non-empty it is joined to the game's abbreviation with '&' for event
     * logging and detail navigation; otherwise an empty tag is passed on.
     */
    private String fromStr = "";

    public DownloadTopItem(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DownloadTopItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DownloadTopItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.item_classic_game, this,true);

        ivIcon = (CtSimpleDraweView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        gameDescTV = (TextView) findViewById(R.id.game_desc_tv);
        gamePlayNumTV = (TextView) findViewById(R.id.play_num_tv);
        tvSize = (TextView) findViewById(R.id.game_size_tv);
        allRl = findViewById(R.id.rl_all);
        btnOperate = (TextView) findViewById(R.id.btn_download);
        pbDownload = (ProgressBar) findViewById(R.id.pb_download);
        pauseOrResumeTV = (TextView) findViewById(R.id.tv_pause_or_resume);
        pauseOrResumeRL = (RelativeLayout) findViewById(R.id.rl_pause_or_resume);
        downloadLL = (LinearLayout) findViewById(R.id.ll_download);
        gameNoTv = (TextView) findViewById(R.id.game_number);
        contentRl = (RelativeLayout) findViewById(R.id.rl_content);

        // In this row the rank number is shown and the description line is hidden, whatever the
        // inflated layout's defaults are.
        gameNoTv.setVisibility(View.VISIBLE);
        gameDescTV.setVisibility(View.GONE);
    }

    /**
     * bgUrl is stored before any other step because setAppInfo reads it. A null appBean only
     * updates that URL and leaves the rest of the row unchanged.
     */
    public void setData(AppBean appBean,String bgUrl,int position){
        itemBg = bgUrl;
        if (appBean != null) {
            DownloadTask task;
            try {
                // The task and status are read fresh on each call, so calling setData again is how
                // the row refreshes after a download event.
                task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, task);

                // Listeners are attached before the views are filled. An exception thrown partway
                // through is caught below, which can leave the new listeners in place over text
                // from the previous binding.
                setListener(appBean,task,btnStatus);

                setAppInfo(appBean);
                setDownLoadInfo(appBean, task, btnStatus);

                // Position is zero-based, so position 0 shows rank 1.
                gameNoTv.setText(""+(position+1));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * OPEN and COMPLETE share one button style with white text, and DOWNLOAD and UPDATE share
     * another. PAUSE and RESUME hide the button and show the progress row instead, labelled with
     * the action a tap will take. Any other status leaves the views as they were.
     */
    private void setDownLoadInfo(AppBean appBean, DownloadTask task, DownloadBtnStatus btnStatus) {
        switch (btnStatus) {
            case OPEN:
                btnOperate.setVisibility(View.VISIBLE);
                pauseOrResumeRL.setVisibility(View.GONE);

                btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(com.uc108.mobile.gamelibrary.R.drawable.bg_btn_kaishiwan));
                btnOperate.setText(com.uc108.mobile.gamelibrary.R.string.open_app_btn);
                btnOperate.setTextColor(mContext.getResources().getColor(com.uc108.mobile.gamelibrary.R.color.color_white));

                break;
            case PAUSE:
                pauseOrResumeRL.setVisibility(View.VISIBLE);
                btnOperate.setVisibility(View.GONE);

                pbDownload.setProgress(ApiManager.getHallApi().getProgress(appBean, task));
                // PAUSE is the status while a download is running, so the label offers to pause
                // it.
                pauseOrResumeTV.setText(com.uc108.mobile.gamelibrary.R.string.click_to_pause);
                break;
            case DOWNLOAD:
                pauseOrResumeRL.setVisibility(View.GONE);
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(com.uc108.mobile.gamelibrary.R.drawable.bg_btn_wanwankan));
                btnOperate.setText(com.uc108.mobile.gamelibrary.R.string.download_btn);
                btnOperate.setTextColor(mContext.getResources().getColor(com.uc108.mobile.gamelibrary.R.color.color_wanwankan_btn_text));

                break;
            case UPDATE:
                pauseOrResumeRL.setVisibility(View.GONE);
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(com.uc108.mobile.gamelibrary.R.drawable.bg_btn_wanwankan));
                btnOperate.setText(com.uc108.mobile.gamelibrary.R.string.update_btn);
                btnOperate.setTextColor(mContext.getResources().getColor(com.uc108.mobile.gamelibrary.R.color.color_wanwankan_btn_text));

                break;
            case RESUME:
                pauseOrResumeRL.setVisibility(View.VISIBLE);
                btnOperate.setVisibility(View.GONE);

                pbDownload.setProgress(ApiManager.getHallApi().getProgress(appBean,task));

                pauseOrResumeTV.setText(com.uc108.mobile.gamelibrary.R.string.click_to_resume);

                break;
            case COMPLETE:
                pauseOrResumeRL.setVisibility(View.GONE);
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setBackgroundDrawable(mContext.getResources().getDrawable(com.uc108.mobile.gamelibrary.R.drawable.bg_btn_kaishiwan));
                btnOperate.setText(com.uc108.mobile.gamelibrary.R.string.install_btn);
                btnOperate.setTextColor(mContext.getResources().getColor(com.uc108.mobile.gamelibrary.R.color.color_white));

                break;
            default:
                break;
        }

    }

    private void setAppInfo(AppBean appBean) {
        tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
        gameDescTV.setText(appBean.iconUrl);
        tvSize.setText(appBean.gameSize);
        // A zero start count hides the play line with INVISIBLE, so the row keeps its height.
        if (appBean.startNum != 0) {
            gamePlayNumTV.setVisibility(View.VISIBLE);
            String playNum = ApiManager.getHallApi().getShowPlayNum(appBean.startNum);
            // Only the number is coloured. If playNum is "120", the text is "120 在玩" and the span
            // covers characters 0 to 3, leaving the suffix in the default colour.
            SpannableString spannableString = new SpannableString(playNum +" 在玩");
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.uc108.mobile.gamelibrary.R.color.text_orange)),0,playNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gamePlayNumTV.setText(spannableString);
        } else {
            gamePlayNumTV.setVisibility(View.INVISIBLE);
        }
        HallFrescoImageLoader.loadImage(ivIcon, appBean.getClassicInfo().appIcon);


        // Only result code 0 changes anything. Any other code leaves the current background, and a
        // successful result is posted with runOnUiThread before the view is touched.
        HallImageLoader.getInstance().loadImage(itemBg, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(int code, String imageUri, View view, final Bitmap bitmap, String imagePath) {
                if (code == 0) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A new bitmap is made from the loaded one and given 5 dp
                                // anti-aliased rounded corners before it becomes the content
                                // background. An OutOfMemoryError here is caught, so the row keeps
                                // its old background.
                                Bitmap copy = Bitmap.createBitmap(bitmap);
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), copy);
                                roundedBitmapDrawable.setCornerRadius(PxUtils.dip2px(5.0F));
                                roundedBitmapDrawable.setAntiAlias(true);

                                contentRl.setBackground(roundedBitmapDrawable);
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
     * All three handlers capture bean, task and btnStatus from this binding. A status change
     * reaches them only after setData runs again and replaces the listeners.
     */
    private void setListener(final AppBean bean, final DownloadTask task,final DownloadBtnStatus btnStatus) {
        downloadLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download area maps each status to one action: open the game, pause, start
                // the download, update, resume, or install the APK from the task's save path.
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
                        GameUtils.updateGame(mContext, bean);
                        break;
                    case RESUME:
                        GameUtils.resumeGame(mContext, bean);
                        break;
                    case COMPLETE:
                        ApiManager.getHallApi().installApk(task.getDownloadSavePath(), bean.gamePackageName);
                        break;
                    default:
                        break;
                }
            }
        });

        pauseOrResumeRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress row reacts only to PAUSE and RESUME, the two statuses in which
                // setDownLoadInfo makes it visible.
                switch (btnStatus) {
                    case PAUSE:
                        GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                        break;
                    case RESUME:
                        GameUtils.resumeGame(mContext, bean);
                        break;
                    default:
                        break;
                }
            }
        });

        allRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the rest of the row opens this game's detail page with the joined source
                // tag, or an empty tag when fromStr is empty.
                if (bean != null) {
                    //跳转到详情页
                    String fromStrTemp = "";
                    if (!TextUtils.isEmpty(fromStr)) {
                        fromStrTemp = fromStr + "&" + bean.gameAbbreviation;
                    }
                    ApiManager.getHallApi().showGameDetailActivity((Activity) mContext, bean, false,fromStrTemp);
                }
            }
        });
    }



    /**
     * When GameUtils.isTcyAppNeedUpdate reports true, a dialog is shown instead of launching the
     * game.
     */
    private void open(AppBean appBean) {
        if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
            ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity) mContext);
        } else {
            GameUtils.openGame(mContext, appBean);
        }
    }

    /**
     * The click event is logged only when fromStr is non-empty. The download itself starts for any
     * non-null bean, with the joined tag or an empty string.
     */
    private void download(AppBean appBean) {
        if (appBean != null) {

            String fromStrTemp = "";
            if (!TextUtils.isEmpty(fromStr)) {
                fromStrTemp = fromStr + "&" + appBean.gameAbbreviation;
                EventUtil.onEvent(fromStrTemp + "&download_click");
            }

            GameUtils.downloadGame(mContext, appBean, null, fromStrTemp);
        }

    }

}
