/*
 * Callbacks for a plain image load: a start, then one completion carrying the state code, the
 * bitmap and a path.
 */
package com.uc108.ctimageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Result of a plain image load; state 0 complete, 1 failed, 2 cancelled.
 */
public interface CtImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingComplete(int state, String imageUri, View view, Bitmap loadedImage, String path);
}
