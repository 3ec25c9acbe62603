/*
 * Provides two helpers: one reads a marker stored in an APK entry name, and one loads a URL into a
 * CtSimpleDraweView, choosing the loader by file extension.
 */
package com.cymevo.m.hallhomemodule.util;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonUtils {
	/**
	 * 从APK的META-INF文件夹中读取hometype信息
	 * 
	 * @param context
	 * 
	 * @return 文件名中的hometype信息
	 */
	public static String readHomeTypeFromApkMetaInfo(Context context) {
		// Returns the text after "META-INF/hometype_" in the first zip entry whose name contains
		// it, so "META-INF/hometype_abc" gives "abc". Returns null when no entry matches or the
		// APK cannot be read.
		String hometype = null;
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				if (entryName.contains("META-INF/hometype_")) {
					hometype = entryName.replace("META-INF/hometype_", "");
					break;
				}
			}
			// The finally block still closes the zip after this return.
			return hometype;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return hometype;
	}

	/**
	 * Only .gif and .webp urls go through HallImageLoader with the already-shown check; any other
	 * url is reloaded through Fresco on every call, whatever lastSetPicture holds.
	 */
	public static void loadImage(String url,String lastSetPicture,final CtSimpleDraweView bannerIV){
		//gif或webp用HallImageLoader加载，其余用fresco加载
		if(url.endsWith(".gif") || url.endsWith(".webp")) {
			// Skips reloading when the view already shows this picture; lastSetPicture is matched
			// as a substring of the url, and an empty one (after a failed load) never matches.
			if(lastSetPicture == null || lastSetPicture.isEmpty() || !url.contains(lastSetPicture)) {
				HallImageLoader.getInstance().loadImage(bannerIV, Uri.parse(url), true, new CtControllerListener() {
					@Override
					public void onSubmit(String id, Object callerContext) {

					}

					@Override
					public void onFinalImageSet(String s, CtImageSize ctImageSize, Animatable animatable) {

					}

					@Override
					public void onIntermediateImageSet(String s, CtImageSize ctImageSize) {

					}

					@Override
					public void onIntermediateImageFailed(String s, Throwable throwable) {

					}

					@Override
					public void onFailure(String id, Throwable throwable) {
						bannerIV.lastSetPicture = "";
					}

					@Override
					public void onRelease(String s) {

					}
				});
			}
		}
		else{
			HallFrescoImageLoader.loadImage(true, bannerIV, url);
		}
	}

	/**
	 * Unlike the first overload, only .gif uses HallImageLoader (a .webp url goes to Fresco), and
	 * the caller supplies the listener. An empty lastSetPicture counts as a match here because
	 * every string contains the empty string, so no load is started.
	 */
	public static void loadImage(String url,String lastSetPicture,final CtSimpleDraweView bannerIV, CtControllerListener ctControllerListener){

		if(url.endsWith(".gif")){
			if(lastSetPicture == null || !url.contains(lastSetPicture)) {
				HallImageLoader.getInstance().loadImage(bannerIV, Uri.parse(url), true, ctControllerListener);
			}
		}else{
			HallFrescoImageLoader.loadImage(true, bannerIV, url);
		}
	}

}
