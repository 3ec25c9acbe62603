/*
 * Carries a loaded image's pixel size and optional quality, so it can stand in as the pipeline's
 * ImageInfo.
 */
package com.uc108.ctimageloader.model;

import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * Size of a loaded image in pixels, with the pipeline's quality of it; read as the pipeline's
 * ImageInfo where a cell's tag holds it.
 */
public class CtImageSize implements ImageInfo {
	public int width;
	public int height;
	/**
	 * Not set by the constructor, so getQualityInfo returns null until it is assigned.
	 */
	public CtQualityInfo ctQualityInfo;

	public CtImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public QualityInfo getQualityInfo() {
		return ctQualityInfo;
	}
}
