/*
 * Plain holder of a quality level and two flags, exposed through the pipeline's QualityInfo
 * interface.
 */
package com.uc108.ctimageloader.model;

import com.facebook.imagepipeline.image.QualityInfo;

/**
 * Quality of a decoded image: the quality level, and whether it is good enough or full.
 */
public class CtQualityInfo implements QualityInfo {
	/**
	 * The fields are public and mutable; the getters return whatever was last assigned, and the
	 * constructor sets all three.
	 */
	public int quality;
	public boolean isOfGoodEnoughQuality;
	public boolean isOfFullQuality;

	public CtQualityInfo(int quality, boolean isOfGoodEnoughQuality, boolean isOfFullQuality) {
		this.quality = quality;
		this.isOfGoodEnoughQuality = isOfGoodEnoughQuality;
		this.isOfFullQuality = isOfFullQuality;
	}

	@Override
	public int getQuality() {
		return quality;
	}

	@Override
	public boolean isOfGoodEnoughQuality() {
		return isOfGoodEnoughQuality;
	}

	@Override
	public boolean isOfFullQuality() {
		return isOfFullQuality;
	}
}
