/*
 * Wraps a Fresco GenericDraweeHierarchyBuilder created from the context's resources. Image, fade
 * and scale-type settings are forwarded to it, with CtScaleType values translated into Fresco
 * scale types. The rounding setters share one RoundingParams object on the builder, so padding,
 * border and circle settings add up on it. Callers apply the setters and then take the configured
 * builder from getGenericDraweeHierarchyBuilder.
 */
package com.uc108.ctimageloader.view.build;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

public class CtGenericDraweeHierarchyBuilder {

    private GenericDraweeHierarchyBuilder builder;

    public CtGenericDraweeHierarchyBuilder(Context context) {
        builder = new GenericDraweeHierarchyBuilder(context.getResources());
    }

    /**
     * Returns the held builder itself, so setters called later on this wrapper still change what
     * the caller holds.
     */
    public GenericDraweeHierarchyBuilder getGenericDraweeHierarchyBuilder() {
        return builder;
    }
    
    public void setActualImageScaleType(CtScaleType ctScaleType) {
        builder.setActualImageScaleType(getScaleType(ctScaleType));
    }
    
    public void setPlaceholderImageScaleType(CtScaleType ctScaleType) {
        builder.setPlaceholderImageScaleType(getScaleType(ctScaleType));
    }
    
    public void setPlaceholderImage(Drawable drawable) {
        builder.setPlaceholderImage(drawable);
    }
    
    public void setFailureImage(Drawable failDrawable) {
        builder.setFailureImage(failDrawable);
    }
    
    public void setFailureImageScaleType(CtScaleType ctScaleType) {
        builder.setFailureImageScaleType(getScaleType(ctScaleType));
    }

    public void setRoundingParamsPadding(float padding) {
        // Every rounding setter goes through getRoundingParams, so each one edits the same shared
        // instance instead of replacing earlier settings.
        getRoundingParams(builder).setPadding(padding);
    }

    public void setRoundingParamsBorderWidth(float width) {
        getRoundingParams(builder).setBorderWidth(width);
    }

    public void setRoundingParamsRoundAsCircle(boolean roundAsCircle) {
        getRoundingParams(builder).setRoundAsCircle(roundAsCircle);
    }

    public void setRoundingParamsBorderColor(int color) {
        getRoundingParams(builder).setBorderColor(color);
    }

    public void setFadeDuration(int durationMs) {
        builder.setFadeDuration(durationMs);
    }

    /**
     * Creates RoundingParams only when the builder has none and returns the stored one. For
     * example, setRoundingParamsBorderWidth(2f) followed by setRoundingParamsRoundAsCircle(true)
     * leaves one object with both settings.
     */
    private static RoundingParams getRoundingParams(GenericDraweeHierarchyBuilder builder) {
        if (builder.getRoundingParams() == null) {
            builder.setRoundingParams(new RoundingParams());
        }
        return builder.getRoundingParams();
    }

    /**
     * NONE maps to null, and that null is passed straight to the builder's scale-type setter.
     */
    private static ScalingUtils.ScaleType getScaleType(CtScaleType ctScaleType) {
        ScalingUtils.ScaleType scaleType = null;
        // A null ctScaleType makes this switch throw a NullPointerException.
        switch (ctScaleType) {
            case NONE:
                break;
            case FIT_XY:
                scaleType = ScalingUtils.ScaleType.FIT_XY;
                break;
            case FIT_START:
                scaleType = ScalingUtils.ScaleType.FIT_START;
                break;
            case FIT_CENTER:
                scaleType = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case FIT_END:
                scaleType = ScalingUtils.ScaleType.FIT_END;
                break;
            case CENTER:
                scaleType = ScalingUtils.ScaleType.CENTER;
                break;
            case CENTER_INSIDE:
                scaleType = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case CENTER_CROP:
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case FOCUS_CROP:
                scaleType = ScalingUtils.ScaleType.FOCUS_CROP;
                break;
            // This is reached only by a CtScaleType constant not listed above.
            default:
                throw new RuntimeException("XML attribute not specified!");
        }

        return scaleType;

    }

}
