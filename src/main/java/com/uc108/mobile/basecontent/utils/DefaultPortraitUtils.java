/*
 * Loads a user's portrait into an image view and falls back to a default head image taken from app
 * resources, chosen by gender. Two kinds of view are handled. For the plain drawee view, an empty
 * URL shows the default directly, square. A non-empty URL is loaded as a circle with a failure
 * listener that swaps in the default. For the portrait-and-frame view, the default is drawn first
 * as a placeholder, and a non-empty URL is then loaded over it, reverting to the default on
 * failure. The drawee view's lastSetPicture field records the URL last requested, and it is
 * cleared whenever the default is shown instead.
 */
package com.uc108.mobile.basecontent.utils;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CommonUtils;

public class DefaultPortraitUtils {


	public static void loadPortrait(CtSimpleDraweView userPortrait, PortraitData portraitData) {
		// A gender of -1 makes the default head come from CommonUtils.getHeadDefault() with no
		// gender argument.
		loadPortrait(userPortrait, portraitData, -1);

	}

	public static void loadPortrait(CtSimpleDraweView userPortrait, PortraitData portraitData, int gender) {
		if (userPortrait != null) {
			// A null portraitData is treated as an empty URL, so the default head is shown.
			loadPortrait(userPortrait, portraitData == null ? "" : portraitData.portraiturl, gender);
		}
	}

	public static void loadPortrait(CtSimpleDraweView userPortrait, String portraiturl, int gender) {
		if (userPortrait != null) {
			int defaultHead;
			// Any negative gender uses the no-argument default; zero and above are passed on as
			// the gender.
			if (gender < 0) {
				defaultHead = CommonUtils.getHeadDefault();
			} else {
				defaultHead = CommonUtils.getHeadDefault(gender);
			}
			Uri defaultHeadUri = Uri.parse("res:///" + defaultHead);
			// Null or empty URL: the default is shown without circular cropping, and
			// lastSetPicture is cleared so it does not name a remote picture.
			if (TextUtils.isEmpty(portraiturl)) {
				userPortrait.setRoundAsCircle(false);
				userPortrait.lastSetPicture = "";
				HallImageLoader.getInstance().loadImage(userPortrait, defaultHeadUri, true, false, null);
			} else {
				// A real URL is drawn as a circle and recorded before the asynchronous load
				// begins.
				userPortrait.setRoundAsCircle(true);
				userPortrait.lastSetPicture = portraiturl;
				load(userPortrait, portraiturl, defaultHeadUri);
			}
		}
	}

	/**
	 * Only onFailure does anything; every other callback is empty.
	 */
	private static void load(final CtSimpleDraweView userPortrait, String portraiturl, final Uri defaultHeadUri) {
		HallImageLoader.getInstance().loadImage(userPortrait, Uri.parse(portraiturl), true, false, new CtControllerListener() {
			@Override
			public void onSubmit(String id, Object callerContext) {

			}

			@Override
			public void onFinalImageSet(String id, CtImageSize size, Animatable animatable) {

			}

			@Override
			public void onIntermediateImageSet(String id, CtImageSize size) {

			}

			@Override
			public void onIntermediateImageFailed(String id, Throwable throwable) {

			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				// On failure the recorded URL is cleared and the default head replaces the broken
				// image; the circle shape set before the load stays on.
				userPortrait.lastSetPicture = "";
				HallImageLoader.getInstance().loadImage(userPortrait, defaultHeadUri, true, false, null);
			}

			@Override
			public void onRelease(String id) {

			}
		});
	}

	/**
	 * A null portraitData loads the default head with no frame URL.
	 */
	public static void loadPortrait(final PortraitAndFrameView userPortrait, PortraitData portraitData, int gender) {
		if (portraitData == null) {
			loadPortrait(userPortrait, null, null, gender);
		} else {
			loadPortrait(userPortrait, portraitData.portraiturl, portraitData.headframeUrl, gender);
		}
	}

	public static void loadPortrait(final PortraitAndFrameView userPortrait, String portraiturl, final String headframe, int gender) {
		if (userPortrait != null) {
			int defaultHead;
			if (gender < 0) {
				defaultHead = CommonUtils.getHeadDefault();
			} else {
				defaultHead = CommonUtils.getHeadDefault(gender);
			}
			// Needs a separate final copy because defaultHead is assigned in two branches, and the
			// anonymous listener can only capture effectively final locals.
			final int fallbackHead = defaultHead;
			// The default is drawn first, so the view shows a head even when the URL is empty or
			// still loading; the frame is applied in both cases.
			userPortrait.loadPortrait("res:///" + defaultHead, headframe, false, null);
			if (!TextUtils.isEmpty(portraiturl)) {
				userPortrait.loadPortrait(portraiturl, headframe, true, new CtControllerListener() {

					@Override
					public void onSubmit(String id, Object callerContext) {

					}

					@Override
					public void onFinalImageSet(String id, CtImageSize size, Animatable animatable) {

					}

					@Override
					public void onIntermediateImageSet(String id, CtImageSize size) {

					}

					@Override
					public void onIntermediateImageFailed(String id, Throwable throwable) {

					}

					@Override
					public void onFailure(String id, Throwable throwable) {
						// On failure the placeholder default is loaded again with the same frame.
						userPortrait.loadPortrait("res:///" + fallbackHead, headframe, false, null);
					}

					@Override
					public void onRelease(String id) {

					}

				});
			}
		}
	}

}
