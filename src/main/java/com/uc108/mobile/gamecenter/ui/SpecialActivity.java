/*
 * Shows one topic page: a header with title, subtitle, date and banner image, then a list of
 * games, all fetched by the "specialId" intent extra. onCreate binds views first, then builds the
 * adapter over an empty list, then sends the request, so the response callback finds the adapter,
 * footer and empty view ready. Download broadcasts are routed to the adapter so single rows
 * refresh by task id or package name, and some also refresh the badge on the game management
 * entry. Tapping a row's download button flies a copy of its icon toward that entry through
 * delayed steps on mHandler.
 */
package com.uc108.mobile.gamecenter.ui;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.utils.EventUtil;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.SpecialBean;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameCenterAdapter;
import com.uc108.mobile.gamecenter.ui.adapter.GameSpecialAdapter;
import com.uc108.mobile.gamecenter.util.AnimatorManager;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 */
public class SpecialActivity extends BaseActivity {
    /**
     * Value of the "from" intent extra, handed to the adapter as its source type.
     */
    private String from;
    private ListView specialLV;
    private TextView specialTitleTV;
    private TextView specialSubTitleTV;
    private TextView specialTimeTV;
    private CtSimpleDraweView specialLogoIV;
    /**
     * Banner size in pixels, computed in onCreate before initView uses it for the logo's layout
     * params.
     */
    private int specialLogoWidth;
    private int specialLogoHeight;
    private int screenWidth;
    private String specialId;
    private GameSpecialAdapter mGameSpecialAdapter;

    private EmptyView mEmptyView;
    /**
     * Starts empty so the adapter has a list before the request returns; a response with a
     * non-null SpecialBean replaces it with the result list.
     */
    private List<AppBean> specialGameList = new ArrayList<>();
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private RelativeLayout addRL;
    /**
     * Runs the delayed steps of the icon fly animation; onDestroy removes every pending callback
     * so none runs after the activity is destroyed.
     */
    private Handler mHandler = new Handler();

    private ImageButton mBackIBtn;
    private TextView mTvCount;

    private View footView;

    private RelativeLayout mGameManageRL;
    private RelativeLayout mGameSearchRL;

