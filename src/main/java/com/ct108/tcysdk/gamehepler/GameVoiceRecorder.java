/*
 * Wraps a chat voice recorder for in-game use: the constructor obtains the recorder for a Handler
 * and sets its target id and output folder. Every later call (start, stop, discard, length and
 * file path) is forwarded to that one recorder.
 */
package com.ct108.tcysdk.gamehepler;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;

import com.ct108.tcysdk.Tcysdk;
import com.beldaro.chat.util.CtSnsVoiceRecorder;

public class GameVoiceRecorder {
	
	private CtSnsVoiceRecorder ctSnsVoiceRecorder;
	
	public GameVoiceRecorder(Handler handler){
		ctSnsVoiceRecorder = CtSnsVoiceRecorder.getInstance(handler);
		ctSnsVoiceRecorder.setToTargetId("game");
		// Recordings go under a fixed tcy/gameimtemp folder on external storage; it is set here in
		// the constructor, so it is in place before any start call.
		ctSnsVoiceRecorder.setFolderPath(Environment.getExternalStorageDirectory() + "/tcy/gameimtemp/");
	}
	
	/**
	 * 获取录制时间长度
	 * @return 录制时间长度
	 */
	public int getVoiceLength(){
		return ctSnsVoiceRecorder.getVoiceLength();
	}
	
	/**
	 * 开始录音
	 * @throws Exception
	 */
	public void startRecording() throws Exception{
		//获取顶层activity
		Activity activity = (Activity)Tcysdk.getInstance().getTopContext();
		// The top context has to be an Activity, or the cast above throws; that Activity is handed
		// to the permission-checking start.
		ctSnsVoiceRecorder.startRecordingWithPermissionCheck(activity);
	}
	/**
	 * Same as the no-argument form, but records against the caller's Activity instead of looking
	 * up the top context.
	 */
	public void startRecording(Activity activity) throws Exception{
		ctSnsVoiceRecorder.startRecordingWithPermissionCheck(activity);
	}
	/**
	 * 结束录音
	 * @throws Exception
	 */
	public void stopRecoding() throws Exception{
		ctSnsVoiceRecorder.stopRecoding();
	}
	
	/**
	 * 取消录音
	 */
	public void discardRecording(){
		ctSnsVoiceRecorder.discardRecording();
	}
	
	/**
	 * 获取录音文件的本地路径
	 * @return 路径
	 */
	public String getVoicePath(){
		return ctSnsVoiceRecorder.getVoiceFilePath();
	}
}
