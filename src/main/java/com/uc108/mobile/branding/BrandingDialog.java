/*
 * Plays a branding video full screen, either inside a host Activity's own content view through the
 * static DisseminateShow or inside this Dialog. Both paths read the "BrandingMP4" intent extra and
 * prefer a file of that name in the update directory. If that file is missing they fall back to a
 * raw resource of the app. Prepared and completion events (and, for the dialog, errors) go to an
 * IBrandingShow listener. For the dialog, the constructor wires up the VideoView, show() adjusts
 * the window and starts playback, and dismiss() stops playback before closing.
 */
package com.uc108.mobile.branding;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.VideoView;

import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.device.HuaWei;
import com.uc108.mobile.runtime.IBrandingShow;
import com.uc108.mobile.runtime.StartUpHelper;

import java.io.File;

public class BrandingDialog extends Dialog {
    private static String TAG = BrandingDialog.class.getSimpleName();
    private VideoView mVideoView;
	private String mVideoPath;

    /**
     *  品牌展示(软件广告)　视频播放器 
	 *@param main      宿主Activity 
	 *@param listener  品牌展示监听器 　
	 *@return  宿主Activity  
     */
    public static Activity DisseminateShow(Activity main, final IBrandingShow listener) {
        // Replaces whatever layout the Activity had with the branding layout, so the caller gets
        // back the same Activity now showing only the video.
        main.setContentView(R.layout.branding_dialog);
		String name = main.getIntent().getStringExtra("BrandingMP4");
        final VideoView videoView = (VideoView) main.findViewById(R.id.videoView);
		String videoPath = getVideoPath(main, name);
		// Example: with no extra the path is the update directory plus "branding.mp4"; if that
		// file is absent, the raw resource named "branding" is played instead.
		if (new File(videoPath).exists()) {
			videoView.setVideoPath(videoPath);
		} else {
			Log.d(TAG, videoPath + " not exist!");
            videoView.setVideoURI(getVideoURI(main, name));
		}
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onPrepared(MediaPlayer mediaPlayer)");
                listener.onMediaPrepared(videoView);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onCompletion(MediaPlayer mediaPlayer)");
                listener.onBradingCompletion(videoView);
            }
        });
        videoView.start();
        return main;
    }

    public BrandingDialog(Activity main, final IBrandingShow listener) {
        super(main, R.style.Fullscreen);
        setContentView(R.layout.branding_dialog);
        String name = main.getIntent().getStringExtra("BrandingMP4");
        mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoPath = this.getVideoPath(main, name);
		if (new File(mVideoPath).exists()) {
			mVideoView.setVideoPath(mVideoPath);
		} else {
			Log.d(TAG, mVideoPath + " not exist!");
			mVideoView.setVideoURI(this.getVideoURI(main, name));
		}
		mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onPrepared(MediaPlayer mediaPlayer)");
                listener.onMediaPrepared(mVideoView);
                // Starts only while the dialog is still showing and not already playing, so a
                // prepare that finishes after dismiss() does not restart sound and an early
                // start() from show() is not repeated.
                if (BrandingDialog.this.isShowing() && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError(what:" + what + ",extra:" + extra + ")");
                listener.onBradingError(mVideoView);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the completion listener is not called for this failure.
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onCompletion(MediaPlayer mediaPlayer)");
                listener.onBradingCompletion(mVideoView);
            }
        });
        // Records the host Activity as the owner, which lets callers reach it later through
        // getOwnerActivity().
        setOwnerActivity(main);
    }

    @Override
    public void show() {
        String sBrand = DeviceUtils.getPhoneBrand();

        // The notch handling applies only to these two brand strings, compared case-insensitively;
        // other devices keep the Fullscreen style unchanged.
        if (sBrand.equalsIgnoreCase("HUAWEI") || sBrand.equalsIgnoreCase("HONOR")) {
            if (HuaWei.hasNotchInScreen()) {
                if (HuaWei.isDisplayNotch()) {
                    HuaWei.enableFullScreen(getWindow());
                } else {
                    HuaWei.disableFullScreen(getWindow());
                }
            }
        }
        // The window changes above are made before super.show(), so the first display already uses
        // them.
        super.show();
        mVideoView.start();
    }

    @Override
    public void dismiss() {
        // Playback is stopped before the dialog closes, so the media player does not keep running
        // behind a hidden window.
        mVideoView.stopPlayback();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the dialog; it ends only when other
        // code calls dismiss().
        Log.d(TAG, "onBackPressed()");
    }

	/**
	 * The name is appended to the update directory with no separator added here; a null or empty
	 * name falls back to the default clip name.
	 */
	public static String getVideoPath(Activity activity, String name) {
		if (name == null || name.isEmpty()) {
			name = "branding.mp4";
		}
		return StartUpHelper.getUpdateDirectory(activity) + name;
	}

	public static Uri getVideoURI(Activity activity, String name) {
		if (name == null || name.isEmpty()) {
			name = "branding.mp4";
		}
		// Only the text before the first dot is used as the resource name, for example
		// "intro.v2.mp4" becomes "intro"; getIdentifier returns 0 when no raw resource has that
		// name.
		String[] array = name.split("\\.");
		int resid = activity.getResources().getIdentifier(array[0], "raw", activity.getPackageName());
		assert resid > 0;
		String uri = "android.resource://" + activity.getPackageName() + "/" + resid;
        return Uri.parse(uri);
    }
}
