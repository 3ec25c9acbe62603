/*
 * Makes a blurred copy of a bitmap by scaling it down 8 times per side, then running three
 * horizontal-plus-vertical box-blur rounds on the pixel array. Each channel, alpha included, is
 * averaged separately.
 */
package com.cymevo.m.hallhomemodule.util;

import android.graphics.Bitmap;

/**
 * Blurs the home background for the screens shown over it: a box blur (three passes, so close
 * to a gaussian one) on a scaled-down copy. Null when there is no picture.
 */
public class FastBlur {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public static Bitmap getBlurBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        // A 720 by 1280 source becomes 90 by 160, and a tiny source is kept at least 1 pixel wide
        // and high.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each round blurs rows from pix into tmp, then columns from tmp back into pix, so the
        // result always ends up in pix.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, true);
            boxBlur(tmp, pix, w, h, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /** One blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window of 4 pixels on each side is clipped at the edges: at i = 0 it covers
                // 0..4 with n = 5, and in the middle it covers 9 pixels, so n is never zero.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha between 0 and 255; a signed shift would make
                    // opaque pixels negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
