/*
 * Pair of callbacks marking when music playback starts and when it finishes.
 */
package com.ct108.tcysdk.listener;

public interface OnMusicPlayListener {
    void onMusicPlayStart();

    void onMusicPlayDone();
}
