/*
 * Static forwarders that set alpha, pivot and rotation directly on a View while keeping the
 * NineOldAndroids call shape. There is no instance, and a null view throws a NullPointerException.
 */
package com.uc108.mobile.basecontent.nineoldandroids.view;

import android.view.View;

/**
 * The NineOldAndroids view property helpers, set straight on the platform's View.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }
}
