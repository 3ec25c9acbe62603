/*
 * Wraps an optional CtImageLoadingListener for one user's image load, logs each event, and passes
 * the start event straight through. Failure, success and cancellation all go to the wrapped
 * onLoadingComplete with status codes 1, 0 and 2. On success it first saves an ImageData with the
 * stored user id, url, size and the loaded file path through CtImageLoader.
 */
package com.uc108.ctimageloader.listener;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.ctimageloader.data.ImageData;

public class ImageLoaderListener {
	private String userid;
	private String url;
	private String size;
	private CtImageLoadingListener listener;

	public ImageLoaderListener(String userid, String url, String size, CtImageLoadingListener l) {
		this.userid = userid;
		this.url = url;
		this.size = size;
		this.listener = l;
	}
	
	public void onLoadingStarted(String imageUri, View view) {
		Log.d("CtImageLoader", "onLoadingStarted, userid = "+userid);
		if(listener != null) {
			listener.onLoadingStarted(imageUri, view);
		}
		
	}

	public void onLoadingFailed(String imageUri, View view) {
		Log.d("CtImageLoader", "onLoadingFailed, userid = "+userid);
		if(listener != null) {
			listener.onLoadingComplete(1, imageUri, view, null, null);
		}
	}

	public void onLoadingComplete(String imageUri, String imagePath, View view, Bitmap loadedImage) {
		Log.d("CtImageLoader", "onLoadingComplete, userid = "+userid);
		// The record is saved even when no listener was given, so the cache entry never depends on
		// a caller callback.
		CtImageLoader.getInstance().setImageData(new ImageData(userid, url, imagePath, size));
		if(listener != null) {
			listener.onLoadingComplete(0, imageUri, view, loadedImage, imagePath);
		}
		
	}

	public void onLoadingCancelled(String imageUri, View view) {
		Log.d("CtImageLoader", "onLoadingCancelled, userid = "+userid);
		if(listener != null) {
			listener.onLoadingComplete(2, imageUri, view, null, null);
		}
	}

}
