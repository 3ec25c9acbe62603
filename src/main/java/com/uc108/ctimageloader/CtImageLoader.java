/*
 * Wraps HallImageLoader behind a lazily created singleton and keeps avatar records through
 * PortraitImageDataOperator. Avatar overloads take a userid, a base url and a size, and request
 * url + "@!" + size. On a success state they store an ImageData record holding the base url and
 * the returned local path. isLocalImageExist and getLocalImageData later read those records back.
 * Plain overloads forward to HallImageLoader and store nothing. Overloads that take a
 * CtSimpleDraweView put the decoded bitmap on the view through Fresco's UI-thread executor instead
 * of handing it to a caller.
 */
package com.uc108.ctimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.listener.CtImageLoadingProgressListener;
import com.uc108.ctimageloader.listener.ImageLoaderListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片加载总类
 */
public class CtImageLoader {
    /**
     * Created on the first getInstance call and kept afterwards; every avatar callback writes
     * records through this same instance.
     */
    private static CtImageLoader instance;

    public static CtImageLoader getInstance() {
        if (instance == null) {
            instance = new CtImageLoader();
        }
        return instance;
    }

    /**
     * Only initialises HallImageLoader; the Context argument is not used.
     */
    public void init(Context context) {
        HallImageLoader.getInstance().init();
    }

