/*
 * One callback with a single flag; it carries no image and no error.
 */
package com.uc108.mobile.api.hallhome;

/**
 * Told when the splash advertisement has been handled; isNullData is true when there was no
 * image to show.
 */
public interface OnImageLoadResult {

    void onFinish(boolean isNullData);
}
