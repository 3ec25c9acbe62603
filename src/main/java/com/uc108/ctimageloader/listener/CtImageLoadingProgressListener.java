/*
 * Reports a large load's progress as current out of total.
 */
package com.uc108.ctimageloader.listener;

import android.view.View;

/**
 * Progress of a large image load.
 */
public interface CtImageLoadingProgressListener {

	void onProgressUpdate(String imageUri, View view, int current, int total);
}
