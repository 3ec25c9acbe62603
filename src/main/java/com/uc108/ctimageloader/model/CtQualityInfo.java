package com.uc108.ctimageloader.model;

/**
 * Quality of a decoded image: the quality level, and whether it is good enough or full.
 */
public class CtQualityInfo {
	public int quality;
	public boolean isOfGoodEnoughQuality;
	public boolean isOfFullQuality;

	public CtQualityInfo(int quality, boolean isOfGoodEnoughQuality, boolean isOfFullQuality) {
		this.quality = quality;
		this.isOfGoodEnoughQuality = isOfGoodEnoughQuality;
		this.isOfFullQuality = isOfFullQuality;
	}
}
