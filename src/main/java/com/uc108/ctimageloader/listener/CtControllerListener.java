/*
 * Declares the image controller's events: submit, intermediate and final images with their size as
 * CtImageSize, failures, and release, each keyed by the request id.
 */
package com.uc108.ctimageloader.listener;

import android.graphics.drawable.Animatable;

import com.uc108.ctimageloader.model.CtImageSize;

/**
 * The drawee controller's events, with the image size in the module's own model.
 */
public interface CtControllerListener {

	void onSubmit(String id, Object callerContext);

	void onFinalImageSet(String id, CtImageSize ctImageInfo, Animatable anim);

	void onIntermediateImageSet(String id, CtImageSize ctImageInfo);

	void onIntermediateImageFailed(String id, Throwable throwable);

	void onFailure(String id, Throwable throwable);

	void onRelease(String id);
}
