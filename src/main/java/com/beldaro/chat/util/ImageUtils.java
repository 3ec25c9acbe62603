/*
 * Prepares chat images. A picture file is decoded at reduced size to roughly fit 640 by 960,
 * turned by the degree BitmapUtils.readPictureDegree reports, and re-encoded as JPEG into a target
 * file at falling quality until it is about 100 KB or less. saveCompressFile is the entry point
 * for that chain. getThumbnailImagePath maps a remote thumbnail URL to a file name under the
 * friend's thumbnail folder.
 */
package com.beldaro.chat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.beldaro.tools.IMPathUtils;
import com.uc108.gamecenter.commonutils.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @desc 图片工具类
 */
public class ImageUtils {

	private static final int SCALE_IMAGE_WIDTH = 640;
	private static final int SCALE_IMAGE_HEIGHT = 960;

	/** 获取缩略图路径 */
	public static String getThumbnailImagePath(String friendid,
			String thumbRemoteUrl) {
		// Keeps the text after the last slash, so ".../img/a.jpg" gives "a.jpg"; with no slash,
		// lastIndexOf gives -1 and the whole string is kept.
		String imageName = thumbRemoteUrl.substring(
				thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		String path =  IMPathUtils.getThumImagePath(friendid);
		return path + imageName;
	}

	private static Bitmap decodeScaleImage(String filePath, int width,
			int height) {
		Bitmap bitmap = null;
		try {
			// The first pass reads only the dimensions, so the sample size can be chosen before
			// the real decode allocates pixels.
			BitmapFactory.Options options = ImageUtils.getBitmapOptions(filePath);
			options.inSampleSize = ImageUtils.calculateInSampleSize(options, width,
					height);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			int degree = BitmapUtils.readPictureDegree(filePath);
			if (bitmap != null && degree != 0) {
				Bitmap newBitmap = ImageUtils.rotaingImageView(degree, bitmap);
				// The unrotated bitmap is recycled once the rotated copy exists, to free its pixel
				// memory.
				bitmap.recycle();
				if (newBitmap != null) {
					bitmap = newBitmap;
				}
			}
		} catch (OutOfMemoryError e) {
			// An out-of-memory decode yields null, which makes saveCompressFile fall back to a
			// full-size decode.
			bitmap = null;
		}
		return bitmap;
	}

	public static Bitmap saveCompressFile(String filePath, File comFile) {
		Bitmap saveBitmap = decodeScaleImage(filePath);
		if (saveBitmap == null) {
			// The fallback returns the unscaled decode and writes nothing to comFile.
			return BitmapFactory.decodeFile(filePath);
		} else {
			// Returns the scaled bitmap, not the JPEG bytes written to comFile.
			return compressBmpToFile(saveBitmap, comFile);
		}
	}

	/** 加载大图方法 */
	private static Bitmap decodeScaleImage(String filePath) {
		return decodeScaleImage(filePath, SCALE_IMAGE_WIDTH, SCALE_IMAGE_HEIGHT);
	}

	/** 压缩图片并存储 */
	private static Bitmap compressBmpToFile(Bitmap bmp, File file) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Because of integer division, the loop keeps going while the output is at least 101 *
		// 1024 = 103424 bytes.
		while (baos.toByteArray().length / 1024 > 100) {
			// 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On a write failure the bitmap is still returned, so the caller cannot tell whether
			// the file was written.
			return bmp;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/** 计算采样率 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Takes the larger truncated ratio. A 3000x4000 image against 640x960 gives width ratio 4
		// and height ratio 4, so 4, which yields 750x1000, slightly above the height limit. A
		// 1000x900 image gives 1 and 0, so 1 and no reduction.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = height / reqHeight;
			final int widthRatio = width / reqWidth;
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	private static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	private static BitmapFactory.Options getBitmapOptions(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options;
	}

}
