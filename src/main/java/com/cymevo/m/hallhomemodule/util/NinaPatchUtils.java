/*
 * Builds a NinePatchDrawable from a bitmap by writing a nine-patch chunk with one stretchable
 * column and one stretchable row, both one pixel wide at the centre. Everything else, including
 * the corners, is drawn unscaled. getChunk fills a fixed-size buffer field by field.
 */
package com.cymevo.m.hallhomemodule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Makes a stretchable card background out of a plain picture: the middle row and column stretch,
 * the rounded corners keep their size. Null when there is no picture.
 */
public class NinaPatchUtils {

    private static final int NO_COLOR = 0x00000001;

    public static Drawable getNinePatchDrawable(Bitmap bitmap, Context context) {
        if (bitmap == null || context == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The stretch lines are the centre pixels: a 100 by 60 bitmap stretches column 50..51 and
        // row 30..31.
        int left = width / 2;
        int top = height / 2;
        byte[] chunk = getChunk(left, left + 1, top, top + 1);
        return new NinePatchDrawable(context.getResources(), new NinePatch(bitmap, chunk, null));
    }

    /** The serialised nine-patch chunk with one stretch column and one stretch row. */
    private static byte[] getChunk(int xStart, int xEnd, int yStart, int yEnd) {
        // Native byte order writes each int in the device's own layout.
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x02);
        buffer.put((byte) 0x02);
        buffer.put((byte) 0x09);
        buffer.putInt(0);
        buffer.putInt(0);
        Rect padding = new Rect();
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        buffer.putInt(xStart);
        buffer.putInt(xEnd);
        buffer.putInt(yStart);
        buffer.putInt(yEnd);
        for (int i = 0; i < 9; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
