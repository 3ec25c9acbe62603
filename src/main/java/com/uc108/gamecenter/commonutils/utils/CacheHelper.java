/*
 * Stores Java-serialisable objects in files under the app's files directory, each named by the md5
 * of its key. The async methods queue work on one shared background thread in call order and post
 * reads back to the main thread. Every file access takes one static lock, so sync calls from any
 * thread never overlap the async ones.
 */
package com.uc108.gamecenter.commonutils.utils;

import android.os.Handler;
import android.os.Looper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对象缓存：按key把对象（须可Java序列化）存到应用私有目录的文件中。
 * 异步的读写在同一个后台线程上依次执行，读的结果在主线程回调。
 */
public class CacheHelper<T> {
    private static final String CACHE_DIR = "objectcache";
    /**
     * Static, so all instances share it, whatever their T.
     */
    private static final Object LOCK = new Object();
    /**
     * One thread, so an openObject queued after a saveObject reads back what that save wrote.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface CacheListener<T> {
        /**
         * 读到的对象；没有缓存或读取失败时为null
         */
        void onRead(T t);
    }

    private static File getCacheFile(String key) {
        // Needs applicationContext to be set first. The same key gives the same file for every
        // instance.
        File dir = new File(CtGlobalDataCenter.applicationContext.getFilesDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, Utils.md5(key));
    }

    public void openObject(final String key, final CacheListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T t = openObjectSync(key);
                // With no listener, the object is still read and then dropped.
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRead(t);
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public T openObjectSync(String key) {
        synchronized (LOCK) {
            File file = getCacheFile(key);
            if (!file.isFile()) {
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                // The cast is unchecked; a stored object of another type fails only when the
                // caller uses it.
                return (T) in.readObject();
            } catch (Exception e) {
                LogUtil.e(e);
                return null;
            } finally {
                FileUtils.closeQuietly(in);
            }
        }
    }

    public void saveObject(final String key, final T t) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveObjectSync(key, t);
            }
        });
    }

    /**
     * 写入缓存，t为null时删除；写入失败（例如对象不能序列化）时不留下文件
     */
    public boolean saveObjectSync(String key, T t) {
        synchronized (LOCK) {
            File file = getCacheFile(key);
            if (t == null) {
                // True when no file remains for the key.
                return !file.exists() || file.delete();
            }
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(file));
                out.writeObject(t);
                out.flush();
                return true;
            } catch (Exception e) {
                LogUtil.e(e);
                // Closed before the delete, then nulled so that finally does not close it a second
                // time.
                FileUtils.closeQuietly(out);
                out = null;
                file.delete();
                return false;
            } finally {
                FileUtils.closeQuietly(out);
            }
        }
    }

    /**
     * Runs on the caller's thread rather than the queue, so it can run before an earlier
     * saveObject that then recreates the file.
     */
    public void removeObject(String key) {
        synchronized (LOCK) {
            File file = getCacheFile(key);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
