/*
 * Coordinates two independent events on the UI thread, the end of the branding video and the
 * engine's report that it is running, and calls IBranding.onCompletion once both have happened.
 * The dialog class is loaded and constructed by reflection; any failure there counts as the video
 * being done. libCheck either finishes the activity or lets start-up continue. customEvent and
 * getUpdateDirectory are static pass-throughs to statistics and BusinessUtils.
 */
package com.uc108.mobile.runtime;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.VideoView;

import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Start-up of a game that is not launched from the hall (launch mode other than 2): the branding
 * video (com.uc108.mobile.branding.BrandingDialog, found by name, as the branding module sits above
 * the runtime) and the check of the engine library. The branding ends once the video has finished
 * (or failed) and the engine has reported it is running (onBradingCompletion).
 */
public class StartUpHelper {
    private static final String TAG = "StartUpHelper";
    private static final String BRANDING_DIALOG = "com.uc108.mobile.branding.BrandingDialog";

    public interface IBranding {
        void onCompletion();
    }

    public interface ICocosLib {
        void onReady();
    }

    private final Activity activity;
    /**
     * Only written to the log when the video is prepared.
     */
    private final int launch;
    private Dialog brandingDialog;
    private IBranding branding;
    /**
     * Both flags must be true before onCompletion fires, and they are changed only on the UI
     * thread.
     */
    private boolean videoDone;
    private boolean cocosDone;

    public StartUpHelper(Activity activity, int launch) {
        this.activity = activity;
        this.launch = launch;
    }

    /**
     * Shows the branding video; without the branding module the branding is done at once.
     */
    public void showBranding(IBranding branding) {
        this.branding = branding;
        try {
            Class<?> dialogClass = Class.forName(BRANDING_DIALOG);
            Constructor<?> constructor = dialogClass.getConstructor(Activity.class, IBrandingShow.class);
            // The dialog must offer an (Activity, IBrandingShow) constructor; a different
            // signature lands in the catch and skips the branding.
            brandingDialog = (Dialog) constructor.newInstance(activity, new IBrandingShow() {
                @Override
                public void onMediaPrepared(VideoView videoView) {
                    Log.d(TAG, "branding prepared, launch " + launch);
                }

                @Override
                public void onBradingCompletion(VideoView videoView) {
                    // Finishing and failing count the same: either lets start-up go on.
                    onVideoDone();
                }

                @Override
                public void onBradingError(VideoView videoView) {
                    onVideoDone();
                }
            });
            brandingDialog.show();
        } catch (Exception e) {
            Log.e(TAG, "no branding: " + e);
            // No branding module leaves completion waiting only for the engine's report.
            videoDone = true;
        }
    }

    /**
     * Clears the reference in every case, so a second call does nothing.
     */
    public void dismissBranding() {
        if (brandingDialog != null && brandingDialog.isShowing()) {
            brandingDialog.dismiss();
        }
        brandingDialog = null;
    }

    /**
     * The engine is running; called on the GL thread.
     */
    public void onBradingCompletion() {
        // Called from the GL thread, so the flag is set on the UI thread to stay on the same
        // thread as onVideoDone.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocosDone = true;
                checkCompletion();
            }
        });
    }

    private void onVideoDone() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoDone = true;
                checkCompletion();
            }
        });
    }

    private void checkCompletion() {
        // branding is null before showBranding runs or after completion, so early or repeated
        // reports do nothing.
        if (videoDone && cocosDone && branding != null) {
            IBranding done = branding;
            // Cleared before calling, so a later call of checkCompletion cannot run onCompletion a
            // second time.
            branding = null;
            done.onCompletion();
        }
    }

    /**
     * The engine library named by the launch intent must exist; the packaged one is loaded by the
     * engine itself.
     */
    public void libCheck(ICocosLib cocosLib) {
        String libPath = activity.getIntent().getStringExtra(AppActivity.DYNAMIC_LIBRARY_PATH_STRING);
        // An empty path means the packaged library and goes straight to onReady; a path to a
        // missing file reports an event and finishes the activity, and onReady is never called.
        if (!TextUtils.isEmpty(libPath) && !new File(libPath).exists()) {
            Log.e(TAG, "engine library missing: " + libPath);
            customEvent("engine library missing", new HashMap<String, String>());
            activity.finish();
            return;
        }
        cocosLib.onReady();
    }

    public static void customEvent(String event, Map<String, String> param) {
        // A null map becomes empty; any other map is copied into a new HashMap before it is passed
        // on.
        CtStatistics.customEvent(event, 0, param == null ? new HashMap<String, String>() : new HashMap<>(param));
    }

    public static String getUpdateDirectory(Activity activity) {
        return BusinessUtils.getUpdateDirectory(activity);
    }
}
