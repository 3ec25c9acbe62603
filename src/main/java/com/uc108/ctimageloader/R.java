package com.uc108.ctimageloader;

public final class R {

    public static final class id {

        public static final int center = 2131689509;
        public static final int centerCrop = 2131689533;
        public static final int centerInside = 2131689534;
        public static final int fitBottomStart = 2131689544;
        public static final int fitCenter = 2131689535;
        public static final int fitEnd = 2131689536;
        public static final int fitStart = 2131689537;
        public static final int fitXY = 2131689538;
        public static final int focusCrop = 2131689539;
        public static final int none = 2131689504;
    }

    public static final class styleable {

        public static final int CtSimpleDraweView_ctActualImageScaleType = 10;
        public static final int CtSimpleDraweView_ctFadeDuration = 7;
        public static final int CtSimpleDraweView_ctFailureImage = 6;
        public static final int CtSimpleDraweView_ctFailureImageScaleType = 9;
        public static final int CtSimpleDraweView_ctPlaceholderImage = 0;
        public static final int CtSimpleDraweView_ctPlaceholderImageScaleType = 11;
        public static final int CtSimpleDraweView_ctRoundAsCircle = 1;
        public static final int CtSimpleDraweView_ctRoundedCornerRadius = 4;
        public static final int CtSimpleDraweView_ctRoundingBorderColor = 5;
        public static final int CtSimpleDraweView_ctRoundingBorderPadding = 2;
        public static final int CtSimpleDraweView_ctRoundingBorderWidth = 3;
        public static final int CtSimpleDraweView_ctTouchEffect = 8;
        public static final int[] CtSimpleDraweView = new int[] {
                R.attr.ctPlaceholderImage,
                R.attr.ctRoundAsCircle,
                R.attr.ctRoundingBorderPadding,
                R.attr.ctRoundingBorderWidth,
                R.attr.ctRoundedCornerRadius,
                R.attr.ctRoundingBorderColor,
                R.attr.ctFailureImage,
                R.attr.ctFadeDuration,
                R.attr.ctTouchEffect,
                R.attr.ctFailureImageScaleType,
                R.attr.ctActualImageScaleType,
                R.attr.ctPlaceholderImageScaleType
        };
        public static final int GenericDraweeHierarchy_actualImageScaleType = 11;
        public static final int GenericDraweeHierarchy_backgroundImage = 12;
        public static final int GenericDraweeHierarchy_fadeDuration = 0;
        public static final int GenericDraweeHierarchy_failureImage = 6;
        public static final int GenericDraweeHierarchy_failureImageScaleType = 7;
        public static final int GenericDraweeHierarchy_overlayImage = 13;
        public static final int GenericDraweeHierarchy_placeholderImage = 2;
        public static final int GenericDraweeHierarchy_placeholderImageScaleType = 3;
        public static final int GenericDraweeHierarchy_pressedStateOverlayImage = 14;
        public static final int GenericDraweeHierarchy_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeHierarchy_progressBarImage = 8;
        public static final int GenericDraweeHierarchy_progressBarImageScaleType = 9;
        public static final int GenericDraweeHierarchy_retryImage = 4;
        public static final int GenericDraweeHierarchy_retryImageScaleType = 5;
        public static final int GenericDraweeHierarchy_roundAsCircle = 15;
        public static final int GenericDraweeHierarchy_roundBottomEnd = 24;
        public static final int GenericDraweeHierarchy_roundBottomLeft = 20;
        public static final int GenericDraweeHierarchy_roundBottomRight = 19;
        public static final int GenericDraweeHierarchy_roundBottomStart = 23;
        public static final int GenericDraweeHierarchy_roundTopEnd = 22;
        public static final int GenericDraweeHierarchy_roundTopLeft = 17;
        public static final int GenericDraweeHierarchy_roundTopRight = 18;
        public static final int GenericDraweeHierarchy_roundTopStart = 21;
        public static final int GenericDraweeHierarchy_roundWithOverlayColor = 25;
        public static final int GenericDraweeHierarchy_roundedCornerRadius = 16;
        public static final int GenericDraweeHierarchy_roundingBorderColor = 27;
        public static final int GenericDraweeHierarchy_roundingBorderPadding = 28;
        public static final int GenericDraweeHierarchy_roundingBorderWidth = 26;
        public static final int GenericDraweeHierarchy_viewAspectRatio = 1;
        public static final int[] GenericDraweeHierarchy = new int[] {
                R.attr.fadeDuration,
                R.attr.viewAspectRatio,
                R.attr.placeholderImage,
                R.attr.placeholderImageScaleType,
                R.attr.retryImage,
                R.attr.retryImageScaleType,
                R.attr.failureImage,
                R.attr.failureImageScaleType,
                R.attr.progressBarImage,
                R.attr.progressBarImageScaleType,
                R.attr.progressBarAutoRotateInterval,
                R.attr.actualImageScaleType,
                R.attr.backgroundImage,
                R.attr.overlayImage,
                R.attr.pressedStateOverlayImage,
                R.attr.roundAsCircle,
                R.attr.roundedCornerRadius,
                R.attr.roundTopLeft,
                R.attr.roundTopRight,
                R.attr.roundBottomRight,
                R.attr.roundBottomLeft,
                R.attr.roundTopStart,
                R.attr.roundTopEnd,
                R.attr.roundBottomStart,
                R.attr.roundBottomEnd,
                R.attr.roundWithOverlayColor,
                R.attr.roundingBorderWidth,
                R.attr.roundingBorderColor,
                R.attr.roundingBorderPadding
        };
        public static final int SimpleDraweeView_actualImageResource = 30;
        public static final int SimpleDraweeView_actualImageScaleType = 11;
        public static final int SimpleDraweeView_actualImageUri = 29;
        public static final int SimpleDraweeView_backgroundImage = 12;
        public static final int SimpleDraweeView_fadeDuration = 0;
        public static final int SimpleDraweeView_failureImage = 6;
        public static final int SimpleDraweeView_failureImageScaleType = 7;
        public static final int SimpleDraweeView_overlayImage = 13;
        public static final int SimpleDraweeView_placeholderImage = 2;
        public static final int SimpleDraweeView_placeholderImageScaleType = 3;
        public static final int SimpleDraweeView_pressedStateOverlayImage = 14;
        public static final int SimpleDraweeView_progressBarAutoRotateInterval = 10;
        public static final int SimpleDraweeView_progressBarImage = 8;
        public static final int SimpleDraweeView_progressBarImageScaleType = 9;
        public static final int SimpleDraweeView_retryImage = 4;
        public static final int SimpleDraweeView_retryImageScaleType = 5;
        public static final int SimpleDraweeView_roundAsCircle = 15;
        public static final int SimpleDraweeView_roundBottomEnd = 24;
        public static final int SimpleDraweeView_roundBottomLeft = 20;
        public static final int SimpleDraweeView_roundBottomRight = 19;
        public static final int SimpleDraweeView_roundBottomStart = 23;
        public static final int SimpleDraweeView_roundTopEnd = 22;
        public static final int SimpleDraweeView_roundTopLeft = 17;
        public static final int SimpleDraweeView_roundTopRight = 18;
        public static final int SimpleDraweeView_roundTopStart = 21;
        public static final int SimpleDraweeView_roundWithOverlayColor = 25;
        public static final int SimpleDraweeView_roundedCornerRadius = 16;
        public static final int SimpleDraweeView_roundingBorderColor = 27;
        public static final int SimpleDraweeView_roundingBorderPadding = 28;
        public static final int SimpleDraweeView_roundingBorderWidth = 26;
        public static final int SimpleDraweeView_viewAspectRatio = 1;
        public static final int[] SimpleDraweeView = new int[] {
                R.attr.fadeDuration,
                R.attr.viewAspectRatio,
                R.attr.placeholderImage,
                R.attr.placeholderImageScaleType,
                R.attr.retryImage,
                R.attr.retryImageScaleType,
                R.attr.failureImage,
                R.attr.failureImageScaleType,
                R.attr.progressBarImage,
                R.attr.progressBarImageScaleType,
                R.attr.progressBarAutoRotateInterval,
                R.attr.actualImageScaleType,
                R.attr.backgroundImage,
                R.attr.overlayImage,
                R.attr.pressedStateOverlayImage,
                R.attr.roundAsCircle,
                R.attr.roundedCornerRadius,
                R.attr.roundTopLeft,
                R.attr.roundTopRight,
                R.attr.roundBottomRight,
                R.attr.roundBottomLeft,
                R.attr.roundTopStart,
                R.attr.roundTopEnd,
                R.attr.roundBottomStart,
                R.attr.roundBottomEnd,
                R.attr.roundWithOverlayColor,
                R.attr.roundingBorderWidth,
                R.attr.roundingBorderColor,
                R.attr.roundingBorderPadding,
                R.attr.actualImageUri,
                R.attr.actualImageResource
        };
    }

