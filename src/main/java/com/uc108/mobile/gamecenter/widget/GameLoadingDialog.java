/*
 * Builds a full-screen loading dialog with a background image, an optional ad image and a progress
 * bar. Builder.create inflates a vertical or a horizontal layout depending on
 * GameUtils.getGameLoadingOritation. It then shows 99%, loads the images and posts a runnable that
 * moves the progress to 100% after 3000 ms. The Handler, the Runnable and the view fields belong
 * to the Builder, so the delayed update changes the views of the dialog that builder created last.
 */
package com.uc108.mobile.gamecenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * 房间加载dialog
 *
 */

public class GameLoadingDialog extends Dialog {
    /**
     * Lower and upper bounds for setLoadingProgress. Because the start value is PRO_MIN and the
     * only later update is PRO_MAX, the text shows only 99% or 100%.
     */
    private static final int PRO_MIN = 99;
    private static final int PRO_MAX = 100;

    public GameLoadingDialog(Context context) {
        super(context);
    }

    public GameLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private CtSimpleDraweView mImgBg;
        private ProgressBar mProgressbar;
        private TextView mTvProgress;
        private CtSimpleDraweView mIvAd;

        /**
         * Made with no arguments, so it takes the Looper of the thread that builds the Builder.
         * That thread must have a Looper, such as the main thread.
         */
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                setLoadingProgress(PRO_MAX, "mRunnable");
            }
        };

        public Builder(Context context) {
            this.context = context;
        }

        public GameLoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final GameLoadingDialog dialog = new GameLoadingDialog(context, R.style.Dialog_Fullscreen);
            View layout = null;
            // true selects the vertical layout, and false the horizontal one.
            if (GameUtils.getGameLoadingOritation(context)) {
                layout = inflater.inflate(R.layout.activity_play_together_game_loading_vertical, null);
            } else {
                layout = inflater.inflate(R.layout.activity_play_together_game_loading_horizatal, null);
            }
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mIvAd = (CtSimpleDraweView) layout.findViewById(R.id.iv_ad);
            // Must run after mIvAd is looked up, because the ad callback resizes that view.
            showAdvertisePic();

            mProgressbar = (ProgressBar) layout.findViewById(R.id.progressbar_download);
            mTvProgress = (TextView) layout.findViewById(R.id.tv_progress);

            mProgressbar.setProgress(PRO_MIN);
            mTvProgress.setText("正在初始化游戏，初始化不消耗流量(" + PRO_MIN + "%)");

            mImgBg = (CtSimpleDraweView) layout.findViewById(R.id.img_bg);
            String url = GameUtils.getGameLoadingImgurl(context);
            Log.d("loading_dbg", "url:" + url);
            HallFrescoImageLoader.loadImage(mImgBg, url);

            dialog.setContentView(layout);
            // Sends the progress to 100% after 3000 ms. Nothing here removes this callback when
            // the dialog is closed.
            mHandler.postDelayed(mRunnable, 3000);
            return dialog;
        }

        /**
         * 广告图
         */
        private void showAdvertisePic() {
            // The ad lookup receives the current time in milliseconds. A null result leaves the ad
            // view as the layout defines it.
            long timestap = System.currentTimeMillis();
            Advertisement advertisement = ApiManager.getHallHomeApi().getGameloadingAdvertisement(timestap);
            if (advertisement != null) {
                HallFrescoImageLoader.loadAvatar(mIvAd, advertisement.imgUrl, new CtControllerListener() {

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onIntermediateImageSet(String id, CtImageSize imageInfo) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onFinalImageSet(String id, final CtImageSize imageInfo, Animatable anim) {
                        // Sizes the ad view to the decoded image's pixel dimensions, for example
                        // 720x200. The change is posted to the view rather than applied directly
                        // inside the image callback.
                        if (imageInfo != null) {
                            LogUtil.d("mypageradapter Final image received! Size  = " + imageInfo.width + "x"
                                    + imageInfo.height);
                            mIvAd.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ViewGroup.LayoutParams lp = mIvAd.getLayoutParams();
                                    lp.width = imageInfo.width;
                                    lp.height = imageInfo.height;
                                    mIvAd.setLayoutParams(lp);
                                }
                            }, 0);
                        }
                    }
                });
            }
        }

        /*
         * 设置房间加载显示的进度
         */
        private void setLoadingProgress(int pProgress, String from) {

            LogUtil.d("setLoadingProgress from =" + from + " &progress = " + pProgress);

            // Clamps the value into [99, 100], so 50 becomes 99 and 150 becomes 100, before both
            // the bar and the text are updated.
            if (pProgress < PRO_MIN) {
                pProgress = PRO_MIN;
            }
            if (pProgress >= PRO_MAX) {
                pProgress = PRO_MAX;
            }
            mProgressbar.setProgress(pProgress);
            mTvProgress.setText("正在初始化游戏，初始化不消耗流量(" + pProgress + "%)");
        }
    }
}
