/*
 * Rescales the app-wide and per-activity display metrics so that layouts designed for a 375 by 667
 * dp screen fill the real screen. It also caches the screen's pixel size, measured from a snapshot
 * of the window. setCustomDensity is meant to run for each activity. The first call records the
 * system density and scaled density and computes the target density, and later calls reuse them.
 * All state is static and shared across the process.
 */
package com.uc108.mobile.basecontent.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.soundcloud.android.crop.util.Log;

public class ScreenAdapter {
	private static boolean mNeedModify=true;

	private static float sNoncompatDensity;
	private static float sNoncompatScaledDensity;
	private static float mTargetDensity;

	/**
	 * Design reference size in dp; it is used only to compute mTargetDensity.
	 */
	private static float DESIGN_WIDTH = 375;
	private static float DESIGN_HEIGHT = 667;
    private static int[] realScreenSize = new int[2];

	public static void setNeedModify(boolean needModify){
		mNeedModify =needModify;
	}

	public static void setCustomDensity(final Activity activity, final Application application) {
		// setNeedModify(false) makes this a no-op, leaving the system metrics untouched.
		if (!mNeedModify){
			return;
		}
		final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
		
		// Zero means the system values have not been captured yet. They must be read before the
		// first overwrite below, because the same DisplayMetrics object is then modified in place.
		if (sNoncompatDensity == 0) {
			sNoncompatDensity = appDisplayMetrics.density;
			sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
			// Re-reads the scaled density after any configuration change with a positive font
			// scale, so later calls follow the user's font size setting.
			application.registerComponentCallbacks(new ComponentCallbacks() {
				// 监听系统字体更改
				@Override public void onConfigurationChanged(Configuration newConfig) {
					if (newConfig != null && newConfig.fontScale > 0) {
						sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
					}
				}

				@Override public void onLowMemory() {

				}
			});
		}
		// Computed only at the first call; taking the shorter and the longer side makes the result
		// the same in either orientation.
		if (mTargetDensity == 0) {
			int w = Math.min(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels);
			int h = Math.max(appDisplayMetrics.widthPixels, appDisplayMetrics.heightPixels);
			// Example: a 1080 by 1920 screen gives 1080/375 = 2.88 and 1920/667 ≈ 2.879, so the
			// target density is 2.879 and the whole design fits on both axes.
			mTargetDensity = Math.min(w / DESIGN_WIDTH, h / DESIGN_HEIGHT);
		}
		// Keeps the user's font scale ratio: system density 3.0 with scaled density 3.3 gives a
		// ratio of 1.1, which is applied on top of the new density.
		final float targetScaledDensity = mTargetDensity * (sNoncompatScaledDensity / sNoncompatDensity);
		// 160 dpi is the baseline where one dp equals one pixel; a density of 2.879 gives (int)
		// 460.6 = 460.
		final int targetDensityDpi = (int) (160 * mTargetDensity);

		// 替换Application和Activity的density、scaledDensity、densityDpi
		appDisplayMetrics.density = mTargetDensity;
		appDisplayMetrics.scaledDensity = targetScaledDensity;
		appDisplayMetrics.densityDpi = targetDensityDpi;

		// The activity's resources carry their own metrics, so they are overwritten as well.
		final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
		activityDisplayMetrics.density = mTargetDensity;
		activityDisplayMetrics.scaledDensity = targetScaledDensity;
		activityDisplayMetrics.densityDpi = targetDensityDpi;
	}

    //获取真实物理尺寸层面的分辨率
    public static int[] getRealScreenSize(Activity activity){
        // Returns the shared static array itself, so every caller sees the same values; it stays
        // {0, 0} until a measurement succeeds.
        try {
            if(activity == null) return realScreenSize;

            // Measured only once: a non-zero width means the cache is already filled.
            if(realScreenSize[0] != 0) return realScreenSize;

            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // The decor view is rendered into its drawing cache, and that bitmap's size is taken
            // as the screen size. A null bitmap leaves the cache unfilled, so a later call tries
            // again.
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap == null) {
                return realScreenSize;
            } else {
                realScreenSize[0] = bitmap.getWidth();
                realScreenSize[1] = bitmap.getHeight();
                view.setDrawingCacheEnabled(false);
                view.destroyDrawingCache();
            }
        }catch (OutOfMemoryError e){
            // An OutOfMemoryError while building the bitmap is caught and printed, and the array
            // is returned as it stands.
            e.printStackTrace();
        }

        Log.e("______________________real______________  "+realScreenSize[0]+"----"+realScreenSize[1]);
        return realScreenSize;
    }

    /**
     * Returns the cached size without measuring; it is {0, 0} if getRealScreenSize(Activity) has
     * not yet succeeded.
     */
    public static int[] getRealScreenSize(){
        return realScreenSize;
    }
}
