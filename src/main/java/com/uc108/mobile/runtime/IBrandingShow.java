/*
 * Callbacks from the branding video: prepared, finished and failed, each passed the VideoView.
 */
package com.uc108.mobile.runtime;

import android.widget.VideoView;

/**
 * 品牌展示视频的监听器
 */
public interface IBrandingShow {

    void onMediaPrepared(VideoView videoView);

    void onBradingCompletion(VideoView videoView);

    void onBradingError(VideoView videoView);
}
