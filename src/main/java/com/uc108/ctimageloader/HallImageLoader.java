/*
 * Wraps the Fresco image pipeline in one shared instance. init configures Fresco once (bitmap
 * memory cache limits, downsampling, RGB_565 decoding) and creates the executor used by the
 * callback-based load, so it must run before the other methods. The view-based loadImage overloads
 * build a DraweeController from one or several Uris, bridge an optional CtControllerListener
 * through setControllerListener, record the picture path on the view, and attach the controller on
 * the main thread. The string-based loadImage fetches a decoded bitmap and reports it through
 * CtImageLoadingListener, along with a file path taken from Fresco's main disk cache or from a
 * copy it saves itself. The remaining methods prefetch into the caches, query them or clear them.
 */
package com.uc108.ctimageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.listener.CtImageLoadingProgressListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.model.CtQualityInfo;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.BitmapUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @comment 图片加载器
 */

public class HallImageLoader {

    /**
     * Created eagerly when the class loads; getInstance returns this object.
     */
    private static HallImageLoader instance = new HallImageLoader();
    /**
     * Static flag that makes init run its body only once; later calls return without reconfiguring
     * Fresco.
     */
    private static boolean isInit = false;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, used for the memory cache size, the eviction queue
     * size and the largest single cache entry.
     */
    private static final int MAX_MEM = 100 * 1024 * 1024;

    private ConcurrentHashMap<String, CtImageLoadingListener> taskMap = new ConcurrentHashMap<>();

    /**
     * Root of external storage plus a trailing slash, so the generated file name is appended
     * directly; used only when the disk cache has no file for a loaded URL.
     */
    private static final String IMAGE_PATH = Environment.getExternalStorageDirectory() + "/tcy/hallimageloader/";

    public static HallImageLoader getInstance() {
        return instance;
    }

    /**
     * Thread pool on which the callbacks of the string-based loadImage run; it is null until init
     * has been called.
     */
    Executor executor;

