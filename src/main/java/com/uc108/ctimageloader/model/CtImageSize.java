package com.uc108.ctimageloader.model;

/**
 * Size of a loaded image in pixels, with the pipeline's quality of it.
 */
public class CtImageSize {
	public int width;
	public int height;
	public CtQualityInfo ctQualityInfo;

	public CtImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
