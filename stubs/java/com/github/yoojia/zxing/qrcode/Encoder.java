// Stand-in for NextQRCode (com.github.yoojia.zxing.qrcode.Encoder): draws text as a QR code bitmap,
// encoded by ZXing core (com.google.zxing:core, served by Maven Central).
package com.github.yoojia.zxing.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class Encoder {
    private final int backgroundColor;
    private final int codeColor;
    private final int width;
    private final int height;
    private final int padding;

    private Encoder(Builder b) {
        backgroundColor = b.backgroundColor;
        codeColor = b.codeColor;
        width = b.width;
        height = b.height;
        padding = b.padding;
    }

    /** The code as a bitmap, or null when the text cannot be encoded. */
    public Bitmap encode(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, padding);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? codeColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static class Builder {
        private int backgroundColor = 0xffffffff;
        private int codeColor = 0xff000000;
        private int width = 200;
        private int height = 200;
        private int padding = 0;

        public Builder setBackgroundColor(int color) { backgroundColor = color; return this; }
        public Builder setCodeColor(int color) { codeColor = color; return this; }
        public Builder setOutputBitmapWidth(int w) { width = w; return this; }
        public Builder setOutputBitmapHeight(int h) { height = h; return this; }
        public Builder setOutputBitmapPadding(int p) { padding = p; return this; }

        public Encoder build() {
            return new Encoder(this);
        }
    }
}
