/*
 * Builds image URIs for CtSimpleDraweView loads and hands them either to HallImageLoader or
 * straight to a Fresco controller. URLs containing ALIYUN_IMAGE are rewritten by getImageWebUri or
 * getSmallImageWebUri into .webp variants. The variant depends on NetUtils.hasWifiNetWork and the
 * disk cache; other URLs are only parsed. Loads that go through the shared controllerListener, or
 * through the wrapper in the four-argument loadImage, notify the static mStateListener when the
 * final image is set and pass any animation to startAnim. mStateListener and mAnimatorListerer are
 * static and shared by every view, so setting either one replaces it for all later loads.
 */
package com.uc108.ctimageloader;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.NetUtils;

/**
 * 头像加载
 *
 */
public class HallFrescoImageLoader {


    /**
     * Told when startAnim starts an animation and again when it stops it 1200 ms later.
     */
    public interface AnimatorListerer {

        void onAnimStart();

        void onAnimStop();
    }

    /**
     * Notified each time a final image is set through controllerListener or the four-argument
     * loadImage wrapper.
     */
    public interface StateListener {
        void onLoadFinished();
    }

    /**
     * 图片设置控制器
     */
    private static final CtControllerListener controllerListener = new CtControllerListener() {
        @Override
        public void onSubmit(String id, Object callerContext) {

        }

        @Override
        public void onIntermediateImageSet(String id, CtImageSize ctImageInfo) {
        }

        // controllerListener serves the two-URI load, the non-webp branch of the private
        // single-URI load and loadLocalImage; only the final-image event is acted on, and every
        // other event is ignored.
        @Override
        public void onFinalImageSet(String id, CtImageSize ctImageInfo, Animatable anim) {
            if (null != mStateListener) {
                mStateListener.onLoadFinished();
            }
            startAnim(anim);
        }

        @Override
        public void onRelease(String id) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
        }
    };

    /**
     * Substring that marks a URL as eligible for rewriting in getImageWebUri and
     * getSmallImageWebUri.
     */
    private static final String ALIYUN_IMAGE = "images.example";
    /**
     * Single static slot: loadGif overwrites it and removeAnimatorListener clears it, so only the
     * latest listener is called, whichever view is animating.
     */
    private static AnimatorListerer mAnimatorListerer;
    private static StateListener mStateListener;

    private static void startAnim(final Animatable anim) {
        if (anim != null) {
            anim.start();
            if (mAnimatorListerer != null) {
                mAnimatorListerer.onAnimStart();
            }
            // new Handler() binds to the calling thread's Looper, so startAnim must run on a
            // thread that has one; the stop runs 1200 ms after the start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    anim.stop();
                    // The field is read again at stop time, so calling removeAnimatorListener
                    // within the 1200 ms suppresses onAnimStop.
                    if (mAnimatorListerer != null) {
                        mAnimatorListerer.onAnimStop();
                    }
                }
            }, 1200L);
        }
    }

    public static void setStateListener(StateListener listener) {
        mStateListener = listener;
    }

    /**
     * 设置小头像
     * @param simpleDraweeView
     * @param localPath
     * @param userIconUrl
     */
    public static void displaySmallAvatar(final CtSimpleDraweView simpleDraweeView, String localPath, String userIconUrl) {
        if (simpleDraweeView!=null){
            // 本地导入
            Uri imageLocalUri = Uri.parse("file://" + localPath);
            // 网络取
            if (TextUtils.isEmpty(userIconUrl)){
                // The empty string keeps later URL handling non-null; it fails the ALIYUN_IMAGE
                // check and is parsed unchanged.
                userIconUrl = "";
            }
            // 使用本地，如果不存在再用网络
            Uri imageWebUri = getSmallImageWebUri(userIconUrl);
            // localUri goes first in the array handed to HallImageLoader and webUri second.
            loadImage(simpleDraweeView, imageLocalUri, imageWebUri);
        }
    }

    public static void displaySmallAvatar(final CtSimpleDraweView simpleDraweeView, String userIconUrl) {
        if (simpleDraweeView!=null){
            // 网络取
            if (TextUtils.isEmpty(userIconUrl)){
                userIconUrl = "";
            }
            // Small avatars use the needSmallSize variants of the rewritten URL.
            Uri imageWebUri = getSmallImageWebUri(userIconUrl);
            loadImage(simpleDraweeView, imageWebUri);
        }
    }

    public static void loadImage(final CtSimpleDraweView simpleDraweeView, String localPath, String userIconUrl) {
        if (simpleDraweeView != null) {
            // 本地导入
            Uri imageLocalUri = Uri.parse("file://" + localPath);
            // 网络取
            if (TextUtils.isEmpty(userIconUrl)) {
                userIconUrl = "";
            }
            // 使用本地，如果不存在再用网络
            Uri imageWebUri = getImageWebUri(userIconUrl);
            // Unlike displaySmallAvatar, this uses the full-size rewrite for the web URI.
            loadImage(simpleDraweeView, imageLocalUri, imageWebUri);
        }
    }

    public static void loadImage(final CtSimpleDraweView simpleDraweeView, String userIconUrl, boolean isDealImageUrl) {
        // Passes a null listener, which the wrapper below checks before forwarding anything.
        loadImage(simpleDraweeView, userIconUrl, isDealImageUrl, null);
    }

    public static void loadImage(final CtSimpleDraweView simpleDraweeView, String userIconUrl, boolean isDealImageUrl, final CtControllerListener listener) {
        if (simpleDraweeView != null) {
            if (TextUtils.isEmpty(userIconUrl)) {
                userIconUrl = "";
            }
            Uri imageWebUri;
            // true runs the network-dependent rewrite; false only parses the URL, because
            // getImageWebUri(url, false) skips every rewrite branch.
            if (isDealImageUrl) {
                // 各种情况下网络的取法
                imageWebUri = getImageWebUri(userIconUrl);
            } else {
                imageWebUri = getImageWebUri(userIconUrl, false);
            }
            // The wrapper always notifies mStateListener and runs startAnim. It then forwards
            // onFinalImageSet (only when ctImageInfo is non-null) and onFailure to the caller's
            // listener; submit, release and intermediate events stop here.
            HallImageLoader.getInstance().loadImage(simpleDraweeView, imageWebUri, true, new CtControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {

                }

                @Override
                public void onFinalImageSet(String id, CtImageSize ctImageInfo, Animatable anim) {
                    if (null != mStateListener) {
                        mStateListener.onLoadFinished();
                    }
                    startAnim(anim);
                    if (ctImageInfo != null) {
                        if (listener != null) {
                            listener.onFinalImageSet(id, ctImageInfo, anim);
                        }
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, CtImageSize ctImageInfo) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (listener != null) {
                        listener.onFailure(id, throwable);
                    }
                }

                @Override
                public void onRelease(String id) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }
            });
        }
    }

    public static void loadAvatar(CtSimpleDraweView simpleDraweeView, String userIconUrl, CtControllerListener ctrListener) {
        if (simpleDraweeView != null) {
            if (TextUtils.isEmpty(userIconUrl)) {
                userIconUrl = "";
            }
            Uri imageWebUri = getImageWebUri(userIconUrl);
            // The caller's listener goes straight to HallImageLoader, so mStateListener and
            // startAnim are not triggered by this path.
            HallImageLoader.getInstance().loadImage(simpleDraweeView, imageWebUri, true, ctrListener);
        }
    }

    /**
     * 大图加载
     *
     * @param simpleDraweeView
     * @param userIconUrl
     */
    public static void loadImage(CtSimpleDraweView simpleDraweeView, String userIconUrl, CtControllerListener ctrListener) {
        // Reloads only when the view's tag is null or differs from the URL; a call whose URL
        // equals the tag is skipped. Requires a non-null view.
        if (simpleDraweeView.getTag() == null || !simpleDraweeView.getTag().equals(userIconUrl)) {
            loadImage(simpleDraweeView, userIconUrl, true, ctrListener);
        }

    }

    /**
     * 优化过的图片加载
     *
     * @param simpleDraweeView
     * @param userIconUrl
     */
    public static void loadImage(CtSimpleDraweView simpleDraweeView, String userIconUrl) {
        if (userIconUrl != null) {
            // webp URLs skip rewriting and every listener here. Fresco autoplays them, so
            // startAnim's 1200 ms stop does not apply.
            if (userIconUrl.endsWith(".webp")) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(userIconUrl).setAutoPlayAnimations(true)
                        .build();
                simpleDraweeView.setController(controller);
            } else {
                // The cast selects the listener overload, which applies the tag check before the
                // rewrite path.
                loadImage(simpleDraweeView, userIconUrl, (CtControllerListener) null);
            }
        }
    }

    /**
     * 优化过的图片加载
     *
     * @param simpleDraweeView
     * @param userIconUrl
     */
    public static void loadImage(boolean autoPlayAnimations, CtSimpleDraweView simpleDraweeView, String userIconUrl) {
        if (userIconUrl != null) {
            if (userIconUrl.endsWith(".webp")) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(userIconUrl).setAutoPlayAnimations(autoPlayAnimations)
                        .build();
                simpleDraweeView.setController(controller);
            } else if (userIconUrl.endsWith(".gif")) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(userIconUrl).setAutoPlayAnimations(autoPlayAnimations)
                        .build();
                simpleDraweeView.setController(controller);
            } else {
                loadImage(simpleDraweeView, userIconUrl, (CtControllerListener) null);
            }
        }
    }

    public static void loadImageForMenu(CtSimpleDraweView simpleDraweeView, String userIconUrl, CtControllerListener ctrListener) {
        if (simpleDraweeView != null) {
            if (TextUtils.isEmpty(userIconUrl)) {
                userIconUrl = "";
            }
            // Same steps as loadAvatar: a full-size rewrite, with the caller's listener passed
            // straight to HallImageLoader.
            Uri imageWebUri = getImageWebUri(userIconUrl);
            HallImageLoader.getInstance().loadImage(simpleDraweeView, imageWebUri, true, ctrListener);
        }
    }

    public static void loadGif(CtSimpleDraweView simpleDraweeView, String userIconUrl, AnimatorListerer animatorListerer) {
        if (simpleDraweeView != null) {
            // Set before loading so that startAnim, reached through controllerListener for
            // non-webp URIs, reports to this listener. It stays set for later loads until it is
            // replaced or removed.
            mAnimatorListerer = animatorListerer;
            // userIconUrl is parsed as given, with no empty-string substitution and no
            // ALIYUN_IMAGE rewrite.
            Uri imageWebUri = Uri.parse(userIconUrl);
            loadImage(simpleDraweeView, imageWebUri);
        }
    }

    public static void loadGifAuto(CtSimpleDraweView simpleDraweeView, String userIconUrl) {
        if (simpleDraweeView != null) {
            Uri imageWebUri = Uri.parse(userIconUrl);
            // Loads with a null listener, so neither mStateListener nor the 1200 ms stop in
            // startAnim is involved.
            loadImageAuto(simpleDraweeView, imageWebUri);
        }
    }

    /**
     * 加载本地gif
     *
     * @param id
     */
    public static void setGifRes(CtSimpleDraweView draweView, int id) {
        Uri uri = Uri.parse("res://" + CtGlobalDataCenter.applicationContext.getPackageName() + "/" + id);
        HallImageLoader.getInstance().loadImage(draweView, uri, true, null);
    }


    /**
     * 图片加载调用
     *
     * @param simpleDraweeView
     * @param localUri
     * @param webUri
     */
    private static void loadImage(CtSimpleDraweView simpleDraweeView, Uri localUri,
                                  Uri webUri) {
        Uri[] uris = {localUri, webUri};
        // Uses the shared controllerListener, so a final image notifies mStateListener and starts
        // any animation.
        HallImageLoader.getInstance().loadImage(simpleDraweeView, uris, true, controllerListener);
    }


    /**
     * 图片加载调用
     *
     * @param simpleDraweeView
     * @param uri
     */
    private static void loadImage(CtSimpleDraweView simpleDraweeView, Uri uri) {
        if (uri != null) {
            // A null uri does nothing. webp URIs get a plain Fresco controller with autoplay and
            // no listener; other URIs go through controllerListener, so their animations stop
            // after 1200 ms.
            if (uri.toString().endsWith(".webp")) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri).setAutoPlayAnimations(true)
                        .build();
                simpleDraweeView.setController(controller);
            } else {
                HallImageLoader.getInstance().loadImage(simpleDraweeView, uri, true, controllerListener);
            }
        }
    }

    private static void loadImageAuto(CtSimpleDraweView simpleDraweeView, Uri uri) {
        // A null listener means load only, with no state or animation callbacks from this class.
        HallImageLoader.getInstance().loadImage(simpleDraweeView, uri, true, null);
    }

    private static void loadLocalImage(CtSimpleDraweView simpleDraweeView, Uri uri) {
        // Same as the non-webp branch of the single-URI load, without the webp check.
        HallImageLoader.getInstance().loadImage(simpleDraweeView, uri, true, controllerListener);
    }

    public static void removeAnimatorListener() {
        // Later onAnimStart and onAnimStop calls, including a stop already pending, find null and
        // are skipped.
        mAnimatorListerer = null;
    }

    /**
     * 根据网络状况获取阿里云图片网络地址
     *
     * @param webUri
     * @return
     */
    private static Uri getImageWebUri(String webUri, boolean isDealImageUrl) {
        // With false the string is parsed unchanged.
        if (isDealImageUrl) {
            if (webUri != null && webUri.contains(ALIYUN_IMAGE)) {
                if (NetUtils.hasWifiNetWork()) {
                    webUri = getAliyunImageUrl(webUri, false, false);
                } else {
                    if (isCacheInDisk(getAliyunImageUrl(webUri, false, false))) {
                        webUri = getAliyunImageUrl(webUri, false, false);
                    } else {
                        webUri = getAliyunImageUrl(webUri, true, false);
                    }
                }
            }
        }
        return Uri.parse(webUri);
    }

    /**
     * 根据网络状况获取阿里云图片网络地址
     *
     * @param webUri
     * @return
     */
    private static Uri getImageWebUri(String webUri) {
        if (webUri != null && webUri.contains(ALIYUN_IMAGE)) {
            if (NetUtils.hasWifiNetWork()) {
                webUri = getAliyunImageUrl(webUri, false, false);
            } else {
                if (isCacheInDisk(getAliyunImageUrl(webUri, false, false))) {
                    webUri = getAliyunImageUrl(webUri, false, false);
                } else {
                    webUri = getAliyunImageUrl(webUri, true, false);
                }
            }
        }
        return Uri.parse(webUri);
    }


    /**
     * 根据网络状况获取阿里云图片网络地址,小头像专用
     *
     * @param webUri
     * @return
     */
    private static Uri getSmallImageWebUri(String webUri) {
        if (webUri != null && webUri.contains(ALIYUN_IMAGE)) {
            if (NetUtils.hasWifiNetWork()) {
                webUri = getAliyunImageUrl(webUri, false, true);
            } else {
                if (isCacheInDisk(getAliyunImageUrl(webUri, false, true))) {
                    webUri = getAliyunImageUrl(webUri, false, true);
                } else {
                    webUri = getAliyunImageUrl(webUri, true, true);
                }
            }
        }
        return Uri.parse(webUri);
    }

    /**
     * 获取阿里云图片网络地址
     *
     * @param webUri
     * @param needResize
     * @return
     */
    private static String getAliyunImageUrl(String webUri, boolean needResize, boolean needSmallSize) {
        String imageUrl;
        if (needResize && needSmallSize) {
            if (webUri != null && webUri.contains("@")) {
                imageUrl = webUri + "_50q_50p.webp";
            } else {
                imageUrl = webUri + "@50q_50p.webp";
            }
        } else {
            // In this branch at most one flag is true. The base ".webp" suffix is replaced by the
            // needResize or needSmallSize suffix when that flag is set, e.g. "x/a.png" gives
            // "x/a.png@.webp" with neither flag.
            if (webUri != null && webUri.contains("@")) {
                imageUrl = webUri + ".webp";
            } else {
                imageUrl = webUri + "@.webp";
            }
            if (needResize) {
                if (webUri != null && webUri.contains("@")) {
                    imageUrl = webUri + "_50q.webp";
                } else {
                    imageUrl = webUri + "@50q.webp";
                }
            }
            if (needSmallSize) {
                if (webUri != null && webUri.contains("@")) {
                    imageUrl = webUri + "_50p.webp";
                } else {
                    imageUrl = webUri + "@50p.webp";
                }
            }
        }
        return imageUrl;
    }

    public static boolean isCacheInDisk(String uri) {
        // Delegates to HallImageLoader; the rewrite methods call it to choose between the full and
        // resized variants when hasWifiNetWork is false.
        return HallImageLoader.getInstance().isCacheInDisk(uri);
    }

    public static void prefetchImage(String uri) {
        // Delegates to HallImageLoader; the URI is used as given, without any rewrite.
        HallImageLoader.getInstance().prefetchImage(uri);
    }

}