    //加载头像用，需要保存头像所对应的本地路径文件
    public void loadImage(final String userid, final String url, final String size, final CtImageLoadingListener listener) {
        try {
            // The requested URI carries the size suffix, e.g. url "a.png" with size "s" gives
            // "a.png@!s", but the stored record keeps the plain url, so later lookups compare
            // against that.
            HallImageLoader.getInstance().loadImage(url + "@!" + size, new CtImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Reports the base url rather than the suffixed imageUri, so callers see the
                    // address they passed in.
                    listener.onLoadingStarted(url, view);
                }

                @Override
                public void onLoadingComplete(int state, String imageUri, View view, Bitmap loadedImage, String path) {
                    //state： 0_成功 1_失败 2_cancle
                    if (state == 0) {
                        // Only success writes a record; failure and cancel leave stored avatar
                        // data untouched.
                        CtImageLoader.getInstance().setImageData(new ImageData(userid, url, path, size));
                    }
                    listener.onLoadingComplete(state, imageUri, view, loadedImage, path);
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request land here. They are reported as
            // state 1 with every other argument null, so the listener must accept nulls.
            e.printStackTrace();
            listener.onLoadingComplete(1, null, null, null, null);
        }
    }

    //加载普通图片用
    public void loadImage(String url, final CtImageLoadingListener listener) {
        HallImageLoader.getInstance().loadImage(url, listener);
    }

    //加载普通图片用
    public void loadImage(String uri, int height, int width, final CtImageLoadingListener listener) {
        HallImageLoader.getInstance().loadImage(uri, height, width, listener);
    }

    //加载头像用，需要保存头像所对应的本地路径文件，加载大图进度监听
    public void loadImage(final String userid, final String url, final String size, final CtImageLoadingListener listener, CtImageLoadingProgressListener progresslistener) {
        // Same flow as the plain avatar overload, but passes 0 for height and width and forwards a
        // progress listener; exceptions are not caught here.
        HallImageLoader.getInstance().loadImage(url + "@!" + size, 0, 0, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(url, view);
            }

            @Override
            public void onLoadingComplete(int state, String imageUri, View view, Bitmap loadedImage, String path) {
                //state： 0_成功 1_失败 2_cancle
                if (state == 0) {
                    CtImageLoader.getInstance().setImageData(new ImageData(userid, url, path, size));
                }
                listener.onLoadingComplete(state, imageUri, view, loadedImage, path);
            }
        }, progresslistener);
    }

    //加载头像用，需要保存头像所对应的本地路径文件
    public void loadImage(final String userid, final String url, final String size, final CtSimpleDraweView ctSimpleDraweView) {
        HallImageLoader.getInstance().loadImage(url + "@!" + size, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(final int state, final String imageUri, View view, final Bitmap bitmap, String path) {
                //state： 0_成功 1_失败 2_cancle
                if (state == 0) {
                    CtImageLoader.getInstance().setImageData(new ImageData(userid, url, path, size));
                    // Routes the view update through the UI-thread executor, since Android views
                    // may only be changed on the main thread.
                    UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ctSimpleDraweView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    public void loadImage(final String userid, final String url, final String size, final CtSimpleDraweView ctSimpleDraweView, final ImageLoaderListener listener) {
        HallImageLoader.getInstance().loadImage(url + "@!" + size, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, ctSimpleDraweView);
            }

            @Override
            public void onLoadingComplete(final int state, final String imageUri, View view, final Bitmap bitmap, String path) {
                //state： 0_成功 1_失败 2_cancle
                if (state == 0) {
                    CtImageLoader.getInstance().setImageData(new ImageData(userid, url, path, size));
                    UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ctSimpleDraweView.setImageBitmap(bitmap);
                        }
                    });
                    // Runs right after the view update is scheduled, so when the callback is off
                    // the UI thread the listener can fire before the bitmap is shown; state 2
                    // notifies neither callback.
                    listener.onLoadingComplete(imageUri, path, ctSimpleDraweView, bitmap);

                } else if (state == 1) {
                    listener.onLoadingFailed(imageUri, ctSimpleDraweView);

                }
            }
        });
    }


    //加载普通图片用
    public void loadImage(String url, final CtSimpleDraweView ctSimpleDraweView) {
        // No avatar record is written, and a failed load leaves the view as it was.
        HallImageLoader.getInstance().loadImage(url, new CtImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(int state, String imageUri, View view, final Bitmap bitmap, String path) {
                //state： 0_成功 1_失败 2_cancle
                if (state == 0) {
                    UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ctSimpleDraweView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    //判断本地是否已经有存在的该用户头像文件
    public boolean isLocalImageExist(String userid, String url, String size) {
        boolean result = false;
        ArrayList<ImageData> imageDatas = PortraitImageDataOperator.getUserAvatar(userid, size);
        // A match needs both the same url that an avatar load stored and a file still present at
        // the stored path; an empty list or a null url gives false.
        if (!imageDatas.isEmpty() && url != null) {
            for (int i = 0; i < imageDatas.size(); i++) {
                ImageData imageData = imageDatas.get(i);
                File file = new File(imageData.path);//只有文件存在才是存在
                if (imageData.url.equals(url) && file.exists()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public ImageData getLocalImageData(String userid, String size) {
        ArrayList<ImageData> imageDatas = PortraitImageDataOperator.getUserAvatar(userid, size);
        // Prefers the first record when it is non-null and has a non-empty path; otherwise it
        // returns the second record, unchecked, if there is one. E.g. records [A with empty path,
        // B] return B, and [A with empty path] alone returns null.
        return imageDatas.isEmpty() ? null : (imageDatas.get(0) == null || TextUtils.isEmpty(imageDatas.get(0).path)) ? (imageDatas.size() > 1 ? imageDatas.get(1) : null) : imageDatas.get(0);
    }

    public void loadImageCommon(String url, CtImageSize imageSize, final CtImageLoadingListener listener) {
        // CtImageSize height is passed before width, matching the sized loadImage overload.
        HallImageLoader.getInstance().loadImage(url, imageSize.height, imageSize.width, listener);
    }

    public void setImageData(ImageData data) {
        // Called on every successful avatar load; how the record is persisted is left to
        // PortraitImageDataOperator.
        PortraitImageDataOperator.addPortraitImageData(data);
    }

    public void deleteImageData(String userid) {
        // Removes the stored avatar records for userid through PortraitImageDataOperator.
        PortraitImageDataOperator.deletePortraitImageData(userid);
    }

}
