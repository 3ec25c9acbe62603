/*
 * Declares the animator contract that ObjectAnimator fulfils by forwarding to the platform
 * animator. Callers set duration, interpolator and target, add listeners, and then start or
 * cancel.
 */
package com.uc108.mobile.basecontent.nineoldandroids.animation;

import android.animation.TimeInterpolator;

/**
 * The NineOldAndroids animator API, run by the platform's android.animation classes.
 */
public abstract class Animator {

    public abstract void start();

    public abstract void cancel();

    /**
     * Returns an Animator so that calls can be chained after setting the duration.
     */
    public abstract Animator setDuration(long duration);

    public abstract void setInterpolator(TimeInterpolator value);

    public abstract void setTarget(Object target);

    public abstract void addListener(AnimatorListener listener);

    /**
     * Each callback receives the wrapping Animator, not a platform animator object.
     */
    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
