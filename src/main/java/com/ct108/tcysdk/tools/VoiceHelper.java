/*
 * Plays one voice file at a time through a shared instance. playVoice stops any current playback,
 * turns on the speakerphone on the music stream, prepares the file synchronously, starts it and
 * tells the listener. Either stopPlayVoice or the end of the file ends playback, calls
 * onMusicPlayDone once and drops the listener. The stored volume applies to the current playback
 * and to each later one.
 */
package com.ct108.tcysdk.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.listener.OnMusicPlayListener;

import java.io.File;

public class VoiceHelper {
	private static VoiceHelper instance = new VoiceHelper();
	
	private boolean isPlaying = false;
	private MediaPlayer mediaPlayer = null;
	private OnMusicPlayListener playListener;
	private String filePath;
	
	private float voice = 1.0f;		//喇叭音量
	/**
	 * 设置播放喇叭音量
	 * @param v 0.0~1.0
	 */
	public void setVolume(float v){
		// Out-of-range values are clamped: 1.5 becomes 1.0 and -0.2 becomes 0.0.
		if (v > 1.0f) {
			v =1.0f;
		}else if (v < 0.0f) {
			v = 0.0f;
		}
		this.voice = v;
		if (isPlaying && mediaPlayer != null) {
			mediaPlayer.setVolume(v, v);
		}
	}
	
	public static VoiceHelper getInstance() {
		return instance;
	}
	
	public void setOnMusicPlayListener(OnMusicPlayListener listener){
		playListener = listener;
	}
	
	/**
	 * 获取文件路径
	 */
	public String getFilePath(){
		return this.filePath;
	}
	
	/**
	 * 获取播放状态
	 */
	public boolean isPlaying(){
		return isPlaying;
	}
	
	/**
	 * 释放播放器
	 */
	public void stopPlayVoice(){
		// Does nothing when nothing is playing, so onMusicPlayDone fires at most once for each
		// playback.
		if (isPlaying) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			isPlaying = false;
			if(playListener != null){
				playListener.onMusicPlayDone();
				playListener = null;
			}
		}
	}
	
	/**
	 * 播放声音
	 * @param path
	 */
	public void playVoice(String path,OnMusicPlayListener listener){
		// The path is recorded before the file check, so getFilePath returns the last requested
		// path even when nothing played.
		this.filePath = path;
		File file = new File(path);
		if (!file.exists() || !file.isFile()) {
			return;
		}
				
		if (isPlaying) {
			stopPlayVoice();
		}
		
		AudioManager audioManager = (AudioManager)Tcysdk.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		if (audioManager != null) {
			try {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(path);
				// prepare blocks until the file is ready. Any failure during setup is printed,
				// isPlaying stays false and the listener is not told.
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The player is released and cleared first, so the stopPlayVoice call that
						// follows only resets the state and reports completion.
						mediaPlayer.release();
						mediaPlayer = null;
						stopPlayVoice();
					}
				});
				isPlaying = true;
				mediaPlayer.setVolume(voice, voice);
				mediaPlayer.start();
				playListener = listener;
				listener.onMusicPlayStart();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
