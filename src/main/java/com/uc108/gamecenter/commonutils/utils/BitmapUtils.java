/*
 * Image helpers: shrink and JPEG-compress a bitmap, save one as a JPEG file, stack two bitmaps
 * vertically, and read a photo's EXIF rotation.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * 等比缩小到最长边不超过maxSide像素，再以JPEG压缩到不超过maxKb千字节（质量最低降到10），返回压缩后的图片
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float maxSide, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scales only when the long side exceeds maxSide: 4000 by 3000 with a maxSide of 1000
        // gives a scale of 0.25 and a size of 1000 by 750. Each side is kept at least one pixel.
        if (maxSide > 0 && longSide > maxSide) {
            float scale = maxSide / longSide;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 until the JPEG fits or quality reaches 10, so there are at most ten
        // tries; the size check rounds down, so 1500 bytes counts as 1 KB.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // If the first try fit, the scaled bitmap, or the input itself when no scaling happened,
        // comes back without a JPEG round trip.
        if (quality == 100) {
            return scaled;
        }
        byte[] data = out.toByteArray();
        // Decoding the compressed bytes gives a bitmap with the lossy quality applied; if decoding
        // fails, the scaled bitmap is returned.
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result == null ? scaled : result;
    }

    /**
     * 以JPEG保存图片到path（目录不存在时创建）
     */
    public static boolean saveImageToSD(String path, Bitmap bitmap, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns what compress returns; any IOException while opening the file gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * 把second拼接到first下方，宽度取两者较大者，空白处为白色
     */
    public static Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        if (first == null) {
            // When one bitmap is null the other is returned as is, so two nulls give null.
            return second;
        }
        if (second == null) {
            return first;
        }
        int width = Math.max(first.getWidth(), second.getWidth());
        int height = first.getHeight() + second.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White fills the strip to the right of the narrower bitmap.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        return result;
    }

    /**
     * 图片文件EXIF中记录的旋转角度：0、90、180或270
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped or transposed orientations, and files without the tag, count as 0.
                    return 0;
            }
        } catch (IOException e) {
            LogUtil.e(e);
            return 0;
        }
    }
}
