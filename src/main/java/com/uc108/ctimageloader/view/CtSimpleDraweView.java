/*
 * A Fresco DraweeView whose generic hierarchy is built from custom XML attributes: scale types,
 * placeholder and failure images, rounding and border, fade, corner radius and touch effect. The
 * constructors that take an AttributeSet call inflateHierarchy, which keeps the builder so that
 * setRoundAsCircle and setRoundRaidus can change rounding and rebuild the hierarchy later. When
 * attrs is null, or a hierarchy is passed in, builder stays null and those two setters do nothing.
 * With the touch effect on, pressing darkens the view through a color matrix and releasing
 * restores it.
 */
package com.uc108.ctimageloader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.uc108.ctimageloader.R;
import com.uc108.ctimageloader.view.build.CtGenericDraweeHierarchyBuilder;

public class CtSimpleDraweView extends DraweeView<GenericDraweeHierarchy> {

	/**
	 * Non-null only after inflation from a non-null AttributeSet.
	 */
	private GenericDraweeHierarchyBuilder builder;

	/**
	 * Corner radius in pixels from ctRoundedCornerRadius; 0 skips per-corner rounding during
	 * inflation.
	 */
	private int roundedCornerRadius = 0;

	/**
	 * These four flags are never reassigned, so each corner always gets the requested radius.
	 */
	private boolean roundTopLeft = true;

	private boolean roundTopRight = true;

	private boolean roundBottomLeft = true;

	private boolean roundBottomRight = true;

	/**
	 * True by default, but inflation replaces it with the XML value, which defaults to false; a
	 * view built without attributes keeps true.
	 */
	private boolean touchEffect = true;

	/**
	 * A 4x5 color matrix that subtracts 66 from each of red, green and blue and keeps alpha, which
	 * darkens the pressed image.
	 */
	public final float[] BG_PRESSED = { 1, 0, 0, 0, -66, 0, 1, 0, 0, -66, 0, 0, 1, 0, -66, 0, 0, 0, 1, 0 };

	/**
	 * Identity color matrix, which restores the original colors.
	 */
	public final float[] BG_NOT_PRESSED = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	public CtSimpleDraweView(Context context) {
		super(context);
		inflateHierarchy(context, null);
	}