    /**
     * The footer is shown only when the list holds more than this many games, e.g. 4 games show it
     * and 3 hide it.
     */
    private static final int SHOW_FOOTVIEW_COUNT = 3;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_special);
        // The banner spans the full screen width with an 11:34 height ratio in integer division,
        // e.g. a width of 1080 gives 1080 * 11 / 34 = 349.
        screenWidth = Utils.displayMetrics().widthPixels;
        specialLogoWidth = screenWidth;
        specialLogoHeight = specialLogoWidth * 11 / 34;
        specialId = getIntent().getStringExtra("specialId");
        from = getIntent().getStringExtra("from");
        // Order matters: initView must run first, because initData sets the adapter on specialLV,
        // initSpecialData uses mEmptyView and footView, and initGameManageCount uses mTvCount.
        initView();
        initData();
        initSpecialData();
        initGameManageCount();
        registerDownloadListener();
    }

    /**
     * The adapter is both the list's data source and its item click listener; its download
     * callback passes the tapped icon view to animatorStart.
     */
    private void initData() {
        mGameSpecialAdapter = new GameSpecialAdapter(mContext,specialLV);
        mGameSpecialAdapter.setGameAdapterFromType(from);
        mGameSpecialAdapter.setAppBeans(specialGameList);
        mGameSpecialAdapter.setOnDownloadClickListener(new GameCenterAdapter.GameCenterListener() {
            @Override
            public void onRefreshStart() {
            }

            @Override
            public void onDownloadClick(CtSimpleDraweView mImageView) {
                animatorStart(mImageView);
            }
        });
        specialLV.setAdapter(mGameSpecialAdapter);
        specialLV.setOnItemClickListener(mGameSpecialAdapter);
    }


    /**
     * Shows the loading state, then requests the topic by specialId under this activity's request
     * tag. A non-null SpecialBean fills the header and list and hides the empty view; a null bean
     * shows the returned reason as no-content text; onError shows a reload prompt.
     */
    private void initSpecialData() {
        mEmptyView.setLoading(R.string.loading);
        HallRequestManager.getInstance().getSpecialGameData(new HallRequestManager.ListSpecialGameListener() {
            @Override
            public void onResult(String reason, SpecialBean specialBean, List<AppBean> result) {
                if (specialBean != null) {
                    // The adapter is handed this same result list a few lines below, so the field
                    // and the adapter share it.
                    specialGameList = result;
                    if (CollectionUtils.isNotEmpty(specialGameList)
                            && specialGameList.size() > SHOW_FOOTVIEW_COUNT) {
                        footView.setVisibility(View.VISIBLE);
                    } else {
                        footView.setVisibility(View.GONE);
                    }
                    mGameSpecialAdapter.setAppBeans(specialGameList);
                    initSpecialHeaderData(specialBean);
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setNoContent(reason);
                }
            }

            @Override
            public void onError(String error) {
                showEmptyView();
            }
        }, specialId, getRequestTag());
    }

    /**
     * The reload button only shows a non-repeating toast while there is no network; otherwise it
     * reruns initSpecialData, which shows the loading state again.
     */
    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                } else {
                    initSpecialData();
                }
            }
        });
    }


    /**
     * Fills the header texts and loads the banner from its URL into the logo view that initView
     * sized.
     */
    private void initSpecialHeaderData(SpecialBean specialBean) {
        specialTitleTV.setText(specialBean.getTitle());
        specialSubTitleTV.setText(specialBean.getSubTitle());
        specialTimeTV.setText(specialBean.getCreateDate());
        HallFrescoImageLoader.loadImage(specialLogoIV, specialBean.getImgUrl());
    }

    private void initCount() {
        int downloadingCount = GameDownloadManager.getInstance().getUnfinishedTaskCount();
        if (downloadingCount > 0) {
            mTvCount.setText(String.valueOf(downloadingCount));
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    /**
     * Header and footer are added here, before initData calls setAdapter, which ListView on older
     * Android versions requires for header views.
     */
    private void initView() {
        addRL = (RelativeLayout) findViewById(R.id.rl_add);
        mEmptyView = (EmptyView)findViewById(R.id.empty_view);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition has to follow finish so the custom exit animation
                // replaces the default one.
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        specialLV = (ListView)findViewById(R.id.lv_special);
        specialTitleTV = (TextView)findViewById(R.id.tv_special_title);
        specialTimeTV = (TextView)findViewById(R.id.tv_special_time);
        // Subtitle and logo live in the inflated header that scrolls with the list, while the
        // title and time views come from the activity layout.
        View headerView = View.inflate(mContext,R.layout.layout_subject_header,null);
        footView = View.inflate(mContext, R.layout.widget_footview,null);
        specialSubTitleTV = (TextView)headerView.findViewById(R.id.tv_special_subtitle);
        specialLogoIV = (CtSimpleDraweView)headerView.findViewById(R.id.iv_special_logo);
        specialLV.addHeaderView(headerView);
        specialLV.addFooterView(footView);
        // The footer stays hidden until a response carries more than SHOW_FOOTVIEW_COUNT games.
        footView.setVisibility(View.GONE);
        // Gives the logo the full-width banner size computed in onCreate.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(specialLogoWidth,specialLogoHeight);
        specialLogoIV.setLayoutParams(params);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mGameManageRL = (RelativeLayout) findViewById(R.id.game_manage_rl);
        mGameManageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showGameManagementActivity(mContext);
                EventUtil.onEvent("gamemanagementclick");
            }
        });
        mGameSearchRL = (RelativeLayout) findViewById(R.id.rl_game_search);
        mGameSearchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showGameSearchActivity(mContext ,"gamespecial_search");
                EventUtil.onEvent("search_click_special");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Passing null removes both delayed animation runnables as well as any other pending
        // message.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Every event refreshes the affected row, identified by task id or package name; new,
     * successful and canceled downloads also recount the update badge.
     */
    private void registerDownloadListener() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
                initGameManageCount();
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
                initGameManageCount();
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                mGameSpecialAdapter.updateItem(task.getId());
                initGameManageCount();
            }

            @Override
            public void onApkInstall(String packagename) {
                mGameSpecialAdapter.updateItem(packagename);
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                mGameSpecialAdapter.updateItem(appBean.gamePackageName);
            }

            @Override
            public void onApkUnInstall(String packagename) {
                mGameSpecialAdapter.updateItem(packagename);
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(this, mDownloadReceiver);
    }

    /**
     * Shows the badge with a single space and no number whenever at least one game has an update,
     * and hides it otherwise.
     */
    private void initGameManageCount() {
        int updateCount = GameUtils.getUpdateGames(mContext).size();
        if (updateCount > 0) {
            mTvCount.setText(" ");
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    /**
     * The annotation allows the animator APIs to compile; the body runs only when the SDK is above
     * Honeycomb, so on Honeycomb and below nothing happens. Any exception is logged and swallowed,
     * so a failed animation never breaks the download click.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animatorStart(final CtSimpleDraweView mImageView) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                ImageView moveImageView = new ImageView(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        mContext.getResources().getDimensionPixelSize(R.dimen.icon_size),
                        mContext.getResources().getDimensionPixelSize(R.dimen.icon_size));
                moveImageView.setLayoutParams(params);
                // The flying icon is a bitmap copy of the tapped icon's drawing cache, placed as
                // an icon_size square in addRL and added hidden.
                mImageView.setDrawingCacheEnabled(true);
                moveImageView.setImageBitmap(Bitmap.createBitmap(mImageView.getDrawingCache(true)));

                addRL.addView(moveImageView);

                moveImageView.setVisibility(View.GONE);
                int[] startLocation = new int[2];
                mImageView.getLocationInWindow(startLocation);
                int[] endLocation = new int[2];
                mGameManageRL.getLocationInWindow(endLocation);
                // The target is the game management entry's window position raised by half an icon
                // plus a quarter of the entry's height, e.g. an icon_size of 48 and a height of 40
                // lift it by 24 + 10 = 34 pixels.
                endLocation[1] = endLocation[1] - mContext.getResources().getDimensionPixelSize(R.dimen.icon_size) / 2
                        - mGameManageRL.getHeight() / 4;
                final AnimatorSet animatorSet = AnimatorManager.getMoveAnimatorSet(mImageView, moveImageView, startLocation, endLocation, 500);
                // The move starts 500 ms after the click and the entry pulse at 1000 ms; both go
                // through mHandler so onDestroy can cancel them.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (animatorSet != null) {
                            animatorSet.start();
                        }
                    }
                }, 500);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Shrinks the game management entry from 1.3 to 1.0 about its center over
                        // 300 ms, giving it a short pulse.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); //第一个参数为从哪个倍数开始，第二个参数为缩放倍数
                        scaleAnimation.setDuration(300);
                        mGameManageRL.startAnimation(scaleAnimation);
                    }
                }, 1000);

            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

}
