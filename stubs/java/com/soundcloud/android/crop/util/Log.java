package com.soundcloud.android.crop.util;

/**
 * Stand-in for the log helper of the build of android-crop that the code was written against
 * (com.soundcloud.android.crop.util.Log); the served android-crop 1.0.1 keeps its Log package-private
 * in com.soundcloud.android.crop. Writes to the Android log under the library's tag.
 */
public class Log {
    private static final String TAG = "android-crop";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