    public static final class attr {

        public static final int actualImageResource = 2130772338;
        public static final int actualImageScaleType = 2130772210;
        public static final int actualImageUri = 2130772337;
        public static final int backgroundImage = 2130772211;
        public static final int ctActualImageScaleType = 2130772166;
        public static final int ctFadeDuration = 2130772163;
        public static final int ctFailureImage = 2130772162;
        public static final int ctFailureImageScaleType = 2130772165;
        public static final int ctPlaceholderImage = 2130772156;
        public static final int ctPlaceholderImageScaleType = 2130772167;
        public static final int ctRoundAsCircle = 2130772157;
        public static final int ctRoundedCornerRadius = 2130772160;
        public static final int ctRoundingBorderColor = 2130772161;
        public static final int ctRoundingBorderPadding = 2130772158;
        public static final int ctRoundingBorderWidth = 2130772159;
        public static final int ctTouchEffect = 2130772164;
        public static final int fadeDuration = 2130772199;
        public static final int failureImage = 2130772205;
        public static final int failureImageScaleType = 2130772206;
        public static final int overlayImage = 2130772212;
        public static final int placeholderImage = 2130772201;
        public static final int placeholderImageScaleType = 2130772202;
        public static final int pressedStateOverlayImage = 2130772213;
        public static final int progressBarAutoRotateInterval = 2130772209;
        public static final int progressBarImage = 2130772207;
        public static final int progressBarImageScaleType = 2130772208;
        public static final int retryImage = 2130772203;
        public static final int retryImageScaleType = 2130772204;
        public static final int roundAsCircle = 2130772214;
        public static final int roundBottomEnd = 2130772223;
        public static final int roundBottomLeft = 2130772219;
        public static final int roundBottomRight = 2130772218;
        public static final int roundBottomStart = 2130772222;
        public static final int roundTopEnd = 2130772221;
        public static final int roundTopLeft = 2130772216;
        public static final int roundTopRight = 2130772217;
        public static final int roundTopStart = 2130772220;
        public static final int roundWithOverlayColor = 2130772224;
        public static final int roundedCornerRadius = 2130772215;
        public static final int roundingBorderColor = 2130772226;
        public static final int roundingBorderPadding = 2130772227;
        public static final int roundingBorderWidth = 2130772225;
        public static final int viewAspectRatio = 2130772200;
    }
}
