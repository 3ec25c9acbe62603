/*
 * Animates a game icon flying from its place on screen to a target view. animatorStart snapshots
 * the icon into a temporary ImageView added to a RelativeLayout, measures the start and target
 * positions in the window, and gets the combined motion from getMoveAnimatorSet. That set moves x
 * linearly and y quadratically, so the copy follows a curve while it shrinks and fades. Two
 * delayed posts set the timing: the flight starts after 500 ms and lasts 500 ms, then at 1000 ms
 * the target view pulses from 1.3x back to normal size.
 */
package com.uc108.mobile.gamecenter.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.R;

public class AnimatorManager {
    @TargetApi(11)
    public static AnimatorSet getMoveAnimatorSet(final ImageView originImageView,final ImageView moveView, int[] from, final int[] to,
                                                 int duration) {
        // Stays null when SDK_INT is 11 or lower, so callers must check the result for null before
        // starting it.
        AnimatorSet moveAnimatorSet = null;
        if (Build.VERSION.SDK_INT > 11) {
            moveAnimatorSet = new AnimatorSet();
            // Fades to 0.8 alpha rather than fully transparent.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(moveView, "alpha", 1.0f, 0.8f);
            ObjectAnimator yscaleAnimator = ObjectAnimator.ofFloat(moveView, "scaleY", 1.0f, 0.3f);
            ObjectAnimator xscaleAnimator = ObjectAnimator.ofFloat(moveView, "scaleX", 1.0f, 0.3f);

            // x moves at constant speed. With the linear interpolators, the fraction passed to
            // both evaluators equals elapsed time over duration.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(moveView, "x", from[0], to[0]);
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(moveView, "y", from[1], to[1]);

            yAnimator.setInterpolator(new LinearInterpolator());
            xAnimator.setInterpolator(new LinearInterpolator());

            xAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    return (float) startValue + (fraction * ((float) endValue - (float) startValue));

                }
            });

            // quadratic easing on y so the icon follows a curved path
            yAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // Equals start + fraction² × (end − start): slow at first, then faster. For
                    // example, from 1000 to 200 at fraction 0.5 this gives 1000 − 0.25 × 800 =
                    // 800, while x is already halfway; that lag is what bends the path.
                    return (float) startValue - (fraction * fraction * ((float) startValue - (float) endValue));
                }
            });
            // All five animators run together and share the single duration set below.
            moveAnimatorSet.play(alphaAnimator).with(xAnimator).with(yAnimator).with(xscaleAnimator).with(yscaleAnimator);

            moveAnimatorSet.setDuration(duration);

            moveAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The caller adds the copy as GONE, so it only appears once the flight begins,
                    // after the delay.
                    moveView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(originImageView != null){
                        // Releases the drawing cache that animatorStart enabled on the source icon
                        // to take its snapshot.
                        originImageView.setDrawingCacheEnabled(false);
                    }

                    moveView.setImageDrawable(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        }

        return moveAnimatorSet;
    }

    @TargetApi(11)
    public static void animatorStart(Context context, RelativeLayout animatorAddRL, final View endView,final CtSimpleDraweView simpleDraweeView) {

        try {
            if (Build.VERSION.SDK_INT >= 11) {
                final ImageView moveImageView = new ImageView(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.icon_size),
                        context.getResources().getDimensionPixelSize(R.dimen.icon_size));
                moveImageView.setLayoutParams(params);
                simpleDraweeView.setDrawingCacheEnabled(true);
                // Copies the cached bitmap so the flying copy keeps its own pixels after the
                // source's cache is disabled when the animation ends.
                moveImageView.setImageBitmap(Bitmap.createBitmap(simpleDraweeView.getDrawingCache(true)));
                animatorAddRL.addView(moveImageView);
                moveImageView.setVisibility(View.GONE);
                int startLocation[] = new int[2];

                simpleDraweeView.getLocationInWindow(startLocation);

                LogUtil.e("animatorStart:" + startLocation[0] + " " + startLocation[1]);

                final int targetLocation[] = new int[2];

                endView.getLocationInWindow(targetLocation);

                // Raises the target point by half the icon size plus a quarter of the target's
                // height, using integer division. For example, icon 96, top 1800 and height 120
                // give 1800 − 48 − 30 = 1722.
                targetLocation[1] = targetLocation[1] - context.getResources().getDimensionPixelSize(R.dimen.icon_size) / 2
                        - endView.getHeight() / 4;

                final AnimatorSet animatorSet = getMoveAnimatorSet(simpleDraweeView,moveImageView, startLocation, targetLocation, 500);
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(animatorSet!=null)
                        animatorSet.start();
                    }
                },500);

                // Fires at 1000 ms, when the 500 ms delay plus the 500 ms flight have passed. It
                // pulses the target about its centre for 300 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(300);
                        endView.startAnimation(scaleAnimation);
                    }
                },1000);

            }

        } catch (Exception e) {
            // Any failure, such as a null drawing cache passed to createBitmap, is logged and the
            // method returns without starting the delayed steps.
            e.printStackTrace();
            LogUtil.e(e);
        }

    }
}