    /**
     * Sets up Fresco and the executor; the isInit check makes repeated calls no-ops.
     */
    public void init() {
        if (!isInit) {
            isInit = true;
            // Arguments are max cache bytes, max entries (100), eviction queue bytes, eviction
            // queue entries (100) and max entry bytes.
            MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(MAX_MEM, 100,
                    MAX_MEM, 100, MAX_MEM);
            // Fresco may call get repeatedly, and it receives the same params object each time.
            Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
                @Override
                public MemoryCacheParams get() {
                    return bitmapCacheParams;
                }
            };
            ImagePipelineConfig configBuilder = ImagePipelineConfig.newBuilder(CtGlobalDataCenter.applicationContext)
                    .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                    .setDownsampleEnabled(true) //自动缩小
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .build();
            Fresco.initialize(CtGlobalDataCenter.applicationContext, configBuilder);

            // Fixed pool of 100 threads that serves every bitmap subscriber created by the
            // string-based loadImage.
            executor = Executors.newFixedThreadPool(100);
        }
    }

    /**
     * 按顺序加载第一个可用的图片
     */
    public void loadImage(final CtSimpleDraweView ctSimpleDraweeView, Uri[] urlArray, boolean
            isSetOldController, CtControllerListener ctControllerListener) {

        // A null or empty array reports failure code "-1" with a null throwable and leaves the
        // view untouched.
        if (urlArray == null || urlArray.length == 0) {
            if (ctControllerListener != null) {
                ctControllerListener.onFailure("-1", null);
            }

            return;
        }

        final DraweeController controller;
        final PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();

        if (urlArray != null) {
            ImageRequest[] requests = new ImageRequest[urlArray.length];
            for (int i = 0; i < urlArray.length; i++) {
                // Fresco tries these requests in array order and shows the first image that can be
                // loaded, so put the preferred Uri first.
                requests[i] = ImageRequest.fromUri(urlArray[i]);
            }
            pipelineDraweeControllerBuilder.setFirstAvailableImageRequests(requests);
        }

        // Only the path component of the first Uri is recorded, even if a later Uri is the one
        // that ends up displayed.
        ctSimpleDraweeView.lastSetPicture = urlArray[0].getPath();

        setControllerListener(ctControllerListener, pipelineDraweeControllerBuilder);

        // Passing the view's current controller lets the builder reuse it rather than allocate a
        // new one.
        if (isSetOldController) {
            pipelineDraweeControllerBuilder.setOldController(ctSimpleDraweeView.getController());
        }

        controller = pipelineDraweeControllerBuilder.build();

        // setController must run on the main thread. Here the controller is built on the calling
        // thread and only the attach step is posted to the main handler when the caller is off the
        // main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ctSimpleDraweeView.setController(controller);
        } else {
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    ctSimpleDraweeView.setController(controller);
                }
            });
        }
    }

    public void loadImage(final CtSimpleDraweView ctSimpleDraweeView, final Uri uri, boolean isSetOldController,
                          boolean isNeedMompress, CtControllerListener ctControllerListener) {

        // A null Uri reports failure "-1" with a null throwable and returns before the view is
        // changed.
        if (uri == null) {
            if (ctControllerListener != null) {
                ctControllerListener.onFailure("-1", null);
            }
            return;
        }

        final ImageRequest request;
        // With compression on, the request is resized to the view's size. If the view has not been
        // measured yet, the screen size is used instead; for example, a 0x0 view on a 1080x1920
        // phone gives ResizeOptions(1080, 1920).
        if (isNeedMompress) {
            int width = AndroidViewUtils.getViewWidth(ctSimpleDraweeView);
            int height = AndroidViewUtils.getViewHeight(ctSimpleDraweeView);
            if (width <= 0 || height <= 0) {
                width = AndroidViewUtils.getPhoneWidth();
                height = AndroidViewUtils.getPhoneHeight();
            }

            request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .build();
        } else {
            request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();
        }

        final PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();

        // Records the Uri's path on the view before the controller is attached, including the case
        // where attaching is deferred to the main thread.
        ctSimpleDraweeView.lastSetPicture = uri.getPath();

        setControllerListener(ctControllerListener, pipelineDraweeControllerBuilder);

        if (isSetOldController) {
            pipelineDraweeControllerBuilder.setOldController(ctSimpleDraweeView.getController());
        }

        // Unlike the array overload, building and attaching both happen on the main thread, either
        // directly or inside the posted runnable. Animated images start playing on their own.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            DraweeController controller = pipelineDraweeControllerBuilder
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            ctSimpleDraweeView.setController(controller);
        } else {
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    DraweeController controller = pipelineDraweeControllerBuilder
                            .setImageRequest(request)
                            .setAutoPlayAnimations(true)
                            .build();
                    ctSimpleDraweeView.setController(controller);
                }
            });
        }
    }

    /**
     * 加载图片，始终复用旧控制器并按控件大小压缩
     */
    public void loadImage(final CtSimpleDraweView ctSimpleDraweeView, final Uri uri, boolean isSetOldController,
                          CtControllerListener ctControllerListener) {
        // Ignores the isSetOldController argument: it always reuses the old controller and always
        // resizes to the view.
        loadImage(ctSimpleDraweeView, uri, true, true, ctControllerListener);
    }

    /**
     * Adapts Fresco's ControllerListener to CtControllerListener by forwarding each callback and
     * converting ImageInfo with getCtImageSize. When the listener is null, no listener is set on
     * the builder.
     */
    private void setControllerListener(final CtControllerListener ctControllerListener,
                                       PipelineDraweeControllerBuilder pipelineDraweeControllerBuilder) {
        if (ctControllerListener != null) {
            ControllerListener<ImageInfo> controllerListener = new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String s, Object o) {
                    ctControllerListener.onSubmit(s, o);
                }

                @Override
                public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                    ctControllerListener.onFinalImageSet(s, getCtImageSize(imageInfo), animatable);
                }

                @Override
                public void onIntermediateImageSet(String s, ImageInfo imageInfo) {
                    ctControllerListener.onIntermediateImageSet(s, getCtImageSize(imageInfo));
                }

                @Override
                public void onIntermediateImageFailed(String s, Throwable throwable) {
                    ctControllerListener.onIntermediateImageFailed(s, throwable);
                }

                @Override
                public void onFailure(String s, Throwable throwable) {
                    ctControllerListener.onFailure(s, throwable);
                }

                @Override
                public void onRelease(String s) {
                    ctControllerListener.onRelease(s);
                }
            };

            pipelineDraweeControllerBuilder.setControllerListener(controllerListener);
        }
    }

    /**
     * Returns null for a null ImageInfo. Otherwise it copies the width, height and Fresco quality
     * flags, so an intermediate progressive frame reports quality that is not yet full.
     */
    private CtImageSize getCtImageSize(ImageInfo imageInfo) {
        CtImageSize ctImageSize = null;
        if (imageInfo != null) {
            int width = imageInfo.getWidth();
            int height = imageInfo.getHeight();

            ctImageSize = new CtImageSize(width, height);

            QualityInfo qualityInfo = imageInfo.getQualityInfo();
            CtQualityInfo ctQualityInfo = new CtQualityInfo(qualityInfo.getQuality(),
                    qualityInfo.isOfGoodEnoughQuality(), qualityInfo.isOfFullQuality());

            ctImageSize.ctQualityInfo = ctQualityInfo;
        }

        return ctImageSize;
    }


    /**
     * 判断指定url的图片是否已经下载
     */
    public boolean isCacheInDisk(String webUrl) {

        // Builds the key directly from the URL string, so this lookup only matches when the
        // pipeline stored the disk entry under that exact string.
        return Fresco.getImagePipelineFactory().getMainFileCache().hasKey(
                new SimpleCacheKey(webUrl));
    }


    public void loadImage(String url, CtImageLoadingListener listener) {
        // Passing zero height and width skips the resize step in the full overload, so the image
        // decodes at its natural size apart from any downsampling.
        loadImage(url, 0, 0, listener);
    }

    /**
     * Note that the parameter order is height then width, while ResizeOptions takes width then
     * height. Resizing applies only when both values are positive. FULL_FETCH allows the request
     * to go all the way to the network.
     */
    public void loadImage(final String url, int height, int width, final CtImageLoadingListener listener, final CtImageLoadingProgressListener progresslistener) {
        try {

            ImageDecodeOptions decodeOptions = ImageDecodeOptions.newBuilder().build();
            Uri uri = Uri.parse(url);

            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);

            if (height > 0 && width > 0) {
                imageRequestBuilder = imageRequestBuilder
                        .setResizeOptions(new ResizeOptions(width, height));
            }

            //进行一些相关的设置
            ImageRequest imageRequest = imageRequestBuilder
                    .setImageDecodeOptions(decodeOptions)
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(true)//渐近式显示
                    .build();

            ImagePipeline imagePipeline = Fresco.getImagePipeline();

            final DataSource<CloseableReference<CloseableImage>> dataSource =
                    imagePipeline.fetchDecodedImage(imageRequest, this);

            // Subscriber callbacks run on the shared executor, not the main thread, so listener
            // code that touches views must switch threads itself.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {

                    // A missing or recycled bitmap is reported as status 1 with an empty path, and
                    // the data source is closed.
                    if (bitmap == null || bitmap.isRecycled()) {
                        listener.onLoadingComplete(1, url, null, null, "");
                        dataSource.close();
                        return;
                    }
                    // Looks up the disk cache file under the raw URL string; a hit supplies the
                    // path directly and nothing new is written.
                    FileBinaryResource mainFileCache = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));

                    String filepath = "";

                    // On a cache miss, and only when the URL does not start with "res", the bitmap
                    // is written at quality 100 under IMAGE_PATH with a random UUID name. A "res"
                    // URL that is not cached gets an empty path.
                    if (mainFileCache == null && !url.startsWith("res")) {
                        Bitmap newbitmap = Bitmap.createBitmap(bitmap);
                        String name;
                        if (url.contains("@!")) {
                            // For a url such as "a/b.jpg@!thumb" the part from the last "@" on is
                            // dropped before the extension is taken, giving "<uuid>.jpg".
                            name = url.substring(0, url.lastIndexOf("@"));
                        } else {
                            // Without "@!", the extension of the last path segment becomes the
                            // file suffix, so "x/y.png" gives "<uuid>.png".
                            name = url;
                        }
                        // Only the last path segment is used; a segment with no "." gives no
                        // suffix.
                        name = name.substring(name.lastIndexOf("/") + 1);
                        filepath = IMAGE_PATH + UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf(".")) : "");
                        BitmapUtils.saveImageToSD(filepath, newbitmap, 100);
                    } else if (mainFileCache != null) {
                        File file = mainFileCache.getFile();
                        filepath = file.getAbsolutePath();
                    }

                    // Status 0 means success. Fresco only guarantees the bitmap during
                    // onNewResultImpl, and the data source is closed right after this call, so a
                    // listener that keeps the bitmap must copy it.
                    listener.onLoadingComplete(0, url, null, bitmap, filepath);
                    dataSource.close();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Failure is reported as status 1, with no bitmap and an empty path.
                    listener.onLoadingComplete(1, url, null, null, "");
                }
            }, executor);
        } catch (OutOfMemoryError o) {
        }
    }

    public void loadImage(final String url, int height, int width, final CtImageLoadingListener listener) {
        // Same as the five-argument overload with no progress listener.
        loadImage(url,height,width,listener,null);
    }


    /**
     * Null or empty URLs are ignored. Otherwise the image is requested into both the bitmap cache
     * and the disk cache with no caller context, and the returned data sources are not observed.
     */
    public void prefetchImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(url);

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.prefetchToBitmapCache(request, null);
        imagePipeline.prefetchToDiskCache(request, null);
    }

    /**
     * Like prefetchImage, but fills only the disk cache, so no decoded bitmap is kept in memory.
     */
    public void prefetchImageToDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(url);

        imagePipeline.prefetchToDiskCache(imageRequest, null);
    }

    /**
     * Like prefetchImage, but fills only the decoded bitmap cache.
     */
    public void prefetchImageToBitmapCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(url);

        imagePipeline.prefetchToBitmapCache(imageRequest, null);
    }

    /**
     * 清空缓存数据
     */
    public void cleanImageData() {
        // Clears the disk caches first, then the memory caches. Any exception is printed and
        // swallowed, so callers cannot tell whether clearing succeeded.
        try {
            Fresco.getImagePipeline().clearDiskCaches();
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取硬盘缓存的大小
     */
    public long getDiskCacheSize() {

        // Reports the byte size of the main disk cache only.
        long size = 0;
        try {
            // If the call throws the result stays 0.
            size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
