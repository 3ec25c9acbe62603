/*
 * A RelativeLayout base for home-page cards that show up to four game slots, each with a name, an
 * icon, play, download, update and install buttons, a progress bar and a pause/resume text. The
 * slot getters map an index from 0 to 3 onto the protected per-slot fields. updateDownloadLayout
 * shows only the controls that match a DownloadBtnStatus and records pause or resume state in
 * statusOne to statusFour. The click handlers that setListener installs read that state when
 * tapped. Backgrounds go through initBg, then loadBgUrl, which keeps a GIF's Animatable for
 * startGif and stopGif; mHomePageCardItem and contentIgv must be set before initBg runs.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.util.CardEventUtils;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class BaseCard extends RelativeLayout {
    /**
     * Each group holds one view per slot in the order One to Four, which is index 0 to 3 for the
     * getters below; this class assigns none of them, so a getter returns null until they are set.
     */
    protected TextView gameOneNameTv, gameTwoNameTv, gameThreeNameTv, gameFourNameTv;
    protected Button playOneBtn, playTwoBtn, playThreeBtn, playFourBtn;
    protected TextView gameOneDownloadTv, gameTwoDownloadTv, gameThreeDownloadTv, gameFourDownloadTv;
    protected ProgressBar gameOnePb, gameTwoPb, gameThreePb, gameFourPb;
    protected Button downloadOneBtn, downloadTwoBtn, downloadThreeBtn, downloadFourBtn;
    protected Button installOneBtn, installTwoBtn, installThreeBtn, installFourBtn;
    protected CtSimpleDraweView gameOneIconIgv, gameTwoIconIgv, gameThreeIconIgv, gameFourIconIgv;
    protected Button updateOneBtn, updateTwoBtn, updateThreeBtn, updateFourBtn;

    public Context mContext;
    protected View convertView;
    public CtSimpleDraweView contentIgv;
    public String cardId;
    public int position;
    protected String fromStr;

    /**
     * Set only by onFinalImageSet in loadBgUrl when the loaded image is animated, and stays null
     * for static backgrounds.
     */
    public Animatable mAnimatable;

    protected HomePageCardItem mHomePageCardItem;
    /**
     * Each slot's value stays -1 until updateDownloadLayout sees PAUSE or RESUME for that slot.
     * STATUS_PAUSE means a tap pauses a running download, and STATUS_RESUME means a tap resumes
     * it. A tap changes only the text, so the value changes again only on the next
     * updateDownloadLayout.
     */
    public int statusOne = -1;
    public int statusTwo = -1;
    public int statusThree = -1;
    public int statusFour = -1;
    public final static int STATUS_PAUSE = 101;
    public final static int STATUS_RESUME = 102;
    /**
     * Corner radius in dp that loadBgUrl applies only to URLs not ending in ".gif"; GIF
     * backgrounds get radius 0.
     */
    public static final int RAIDUS_GIF = 6;

    /**
     * Slot indices that updateDownloadLayout and setListener compare against to pick statusOne to
     * statusFour.
     */
    public final static int POSITION_ZERO = 0;
    public final static int POSITION_ONE = 1;
    public final static int POSITION_TWO = 2;
    public final static int POSITION_THREE = 3;

    /**
     * Each constructor keeps the context in mContext; the click handlers pass it to GameUtils, and
     * the play handler casts it to Activity.
     */
    public BaseCard(Context context) {
        super(context);
        mContext = context;
    }

    public BaseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Does nothing if either argument is null. A URL ending in ".gif" (case-sensitive, so ".GIF"
     * takes the other path) loads with square corners and a listener that starts the animation.
     * Any other URL loads with RAIDUS_GIF dp corners through HallFrescoImageLoader.
     */
    protected void loadBgUrl(CtSimpleDraweView igv_redbag_bottom, String pictureUrl) {
        if (igv_redbag_bottom != null && pictureUrl != null) {
            if (pictureUrl.endsWith(".gif")) {
                // The GIF load is skipped when lastSetPicture is non-empty and appears inside the
                // URL. For example, lastSetPicture "img/a.gif" with URL "cdn/img/a.gif" does not
                // reload, so an animation that is already running is not restarted.
                if (TextUtils.isEmpty(igv_redbag_bottom.lastSetPicture)
                        || !pictureUrl.contains(igv_redbag_bottom.lastSetPicture)) {
                    igv_redbag_bottom.setRoundRaidus(0, 0, 0, 0);
                    HallImageLoader.getInstance().loadImage(igv_redbag_bottom,
                            Uri.parse(pictureUrl), true, new CtControllerListener() {
                                @Override
                                public void onSubmit(String id, Object callerContext) {

                                }

                                @Override
                                public void onFinalImageSet(String id, CtImageSize ctImageSize,
                                                            Animatable animatable) {
                                    // animatable is null for non-animated results; storing it lets
                                    // startGif and stopGif control the running GIF later.
                                    if (animatable != null) {
                                        animatable.start();
                                        mAnimatable = animatable;
                                    }
                                }

                                @Override
                                public void onIntermediateImageSet(String id, CtImageSize ctImageSize) {

                                }

                                @Override
                                public void onIntermediateImageFailed(String id, Throwable throwable) {

                                }

                                @Override
                                public void onFailure(String id, Throwable throwable) {
                                    // Clearing lastSetPicture makes the check at the top of the
                                    // GIF branch pass, so a later call with the same URL tries the
                                    // load again.
                                    igv_redbag_bottom.lastSetPicture = "";
                                }

                                @Override
                                public void onRelease(String id) {

                                }
                            }
                    );
                }
            } else {
                igv_redbag_bottom.setRoundRaidus(
                        PxUtils.dip2px(RAIDUS_GIF), PxUtils.dip2px(RAIDUS_GIF),
                        PxUtils.dip2px(RAIDUS_GIF), PxUtils.dip2px(RAIDUS_GIF));
                HallFrescoImageLoader.loadImage(igv_redbag_bottom, pictureUrl, false);
            }
        }
    }

    /**
     * Does nothing until a GIF has finished loading into this card.
     */
    public void startGif() {
        if (mAnimatable != null) {
            mAnimatable.start();
        }
    }

    public void stopGif() {
        if (mAnimatable != null) {
            mAnimatable.stop();
        }
    }

    /**
     * Dereferences mHomePageCardItem, so it throws if no item has been set. Advert items take the
     * first image of the first advert group. Other items use backPictureUrl, or bgDrawableResId
     * when that is empty. If the advert lists are missing, nothing is loaded and contentIgv keeps
     * its previous image.
     */
    public void initBg(int bgDrawableResId) {
        if (mHomePageCardItem.contentType == HomePageCardItem.CONTENT_TYPE_ADVERTMENT) {
            // Both the outer list and the inner advertList at index 0 must be non-empty before
            // get(0) is used.
            if (mHomePageCardItem.advertList != null && !CollectionUtils.isEmpty(mHomePageCardItem.advertList.advertList)
                    && !CollectionUtils.isEmpty(mHomePageCardItem.advertList.advertList.get(0).advertList)) {
                String url = mHomePageCardItem.advertList.advertList.get(0).advertList.get(0).imgUrl;
                // An empty advert URL falls back to the fixed divider drawable, not to
                // bgDrawableResId.
                if (TextUtils.isEmpty(url)) {
                    HallImageLoader.getInstance().loadImage(contentIgv, Uri.parse("res:///" + R.drawable.bg_homepage_card_one_divider),
                            true, false, null);
                } else {
                    loadBgUrl(contentIgv, url);
                }
            }
        } else {
            if (TextUtils.isEmpty(mHomePageCardItem.backPictureUrl)) {
                HallImageLoader.getInstance().loadImage(contentIgv, Uri.parse("res:///" + bgDrawableResId),
                        true, false, null);
            } else {
                loadBgUrl(contentIgv, mHomePageCardItem.backPictureUrl);
            }
        }
    }

    /**
     * An empty or null URL gives the default resource; any other value makes the card's own
     * background the transparent color.
     */
    protected void setCardBackground(int defaultBgResId, String backPictureUrl) {
        if (TextUtils.isEmpty(backPictureUrl)) {
            setBackgroundResource(defaultBgResId);
        } else {
            setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * True when the game is missing or needs an update. For example, installed=true and need=false
     * gives false, so the COMPLETE branch shows no install button.
     */
    public boolean needInstallOrUpdate(boolean installed, boolean need) {
        return !installed || need;
    }

    /**
     * Each getter builds a new array from the current field values, so it sees later
     * reassignments. position must be 0 to 3, or array indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Button getPlayBtn(int position) {
        Button[] gamePlayBtn = {playOneBtn, playTwoBtn, playThreeBtn, playFourBtn};
        return gamePlayBtn[position];
    }

    protected CtSimpleDraweView getGameIconIgv(int position) {
        CtSimpleDraweView[] gameIconIgv = {gameOneIconIgv, gameTwoIconIgv, gameThreeIconIgv, gameFourIconIgv};
        return gameIconIgv[position];
    }

    protected Button getDownloadBtn(int position) {
        Button[] downloadBtn = {downloadOneBtn, downloadTwoBtn, downloadThreeBtn, downloadFourBtn};
        return downloadBtn[position];
    }

    protected Button getInstallBtn(int position) {
        Button[] installBtn = {installOneBtn, installTwoBtn, installThreeBtn, installFourBtn};
        return installBtn[position];
    }

    protected ProgressBar getDownloadProgressBar(int position) {
        ProgressBar[] downloadPbs = {gameOnePb, gameTwoPb, gameThreePb, gameFourPb};
        return downloadPbs[position];
    }

    protected TextView getDownloadTv(int position) {
        TextView[] downloadTv = {gameOneDownloadTv, gameTwoDownloadTv, gameThreeDownloadTv, gameFourDownloadTv};
        return downloadTv[position];
    }

    /**
     * Returns View although every element is a Button, so callers that need Button methods must
     * cast.
     */
    protected View getUpdateBtn(int position) {
        Button[] updateBtn = {updateOneBtn, updateTwoBtn, updateThreeBtn, updateFourBtn};
        return updateBtn[position];
    }

    protected TextView getGameNameTv(int position) {
        TextView[] gameNameTv = {gameOneNameTv, gameTwoNameTv, gameThreeNameTv, gameFourNameTv};
        return gameNameTv[position];
    }

    /**
     * Hides all six controls first, so only those that match status end up visible. A status with
     * no case, or COMPLETE for an installed and current game, leaves only the slot's name and
     * icon, which this method never touches.
     */
    protected void updateDownloadLayout(AppBean gameInfo, DownloadTask downloadTask, DownloadBtnStatus status, int position) {
        getPlayBtn(position).setVisibility(View.INVISIBLE);
        getDownloadTv(position).setVisibility(View.INVISIBLE);
        getDownloadProgressBar(position).setVisibility(View.INVISIBLE);
        getDownloadBtn(position).setVisibility(View.INVISIBLE);
        getUpdateBtn(position).setVisibility(View.INVISIBLE);
        getInstallBtn(position).setVisibility(View.INVISIBLE);
        // Both flags are computed for every status but only COMPLETE reads them.
        boolean isInstalled = GameUtils.isGameInstalled(gameInfo);
        boolean needUpdate = GameUtils.isGameNeedUpdate(gameInfo);
        switch (status) {
            case OPEN :
                getPlayBtn(position).setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD :
                getDownloadBtn(position).setVisibility(View.VISIBLE);
                break;
            case UPDATE :
                getUpdateBtn(position).setVisibility(View.VISIBLE);
                break;
            case PAUSE :
                // Records that the slot's next tap should pause, for the handlers installed by
                // setListener.
                if (position == POSITION_ZERO) {
                    statusOne = STATUS_PAUSE;
                } else if (position == POSITION_ONE) {
                    statusTwo = STATUS_PAUSE;
                } else if (position == POSITION_TWO) {
                    statusThree = STATUS_PAUSE;
                } else if (position == POSITION_THREE) {
                    statusFour = STATUS_PAUSE;
                }
                getDownloadTv(position).setVisibility(View.VISIBLE);
                getDownloadTv(position).setText(R.string.click_to_pause);
                getDownloadProgressBar(position).setVisibility(View.VISIBLE);
                // Progress comes from the hall API using both the game and its download task, so
                // it reflects the task's state at this call and is not refreshed until the next
                // call.
                getDownloadProgressBar(position).setProgress(ApiManager.getHallApi().getProgress(gameInfo, downloadTask));

                break;
            case RESUME :
                if (position == POSITION_ZERO) {
                    statusOne = STATUS_RESUME;
                } else if (position == POSITION_ONE) {
                    statusTwo = STATUS_RESUME;
                } else if (position == POSITION_TWO) {
                    statusThree = STATUS_RESUME;
                } else if (position == POSITION_THREE) {
                    statusFour = STATUS_RESUME;
                }
                getDownloadProgressBar(position).setVisibility(View.VISIBLE);
                getDownloadTv(position).setVisibility(View.VISIBLE);
                getDownloadTv(position).setText(R.string.click_to_resume);
                getDownloadProgressBar(position).setProgress(ApiManager.getHallApi().getProgress(gameInfo, downloadTask));

                break;
            case COMPLETE :
                // In the COMPLETE case, the install button appears only if needInstallOrUpdate is
                // true; otherwise nothing is shown.
                if (needInstallOrUpdate(isInstalled, needUpdate)) {
                    getInstallBtn(position).setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Installs six listeners for one slot; calling it again for the same position replaces them.
     * The text and progress-bar handlers behave the same, and both read the slot's status at tap
     * time, so they follow the latest updateDownloadLayout. Only those two and the install handler
     * ignore rapid repeat taps through isFastDouleClick.
     */
    public void setListener(final AppBean gameInfo, final DownloadTask downloadTask, final int position) {
        getDownloadTv(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                int status = -1;
                if (position == POSITION_ZERO) {
                    status = statusOne;
                } else if (position == POSITION_ONE) {
                    status = statusTwo;
                } else if (position == POSITION_TWO) {
                    status = statusThree;
                } else if (position == POSITION_THREE) {
                    status = statusFour;
                }
                if (!CommonUtils.isFastDouleClick()) {
                    if (status == STATUS_PAUSE) { //暂停
                        GameDownloadManager.getInstance().pauseDownload(gameInfo.gamePackageName);
                        getDownloadTv(position).setText(R.string.click_to_resume);
                    } else if (status == STATUS_RESUME) { //继续
                        GameUtils.resumeGame(mContext, gameInfo);
                        getDownloadTv(position).setText(R.string.click_to_pause);
                    } else {
                        LogUtil.e("viewHolder.btnPauseOrResume onclick status unkonw");
                    }
                    // The click event is reported even when the status was still -1 and only an
                    // error was logged.
                    CardEventUtils.onCardGamePlayClickEvent(cardId, position, gameInfo.gameAbbreviation, fromStr);
                }
            }
        });
        getDownloadProgressBar(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                int status = -1;
                if (position == POSITION_ZERO) {
                    status = statusOne;
                } else if (position == POSITION_ONE) {
                    status = statusTwo;
                } else if (position == POSITION_TWO) {
                    status = statusThree;
                } else if (position == POSITION_THREE) {
                    status = statusFour;
                }
                if (!CommonUtils.isFastDouleClick()) {
                    if (status == STATUS_PAUSE) { //暂停
                        GameDownloadManager.getInstance().pauseDownload(gameInfo.gamePackageName);
                        getDownloadTv(position).setText(R.string.click_to_resume);
                    } else if (status == STATUS_RESUME) { //继续
                        GameUtils.resumeGame(mContext, gameInfo);
                        getDownloadTv(position).setText(R.string.click_to_pause);
                    } else {
                        LogUtil.e("viewHolder.btnPauseOrResume onclick status unkonw");
                    }
                    CardEventUtils.onCardGamePlayClickEvent(cardId, position, gameInfo.gameAbbreviation, fromStr);
                }
            }
        });
        getInstallBtn(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (!CommonUtils.isFastDouleClick()) {
                    // downloadTask is read only at tap time and provides the path of the
                    // downloaded file to install.
                    ApiManager.getHallApi().installApk(downloadTask.getDownloadSavePath(), gameInfo.gamePackageName);
                    CardEventUtils.onCardGamePlayClickEvent(cardId, position, gameInfo.gameAbbreviation, fromStr);
                }
            }
        });
        getPlayBtn(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (GameUtils.isTcyAppNeedUpdate(mContext, gameInfo)) {
                    // This branch casts mContext to Activity, so it throws ClassCastException if
                    // the card was built with a non-Activity context.
                    ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity) mContext);
                } else {
                    GameUtils.openGame(mContext, gameInfo);
                }
                CardEventUtils.onCardGamePlayClickEvent(cardId, position, gameInfo.gameAbbreviation, fromStr);
            }
        });
        getDownloadBtn(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                GameUtils.downloadGame(mContext, gameInfo);
                CardEventUtils.onCardGamePlayClickEvent(cardId, position, gameInfo.gameAbbreviation, fromStr);
            }
        });
        getUpdateBtn(position).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                GameUtils.updateGame(mContext, gameInfo);
                CardEventUtils.onCardGamePlayClickEvent(cardId, position, gameInfo.gameAbbreviation, fromStr);
            }
        });
    }

    /**
     * Stores the row view whose height refreshMyGameViewHeight changes.
     */
    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    /**
     * Does nothing without a convertView or its layout params. Passing 0 collapses the row, and
     * passing WRAP_CONTENT (-2) lets it size to content.
     */
    public void refreshMyGameViewHeight(int height) {
        if (convertView != null) {
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                convertView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * fromStr is passed to every click event this card reports.
     */
    public void setFromStr(String fromStr) {
        this.fromStr = fromStr;
    }
}
