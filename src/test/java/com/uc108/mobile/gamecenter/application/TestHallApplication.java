/*
 * Prepares the test process before the app's own startup runs. It sets a pid and reports a running
 * process with that pid under the package name, points nativeLibraryDir at the JVM's library path,
 * and empties the package's data folder. HallApplication.onCreate is called only after all of
 * these are in place.
 */
package com.uc108.mobile.gamecenter.application;

import java.io.File;

/**
 * Robolectric creates this in place of the manifest's HallApplication (its "Test" + name rule).
 * It gives the process an id and the application the native library directory that Android would give it (the
 * native stand-ins' directory), which the image loader's SoLoader reads at start.
 */
public class TestHallApplication extends HallApplication {
    @Override
    public void onCreate() {
        // Android gives the process a real id; the SDK tells its main process by it.
        org.robolectric.shadows.ShadowProcess.setPid(4242);
        android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Uses the same pid 4242 as setPid, so looking up the current pid in the process list
        // finds the package name.
        org.robolectric.Shadows.shadowOf(manager).setProcesses(java.util.Collections.singletonList(
                new android.app.ActivityManager.RunningAppProcessInfo(getPackageName(), 4242, null)));
        // When java.library.path is unset, the current directory is used, made absolute.
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.library.path", ".")).getAbsolutePath();
        // The code keeps downloads under Environment.getDataDirectory(), which Robolectric leaves on the
        // host's /data: emptied here, so each test starts as a fresh install does.
        delete(new File(android.os.Environment.getDataDirectory(), "data" + File.separator + getPackageName()));
        // Runs last, so the real startup sees the pid, the process list, the library directory and
        // the emptied folder.
        super.onCreate();
    }

    /**
     * Deletes depth first: children go before their directory, because File.delete fails on a
     * directory that is not empty. listFiles gives null for a plain file or a missing path, so
     * both reach the single delete. Failures are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
