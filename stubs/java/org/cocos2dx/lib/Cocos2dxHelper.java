// Stand-in for cocos2d-x (org.cocos2dx.lib.Cocos2dxHelper): the engine's helpers and the launch modes
// of this customised build.
package org.cocos2dx.lib;

import android.app.Activity;

public final class Cocos2dxHelper {
    public static int sLaunchMode = -1;
    public static int sLaunchSubMode = -1;
    public static int sLaunchDebugMode = -1;

    private static Activity sActivity;
    private static String sFileDirectory;

    private Cocos2dxHelper() {
    }

    /**
     * Only records these two; cocos2d-x's also sets up assets, audio and native state.
     */
    public static void init(Activity activity) {
        sActivity = activity;
        sFileDirectory = activity.getFilesDir().getAbsolutePath();
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /** The folder the game writes to (the app's files folder). */
    public static String getCocos2dxWritablePath() {
        return sFileDirectory;
    }
}
