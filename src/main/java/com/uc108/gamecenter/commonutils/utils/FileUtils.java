/*
 * File helpers built on a few package-private stream routines. copy moves bytes in 8 KB chunks,
 * readAll gathers a stream into memory through it, and closeQuietly closes anything Closeable
 * while ignoring failure; ChannelUtils also uses it for its ZipFile. The cache methods store
 * strings as UTF-8 in a filecache folder inside the app's private files directory. Deletion can
 * run synchronously or on a background thread that reports back on the main thread.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 文件工具
 */
public class FileUtils {
    private static final String CACHE_DIR = "filecache";

    public interface DeleteDirListener {
        void onCompleted(boolean success);
    }

    /**
     * 删除文件或整个目录；不存在时也返回true
     */
    public static boolean deleteDir(File dir) {
        // A missing or null target already counts as deleted, so repeated calls keep returning
        // true.
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            // Children are removed depth-first, and the walk stops at the first failure, leaving
            // the rest in place and returning false. A null listing still falls through to
            // deleting the directory itself.
            if (children != null) {
                for (File child : children) {
                    if (!deleteDir(child)) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    /**
     * 在后台线程删除目录，完成后在主线程回调
     */
    public static void deleteDirAsync(final File dir, final DeleteDirListener listener) {
        // Each call starts its own thread. The callback is posted to the main looper, so the
        // listener runs on the main thread, and a null listener skips posting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = deleteDir(dir);
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompleted(success);
                        }
                    });
                }
            }
        }, "deleteDirAsync").start();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A path that does not exist counts as deleted.
        return !file.exists() || file.delete();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 以UTF-8读出整个文件；file为null或不是文件时返回null
     */
    public static String readStrFromFile(File file) throws IOException {
        // Read failures reach the caller as IOException, unlike most helpers here, which log and
        // return.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 复制文件，目标目录不存在时创建；目标已存在时覆盖
     */
    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        // Parent folders are created first, and a failure to create them returns false before any
        // stream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dest, which is how overwriting happens.
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        return copyFile(new File(srcPath), new File(destPath));
    }

    /**
     * 把目录下的全部内容复制到目标目录（目标目录不存在时创建）
     */
    public static boolean copyFolder(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isDirectory()) {
            return false;
        }
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        // listFiles returning null is treated as failure, while an empty directory returns true.
        File[] children = src.listFiles();
        if (children == null) {
            return false;
        }
        // Subfolders recurse and files go through copyFile. The first failure stops the copy and
        // returns false.
        for (File child : children) {
            File target = new File(dest, child.getName());
            boolean ok = child.isDirectory()
                    ? copyFolder(child.getAbsolutePath(), target.getAbsolutePath())
                    : copyFile(child, target);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * 外部存储（没有时为内部存储）的可用空间，单位MB
     */
    public static long getSdCardFreeSize() {
        File path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
        }
        try {
            StatFs stat = new StatFs(path.getPath());
            // Integer division truncates, so 1.9 MB free reports 1.
            return stat.getAvailableBytes() / 1024 / 1024;
        } catch (IllegalArgumentException e) {
            LogUtil.e(e);
            return 0;
        }
    }

    /**
     * 文件的MD5（32位小写十六进制）；读不到时返回null
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits, so the 16 MD5 bytes make 32 characters.
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static File getCacheFile(String fileName) {
        // The folder is created on demand. CtGlobalDataCenter.applicationContext must be set
        // before this runs.
        File dir = new File(CtGlobalDataCenter.applicationContext.getFilesDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * 把字符串写到应用私有目录下以fileName命名的缓存文件，value为null时删除该文件
     */
    public static void writeCacheByFileName(String fileName, String value) {
        File file = getCacheFile(fileName);
        // A null value removes the cache entry, so a later read returns null.
        if (value == null) {
            file.delete();
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * 读出writeCacheByFileName写入的字符串；没有时返回null
     */
    public static String readCacheByFileName(String fileName) {
        try {
            // A missing file is not a regular file, so readStrFromFile returns null without
            // throwing.
            return readStrFromFile(getCacheFile(fileName));
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // copy flushes but never closes either stream; the caller owns and closes both.
        out.flush();
    }

    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
