/*
 * Wraps one platform ObjectAnimator so that callers of this API can animate a named float
 * property. ofFloat builds the platform animator and the wrapper together. Every setter, and start
 * and cancel, forward to that single held instance, so settings made before start apply to it.
 * Listener callbacks are translated so that they report this wrapper instead of the platform
 * object.
 */
package com.uc108.mobile.basecontent.nineoldandroids.animation;

import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Animates a property of a target object; an android.animation.ObjectAnimator does the work.
 */
public final class ObjectAnimator extends Animator {

    /**
     * The repeat constants equal the platform values, so they pass straight through setRepeatMode
     * and setRepeatCount unchanged.
     */
    public static final int RESTART = ValueAnimator.RESTART;
    public static final int REVERSE = ValueAnimator.REVERSE;
    public static final int INFINITE = ValueAnimator.INFINITE;

    /**
     * The only state: every call below acts on this instance, which the factory creates.
     */
    private final android.animation.ObjectAnimator animator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        // Returns this so that calls chain, for example ofFloat(view, "alpha", 0f,
        // 1f).setDuration(300).start().
        animator.setDuration(duration);
        return this;
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
        animator.setInterpolator(value);
    }

    @Override
    public void setTarget(Object target) {
        animator.setTarget(target);
    }

    public void setRepeatCount(int value) {
        animator.setRepeatCount(value);
    }

    public void setRepeatMode(int value) {
        animator.setRepeatMode(value);
    }

    @Override
    public void addListener(final AnimatorListener listener) {
        // Each call registers a new adapter, so adding the same listener twice delivers every
        // event twice. The platform animator argument is replaced by ObjectAnimator.this, so
        // listeners can compare it with the wrapper they hold.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                listener.onAnimationStart(ObjectAnimator.this);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                listener.onAnimationEnd(ObjectAnimator.this);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                listener.onAnimationCancel(ObjectAnimator.this);
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                listener.onAnimationRepeat(ObjectAnimator.this);
            }
        });
    }
}
