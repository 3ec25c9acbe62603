/*
 * Copies an image from a local path or an HTTP URL into a timestamped JPEG under the public
 * pictures folder, registers it with the media store, and reports the outcome with a toast. The
 * copy runs on a new background thread. The toast is posted back to the main looper because toasts
 * must be shown from a thread with a looper.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers.
 */
public class ImageUtils {

    /**
     * Saves an image (a local file, or downloaded from a URL) into the pictures folder and the
     * media store, off the UI thread; a toast tells the result.
     */
    public static void saveImageToGallery(final Context context, final String path, final boolean isLocal) {
        // Only the application context is captured, so the background thread keeps no reference to
        // the caller's context; context must be non-null.
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                InputStream in = null;
                OutputStream out = null;
                try {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tcy");
                    dir.mkdirs();
                    // The millisecond timestamp gives each save a new file name, and the name
                    // always ends in .jpg whatever the source bytes are.
                    File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
                    if (isLocal) {
                        in = new FileInputStream(path);
                    } else {
                        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                        in = conn.getInputStream();
                    }
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    // The output is closed and nulled before insertImage, so the file is fully
                    // written when the media store reads it and the finally block does not close
                    // it again.
                    out.close();
                    out = null;
                    MediaStore.Images.Media.insertImage(app.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                    saved = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // saved becomes true only after insertImage returns without throwing; any earlier
                // exception, such as a failed download or open, leaves it false and the toast
                // shows the failure text.
                final boolean ok = saved;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, ok ? "图片已保存到相册" : "保存图片失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
