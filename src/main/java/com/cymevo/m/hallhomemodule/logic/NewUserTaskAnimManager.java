/*
 * Shrinks and restores the new-user task view in response to scroll messages from
 * ScrollMessageUtil; when the task container is hidden, the bottom banner is animated instead.
 * init builds two runnables, one scaling down to 0.6 and one back up to 1.0, and registers the
 * scroll listener. The deal methods post or cancel those runnables on a single Handler. mLastIsUp
 * and mLastIsDown record the last animation run, so repeated events in one direction do not
 * restart it, and the end of a scroll schedules the restore after 3 seconds.
 */
package com.cymevo.m.hallhomemodule.logic;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.cymevo.m.hallhomemodule.util.ScrollMessageUtil;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;

/**
 * 新手任务领取奖励的动画管理器
 */
public class NewUserTaskAnimManager {

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * must have a Looper.
     */
    private Handler mNewTaskHandler = new Handler();
    /**
     * Both flags start false, so the first scroll event in either direction runs its animation.
     */
    private boolean mLastIsUp = false;
    private boolean mLastIsDown = false;
    private Runnable mToBigRunnable;
    private Runnable mToSmallRunnable;

    private static class Holder {
        public final static NewUserTaskAnimManager INSTANCE = new NewUserTaskAnimManager();
    }

    public static NewUserTaskAnimManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param mNewTaskParentRL 新手任务高度帧布局
     * @param mNewTaskRL       新手任务帧布局
     * @param bottomBannerIb   底部的横幅
     */
    public void init(final RelativeLayout mNewTaskParentRL, final RelativeLayout mNewTaskRL, final CtSimpleDraweView bottomBannerIb) {
        // If any view is missing, init returns early: no runnables are built and no listener is
        // registered.
        if (mNewTaskParentRL == null || mNewTaskRL == null || bottomBannerIb == null) {
            return;
        }
        mToSmallRunnable = new Runnable() {
            @Override
            public void run() {
                // The pivot at 1.0 of width and height relative to the view is its bottom-right
                // corner, so the view shrinks to 60% toward that corner over 300 ms. setFillAfter
                // keeps it at that size instead of snapping back.
                ScaleAnimation scaleAnimationToSmall = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimationToSmall.setDuration(300);
                // The task view takes precedence, and the banner is animated only if it is visible
                // and the task container is not. If neither is visible nothing animates, but the
                // flags still change.
                if (mNewTaskParentRL.getVisibility() == View.VISIBLE) {
                    mNewTaskRL.startAnimation(scaleAnimationToSmall);
                } else {
                    if (bottomBannerIb.getVisibility() == View.VISIBLE) {
                        bottomBannerIb.startAnimation(scaleAnimationToSmall);
                    }
                }
                scaleAnimationToSmall.setFillAfter(true);
                mLastIsDown = true;
                mLastIsUp = false;
            }
        };
        mToBigRunnable = new Runnable() {
            @Override
            public void run() {
                // Mirror of the shrink: grows from 60% back to full size around the same
                // bottom-right pivot, and also sets fillAfter.
                ScaleAnimation scaleAnimationToBig = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                scaleAnimationToBig.setDuration(300);
                if (mNewTaskParentRL.getVisibility() == View.VISIBLE) {
                    mNewTaskRL.startAnimation(scaleAnimationToBig);
                } else {
                    if (bottomBannerIb.getVisibility() == View.VISIBLE) {
                        bottomBannerIb.startAnimation(scaleAnimationToBig);
                    }
                }
                scaleAnimationToBig.setFillAfter(true);
                mLastIsDown = false;
                mLastIsUp = true;
            }
        };

        ScrollMessageUtil.setTcyAppHandleMsgListener(new ScrollMessageUtil.TcyAppHandleMsg() {
            @Override
            public void onTcyHandleMsg(int which) {
                // 1: 向下滚动, 2: 向上滚动, 3: 滚动结束
                switch (which) {
                    case ScrollMessageUtil.SCROLL_DOWN:
                        dealScrollDown();
                        break;
                    case ScrollMessageUtil.SCROLL_UP:
                        dealScrollUp();
                        break;
                    case ScrollMessageUtil.SCROLL_FINISH:
                        dealScrollFinish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Cancels both pending runnables. If the last run was a shrink, it schedules the restore in
     * 3000 ms; a scroll-down before then removes that restore in dealScrollDown.
     */
    private void dealScrollFinish() {
        mNewTaskHandler.removeCallbacks(mToBigRunnable);
        LogUtil.i("zht111", "ScrollMessageUtil.SCROLL_FINISH");
        mNewTaskHandler.removeCallbacks(mToSmallRunnable);
        if (mLastIsDown) {
            mNewTaskHandler.postDelayed(mToBigRunnable, 3000);
        }
    }

    /**
     * Does nothing if the last run was already a restore. Otherwise it clears anything pending and
     * runs the restore at once.
     */
    private void dealScrollUp() {
        if (!mLastIsUp) {
            LogUtil.i("zht111", "ScrollMessageUtil.SCROLL_UP");
            mNewTaskHandler.removeCallbacks(mToBigRunnable);
            mNewTaskHandler.removeCallbacks(mToSmallRunnable);
            mNewTaskHandler.post(mToBigRunnable);
        }
    }

    /**
     * Does nothing if already shrunk. Otherwise it cancels any pending restore, including the
     * 3-second one from scroll end, and posts the shrink.
     */
    private void dealScrollDown() {
        if (!mLastIsDown) {
            LogUtil.i("zht111", "ScrollMessageUtil.SCROLL_DOWN");
            mNewTaskHandler.removeCallbacks(mToBigRunnable);
            mNewTaskHandler.post(mToSmallRunnable);
        }
    }
}
