/*
 * Lists the scale types a drawee hierarchy can be built with.
 */
package com.uc108.ctimageloader.view.build;

/**
 * Scale types of CtGenericDraweeHierarchyBuilder; NONE leaves the image unscaled.
 */
public enum CtScaleType {
	NONE, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_INSIDE, CENTER_CROP, FOCUS_CROP
}