	public CtSimpleDraweView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateHierarchy(context, attrs);
	}

	public CtSimpleDraweView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateHierarchy(context, attrs);
	}

	@TargetApi(21)
	public CtSimpleDraweView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		inflateHierarchy(context, attrs);
	}

	/**
	 * The hierarchy is used as given, so builder stays null.
	 */
	public CtSimpleDraweView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context);
		setHierarchy(hierarchy);
	}

	protected void inflateHierarchy(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// Starts from a builder with default settings; the custom attributes below are then
			// applied on top.
			builder = GenericDraweeHierarchyInflater.inflateBuilder(context, null);
			TypedArray gdhAttrs = context.obtainStyledAttributes(attrs, R.styleable.CtSimpleDraweView);
			// The default -2 detects whether the attribute is present; only then is it read and
			// mapped, otherwise the builder keeps its default scale type.
			if (gdhAttrs.getInt(R.styleable.CtSimpleDraweView_ctActualImageScaleType, -2) != -2) {
				builder.setActualImageScaleType(getScaleTypeFromXml(gdhAttrs.getInt(
						R.styleable.CtSimpleDraweView_ctActualImageScaleType, -1)));
			}
			if (gdhAttrs.getInt(R.styleable.CtSimpleDraweView_ctPlaceholderImageScaleType, -2) != -2) {
				builder.setPlaceholderImageScaleType(getScaleTypeFromXml(gdhAttrs.getInt(
						R.styleable.CtSimpleDraweView_ctPlaceholderImageScaleType, -1)));
			}
			Drawable placeholderDrawable = getDrawable(context, gdhAttrs,
					R.styleable.CtSimpleDraweView_ctPlaceholderImage);
			if (placeholderDrawable != null)
				builder.setPlaceholderImage(placeholderDrawable);
			Drawable failureDrawable = getDrawable(context, gdhAttrs, R.styleable.CtSimpleDraweView_ctFailureImage);
			if (failureDrawable != null)
				builder.setFailureImage(failureDrawable);
			// When this attribute is absent, the touch effect is off for XML-inflated views.
			touchEffect = gdhAttrs.getBoolean(R.styleable.CtSimpleDraweView_ctTouchEffect, false);
			// Always set: an absent attribute reads as -1, which maps to a null scale type.
			builder.setFailureImageScaleType(getScaleTypeFromXml(gdhAttrs.getInt(
					R.styleable.CtSimpleDraweView_ctFailureImageScaleType, -1)));
			// getRoundingParams creates the rounding params on first use, so rounding params are
			// attached even when every value here is zero.
			getRoundingParams(builder).setPadding(
					gdhAttrs.getDimensionPixelSize(R.styleable.CtSimpleDraweView_ctRoundingBorderPadding, 0));
			getRoundingParams(builder).setBorderWidth(
					gdhAttrs.getDimensionPixelSize(R.styleable.CtSimpleDraweView_ctRoundingBorderWidth, 0));
			getRoundingParams(builder).setRoundAsCircle(
					gdhAttrs.getBoolean(R.styleable.CtSimpleDraweView_ctRoundAsCircle, false));
			getRoundingParams(builder).setBorderColor(
					gdhAttrs.getColor(R.styleable.CtSimpleDraweView_ctRoundingBorderColor, 0));
			builder.setFadeDuration(gdhAttrs.getInt(R.styleable.CtSimpleDraweView_ctFadeDuration, 0));

			roundedCornerRadius = gdhAttrs.getDimensionPixelSize(R.styleable.CtSimpleDraweView_ctRoundedCornerRadius,
					roundedCornerRadius);
			if (roundedCornerRadius > 0) {
				// Argument order is top-left, top-right, bottom-right, bottom-left.
				getRoundingParams(builder)
						.setCornersRadii(roundTopLeft ? roundedCornerRadius : 0,
								roundTopRight ? roundedCornerRadius : 0, roundBottomRight ? roundedCornerRadius : 0,
								roundBottomLeft ? roundedCornerRadius : 0);
			}
			// The aspect ratio is read from the builder before the hierarchy is built from it.
			setAspectRatio(builder.getDesiredAspectRatio());
			setHierarchy(builder.build());
		}
	}

	/**
	 * Creates and attaches an empty RoundingParams when the builder has none, so callers can chain
	 * setters directly.
	 */
	private static RoundingParams getRoundingParams(GenericDraweeHierarchyBuilder builder) {
		if (builder.getRoundingParams() == null) {
			builder.setRoundingParams(new RoundingParams());
		}
		return builder.getRoundingParams();
	}

	private static Drawable getDrawable(Context context, TypedArray gdhAttrs, int attrId) {
		// A result of 0 means the attribute is absent or does not refer to a resource.
		int placeholderId = gdhAttrs.getResourceId(attrId, 0);
		if (placeholderId != 0) {
			return context.getResources().getDrawable(placeholderId);
		}

		return null;
	}

	/**
	 * Maps XML enum values 0 to 7 to scale types (for example, 6 gives CENTER_CROP) and -1 to
	 * null; any other value throws.
	 */
	private static ScalingUtils.ScaleType getScaleTypeFromXml(int scaleTypeId) {
		switch (scaleTypeId) {
			case -1:
				return null;
			case 0:
				return ScalingUtils.ScaleType.FIT_XY;
			case 1:
				return ScalingUtils.ScaleType.FIT_START;
			case 2:
				return ScalingUtils.ScaleType.FIT_CENTER;
			case 3:
				return ScalingUtils.ScaleType.FIT_END;
			case 4:
				return ScalingUtils.ScaleType.CENTER;
			case 5:
				return ScalingUtils.ScaleType.CENTER_INSIDE;
			case 6:
				return ScalingUtils.ScaleType.CENTER_CROP;
			case 7:
				return ScalingUtils.ScaleType.FOCUS_CROP;
			default:
				throw new RuntimeException("XML attribute not specified!");
		}
	}

	public void setCtGenericDraweeHierarchyBuilder(CtGenericDraweeHierarchyBuilder ctBuilder) {
		if (ctBuilder == null) {
			Log.e("hallimageloader", "set CtGenericDraweeHierarchyBuilder null is error");
		} else {
			// The stored builder is not replaced, so later rounding setters rebuild from the
			// inflated builder and discard this hierarchy.
			setHierarchy(ctBuilder.getGenericDraweeHierarchyBuilder().build());
		}
	}

	public void setRoundAsCircle(boolean isCircle) {
		if (builder != null) {
			// Changes the stored builder's rounding and rebuilds the whole hierarchy.
			getRoundingParams(builder).setRoundAsCircle(isCircle);
			setHierarchy(builder.build());
		}
	}

	public void setRoundRaidus(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		if (builder != null) {
			// Radii are in pixels, in the order top-left, top-right, bottom-right, bottom-left.
			getRoundingParams(builder).setCornersRadii(roundTopLeft ? topLeft : 0, roundTopRight ? topRight : 0,
					roundBottomRight ? bottomRight : 0, roundBottomLeft ? bottomLeft : 0);
			setHierarchy(builder.build());
		}
	}

	@Override
	public void setPressed(boolean pressed) {
		// The filter is applied before the framework handles the pressed state.
		updateView(pressed);
		super.setPressed(pressed);
	}

	private void updateView(boolean ispress) {
		if (touchEffect) {
			if (ispress) {
				setDrawingCacheEnabled(true);
				setColorFilter(new ColorMatrixColorFilter(BG_PRESSED));
				// Skipped if no drawable has been set yet while the touch effect is enabled.
				if (getDrawable() != null)
					getDrawable().setColorFilter(new ColorMatrixColorFilter(BG_PRESSED));
			} else {
				// Release applies the identity matrix instead of clearing the filter, which undoes
				// the darkening.
				setColorFilter(new ColorMatrixColorFilter(BG_NOT_PRESSED));
				if (getDrawable() != null)
					getDrawable().setColorFilter(new ColorMatrixColorFilter(BG_NOT_PRESSED));
			}
		}
	}

	public String lastSetPicture;
}
