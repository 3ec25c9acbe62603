/*
 * Wraps a VoiceRecorder so that recording starts only after the audio permission group has been
 * requested through a PermissionHelper. Each getInstance call builds a new wrapper. The save
 * folder comes from IMPathUtils.getVoicePath for the target id, and every start, stop and discard
 * call does nothing while that path is null or empty. A start goes through
 * startRecordingWithPermissionCheck and then requestPermisssion, and the helper's success callback
 * finally calls VoiceRecorder.startRecording. The hosting activity must forward its permission
 * results to onRequestPermissionsResult so the helper can act on them.
 */
package com.beldaro.chat.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.ct108.tcysdk.Tcysdk;
import com.beldaro.chat.ctchatenum.ChatType;
import com.beldaro.exception.NoPermissionException;
import com.beldaro.tools.IMPathUtils;
import com.uc108.mobile.ctpermission.CtPermissionUtil;
import com.uc108.mobile.ctpermission.PermissionCallbackAdapter;
import com.uc108.mobile.ctpermission.PermissionGroup;
import com.uc108.mobile.ctpermission.PermissionHelper;

/**
 * @desc 音频录音包装类
 */
public class CtSnsVoiceRecorder {

	/**
	 * Sentinel compared with the value VoiceRecorder.stopRecoding returns; a match marks the
	 * recording as unusable.
	 */
	public static final int FILE_INVALID = 401;

	private VoiceRecorder voiceRecorder;
	
	private String path;
	
	private String voiceFilePath;
	private int voiceLength;
	private String toTargetId;
	/**
	 * Whether the audio permissions were already held when the last Activity-based start ran; the
	 * permission success callback reads this flag and sets it.
	 */
	private boolean hasPermission;
	/**录音相关权限请求帮助类*/
	private PermissionHelper helper;

	/**
	 * Derives the save folder from the target id straight away, so a start can proceed; the
	 * Handler-only constructor leaves the path null until setToTargetId or setFolderPath is
	 * called.
	 */
	private CtSnsVoiceRecorder(Handler voiceHandle, String targetId) {
		this.voiceRecorder = new VoiceRecorder(voiceHandle);
		this.toTargetId = targetId;
		setFolderPath(IMPathUtils.getVoicePath(toTargetId));
	}
	
	private CtSnsVoiceRecorder(Handler voiceHandle) {
		this.voiceRecorder = new VoiceRecorder(voiceHandle);
	}

	public static CtSnsVoiceRecorder getInstance(Handler voiceHandle, String toTargetId) {
		return new CtSnsVoiceRecorder(voiceHandle, toTargetId);
	}
	
	public static CtSnsVoiceRecorder getInstance(Handler voiceHandle) {
		return new CtSnsVoiceRecorder(voiceHandle);
	}

	@Deprecated
	public void setContext(Context context) {
	}

	@Deprecated
	public void setChatType(ChatType beldaRoType) {
	}
	
	public void setToTargetId(String toTargetId) {
		this.toTargetId = toTargetId;
		setFolderPath(IMPathUtils.getVoicePath(toTargetId));
	}

	public int getVoiceLength() {
		return voiceLength;
	}
	
	public void setFolderPath(String path) {
		this.path = path;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}
	
	public void startRecording(Activity activity) {
		try {
			startRecordingWithPermissionCheck(activity);
		} catch(Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Casts the Tcysdk top context to Activity, so the top context must be an Activity; a
	 * ClassCastException is not caught by the NoPermissionException handler below.
	 */
	public void startRecording() {
		try {
			Context curcontext = Tcysdk.getInstance().getTopContext();
			startRecordingWithPermissionCheck((Activity)curcontext);
		} catch(NoPermissionException e) {
			e.printStackTrace();
		}
	}

	public void startRecordingWithPermissionCheck(Activity activity) throws NoPermissionException {
		try {
            if(path != null && !path.equals("")) {
            	// Records whether permission was already granted before asking. The success
            	// callback records only when this flag is true and otherwise just sets it, so a
            	// start that triggers a fresh grant records nothing until the next start call.
            	if(!CtPermissionUtil.hasPermissions(activity, PermissionGroup.PERMISSION_AUDIO)) {
            		hasPermission = false;
            	} else {
            		hasPermission = true;
            	}
            	requestPermisssion(activity);
             }
		} catch (Exception e) {
			// Any exception raised while checking or requesting is reported as a missing recording
			// permission.
			throw new NoPermissionException("缺少录音权限");
		}
	}
	
	/**
	 * Unlike the Activity overload, this leaves hasPermission untouched, so whether the success
	 * callback records depends on the flag left by earlier calls.
	 */
	public void startRecordingWithPermissionCheck() throws NoPermissionException {
		try {
			 if(path != null && !path.equals("")) {
	            	requestPermisssion((Activity)Tcysdk.getInstance().getTopContext());
	            }
		} catch(Exception e) {
			throw new NoPermissionException("缺少录音权限");
		}
	}

	public void stopRecoding() throws Exception{
		if(path != null && !path.equals("")) {
			// The path is read before stopRecoding runs. On the FILE_INVALID result both outputs
			// are reset before the throw, so the getters do not expose the unusable file.
			voiceFilePath = voiceRecorder.getVoiceFilePath();
			voiceLength = voiceRecorder.stopRecoding();
			if (voiceLength == FILE_INVALID) {
				voiceFilePath = "";
				voiceLength = 0;	
				throw new Exception();
			}
		}
	}

	public void discardRecording() {
		try {
			 if(path != null && !path.equals("")) {
	            	voiceRecorder.discardRecording();
	            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求录音相关权限
	 */
	private void requestPermisssion(Activity activity) {
		// The helper and its callback are built once and bound to the first activity passed in;
		// later calls with another activity reuse that helper.
		if(helper == null) {
			helper = new PermissionHelper(activity, new PermissionCallbackAdapter() {

				@Override
				public String[] getUnNecessaryPermissions() {
					return PermissionGroup.PERMISSION_AUDIO;
				}

				@Override
				public void requestUnNecessaryPermissionRationale(
						String[] permissions) {
					// Only the first permission in the array decides whether the recording
					// rationale dialog, or the failure dialog below, is shown.
					if(permissions[0].contains("RECORD_AUDIO")) {
						helper.showUnNecessaryRationaleDialog("录音");
					}
				}

				@Override
				public void requestUnNecessaryPermissionsFail(String[] permissions) {
					if(permissions[0].contains("RECORD_AUDIO")) {
						helper.showUnNecessaryFailDialog("录音");
					}
				}

				@Override
				public void requestPermissionsSuccess() {
					// Reads path and toTargetId when the callback fires, not when the request was
					// made.
					if(hasPermission) {
						voiceRecorder.startRecording(path, toTargetId);
					} else {
						hasPermission = true;
					}
				}
				
			});
		}
		helper.requestPermissions();
	}

	/**
	 * 供activity的onRequestPermissionsResult方法调用,用于接收权限请求后的结果
	 * @param requestCode 请求码
	 * @param permissions 权限数组
	 * @param grantResults 赋权结果数组
	 * @return 代码段是否执行
	 */
	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Returns false when no permission request has been made yet, because there is no helper
		// to take the result.
		if(helper == null) {
			return false;
		}
		return helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
