/*
 * Implements every CtControllerListener event as an empty body, so a subclass overrides only the
 * events it needs and the rest are ignored; it can be passed wherever a CtControllerListener is
 * expected.
 */
package com.uc108.ctimageloader.listener;

import android.graphics.drawable.Animatable;

import com.uc108.ctimageloader.model.CtImageSize;

/**
 * A CtControllerListener that does nothing, for callers that override only the events they need.
 */
public class CtControllerCallBack implements CtControllerListener {

	@Override
	public void onSubmit(String id, Object callerContext) {
	}

	@Override
	public void onFinalImageSet(String id, CtImageSize ctImageInfo, Animatable anim) {
	}

	@Override
	public void onIntermediateImageSet(String id, CtImageSize ctImageInfo) {
	}

	@Override
	public void onIntermediateImageFailed(String id, Throwable throwable) {
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
	}

	@Override
	public void onRelease(String id) {
	}
}
